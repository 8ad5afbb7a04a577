/*
 * Shows a kilowatts-to-amps form, checks what the user typed and passes the numbers to
 * KwToAmController for the chosen current type (DC, single phase or three phase). The two spinner
 * listeners set currentType and voltageType. The calculate handler reads both to decide which
 * fields to check and which controller method to call. The controller is built with a reference to
 * this fragment, and setResult, resetView and shareApp are public so outside code can update the
 * screen or start a share. onCreateView must call initialise before the handlers run, because they
 * reach every view and the controller through non-null assertions.
 */
package com.meltevan.kwtoamp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.meltevan.ampstokilowatts.model.KilowattToAmp
import com.meltevan.kwtoamp.R
import com.meltevan.kwtoamp.controllers.KwToAmController

class KilowattsToAmpsFragment : Fragment() {
    /**
     * Assigned in initialise. Every button handler dereferences it with !!, so it must be set
     * before any click.
     */
    var controller: KwToAmController? = null

    var tvResult: TextView? = null

    /**
     * Holds LINE_TO_LINE until the voltage spinner reports a choice. Only the three-phase
     * calculation reads it.
     */
    var voltageType = KilowattToAmp.LINE_TO_LINE

    var edtPowerInKw: EditText? = null

    var edtVoltageInVolt: EditText? = null

    var edtPowerFactor: EditText? = null

    /**
     * Row holding the power factor input. The current-type listener shows it for single and three
     * phase.
     */
    var llPowerFactor: LinearLayout? = null

    /**
     * Row holding the voltage type spinner. It is visible only for three phase.
     */
    var llVoltageType: LinearLayout? = null

    var currentTypeSpinner: Spinner? = null

    var voltageTypeSpinner: Spinner? = null

    // 0 = DC, 1 = single phase, 2 = three phase
    var currentType = 0

    var btnCalculate: Button? = null

    var btnReset: Button? = null

    var imgBtnShare: ImageButton? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_kilowatts_to_amps, container, false)

        // Binds views and installs listeners before the view is returned, so the form works as
        // soon as it is shown.
        initialise(v)

        // Keeps this fragment instance across configuration changes, so fields such as currentType
        // and voltageType keep their values.
        retainInstance = true

        return v
    }

    private fun initialise(view: View) {

        tvResult = view.findViewById(R.id.tvResult)

        edtPowerInKw = view.findViewById(R.id.edt_power_in_kw)

        edtVoltageInVolt = view.findViewById(R.id.edt_voltage_in_volt)

        btnCalculate = view.findViewById(R.id.btn_calculate)

        btnReset = view.findViewById(R.id.btn_reset)

        llPowerFactor = view.findViewById(R.id.ll_power_factor)

        edtPowerFactor = view.findViewById(R.id.edt_power_factor)

        llVoltageType = view.findViewById(R.id.ll_voltage_type)

        currentTypeSpinner = view.findViewById(R.id.sp_current_type)

        voltageTypeSpinner = view.findViewById(R.id.sp_voltage_type)

        imgBtnShare = view.findViewById(R.id.imgBtn_share)

        // The controller receives the KilowattToAmp model and this fragment.
        controller = KwToAmController(KilowattToAmp, this)

        // Spinner entries come from R.array.current_type. Their positions 0 to 2 are the values
        // stored in currentType.
        val currentTypeAdapter = ArrayAdapter.createFromResource(
            requireActivity(),
            R.array.current_type,
            android.R.layout.simple_spinner_item
        )
        currentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        currentTypeSpinner?.adapter = currentTypeAdapter

        val voltageTypeAdapter = ArrayAdapter.createFromResource(
            requireActivity(),
            R.array.voltage_type,
            android.R.layout.simple_spinner_item
        )
        voltageTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        voltageTypeSpinner?.adapter = voltageTypeAdapter

        // A spinner normally reports its first selection once it is laid out, so this listener
        // also sets the starting layout. At position 0 it hides both optional rows.
        currentTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Example: choosing position 2 sets currentType to 2 and shows both the power
                // factor row and the voltage type row. Any position above 2 changes nothing.
                when (position) {
                    0 -> {
                        currentType = 0

                        llPowerFactor?.visibility = View.GONE
                        llVoltageType?.visibility = View.GONE
                    }
                    1 -> {
                        currentType = 1

                        llPowerFactor?.visibility = View.VISIBLE
                        llVoltageType?.visibility = View.GONE
                    }
                    2 -> {
                        currentType = 2

                        llPowerFactor?.visibility = View.VISIBLE
                        llVoltageType?.visibility = View.VISIBLE
                    }
                }
            }

            // Left empty, so currentType keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        voltageTypeSpinner?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 maps to LINE_TO_LINE and position 1 to LINE_TO_NEUTRAL. Other
                // positions leave voltageType unchanged.
                when (position) {
                    0 -> {
                        voltageType = KilowattToAmp.LINE_TO_LINE
                    }
                    1 -> {
                        voltageType = KilowattToAmp.LINE_TO_NEUTRAL
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        btnCalculate!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Fields are checked in order: power, voltage, then power factor. Only the first
                // one that is empty or not a number (or a zero voltage) gets an error and focus,
                // and no calculation runs until all needed fields hold numbers.
                when (currentType) {
                    0 -> {
                        if (edtPowerInKw!!.text.toString().toDoubleOrNull() == null) {
                            edtPowerInKw!!.error = requireActivity().getString(R.string.enter_power_in_kw)
                            edtPowerInKw!!.requestFocus()
                        } else if ((edtVoltageInVolt!!.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
                            edtVoltageInVolt!!.error = requireActivity().getString(
                                R.string.enter_voltage_in_volts
                            )
                            edtVoltageInVolt!!.requestFocus()
                        } else {
                            controller!!.calculateWithDC(edtPowerInKw!!.text.toString().toDouble(), edtVoltageInVolt!!.text.toString().toDouble())
                        }
                    }
                    1 -> {
                        // This repeats the DC checks and then adds the power factor checks.
                        if (edtPowerInKw!!.text.toString().toDoubleOrNull() == null) {
                            edtPowerInKw!!.error = requireActivity().getString( R.string.enter_power_in_kw)
                            edtPowerInKw!!.requestFocus()
                        } else if ((edtVoltageInVolt!!.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
                            edtVoltageInVolt!!.error = requireActivity().getString(
                                R.string.enter_voltage_in_volts
                            )
                            edtVoltageInVolt!!.requestFocus()
                        } else if (edtPowerFactor!!.text.toString().toDoubleOrNull() == null) {
                            edtPowerFactor!!.error = requireActivity().getString(
                                R.string.enter_power_factor
                            )
                            edtPowerFactor!!.requestFocus()
                        } else if (edtPowerFactor!!.text.toString().toDouble().let { it <= 0 || it > 1 }) {
                            edtPowerFactor!!.error = "Enter the power factor between 0 to 1"
                            edtPowerFactor!!.requestFocus()
                        } else {
                            controller!!.calculateWithSinglePhase(edtPowerInKw!!.text.toString().toDouble(), edtVoltageInVolt!!.text.toString().toDouble(), edtPowerFactor!!.text.toString().toDouble())
                        }
                    }
                    2 -> {
                        // Same checks as single phase. The error text for an out-of-range power
                        // factor comes from a string resource.
                        if (edtPowerInKw!!.text.toString().toDoubleOrNull() == null) {
                            edtPowerInKw!!.error = requireActivity().getString( R.string.enter_power_in_kw)
                            edtPowerInKw!!.requestFocus()
                        } else if ((edtVoltageInVolt!!.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
                            edtVoltageInVolt!!.error = requireActivity().getString(
                                R.string.enter_voltage_in_volts
                            )
                            edtVoltageInVolt!!.requestFocus()
                        } else if (edtPowerFactor!!.text.toString().toDoubleOrNull() == null) {
                            edtPowerFactor!!.error = requireActivity().getString(
                                R.string.enter_power_factor
                            )
                            edtPowerFactor!!.requestFocus()
                        } else if (edtPowerFactor!!.text.toString().toDouble().let { it <= 0 || it > 1 }) {
                            edtPowerFactor!!.error = requireActivity().getString(
                                R.string.enter_pf_btn_0_to_1
                            )
                            edtPowerFactor!!.requestFocus()
                        } else {
                            // Only the three-phase path passes voltageType, so the voltage type
                            // spinner affects results only when currentType is 2.
                            controller!!.calculateWithThreePhase(edtPowerInKw!!.text.toString().toDouble(), edtVoltageInVolt!!.text.toString().toDouble(), edtPowerFactor!!.text.toString().toDouble(), voltageType)
                        }
                    }
                }
            }
        })

        btnReset!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reset goes through the controller instead of clearing the fields directly.
                controller!!.reset()
            }
        })

        imgBtnShare!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sharing also goes through the controller.
                controller!!.shareApp()
            }
        })

    }

    /**
     * Kotlin's toString on a null Double gives the text "null", so a null result is shown as that
     * word.
     */
    fun setResult(result: Double?) {
        tvResult?.text = result.toString()
    }

    /**
     * Clears the power and voltage inputs and puts the placeholder text back in the result view.
     * The spinners keep their selections.
     */
    fun resetView() {
        edtPowerInKw?.setText("")

        edtVoltageInVolt?.setText("")

        tvResult?.text = "Calculated Result"

        // The power factor text is cleared only when the EditText's own visibility is VISIBLE.
        if (edtPowerFactor!!.visibility == View.VISIBLE) {
            edtPowerFactor?.setText("")
        }
    }

    /**
     * Builds a plain-text ACTION_SEND intent and starts it through the host activity.
     */
    fun shareApp() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND

        shareIntent.type = "text/plain"

        // The message is "download_the", a space, the app name, ". ", and then the
        // play_store_app_url string with the package name appended directly after it, with no
        // separator.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, requireActivity().getString(R.string.download_the) + " " +
                    requireActivity().getString(R.string.app_name) + ". " +
                    requireActivity().getString(R.string.play_store_app_url) + requireActivity().packageName
        )

        // createChooser makes the user pick a target app each time, with the app name as the
        // chooser title.
        requireActivity().startActivity(
            Intent.createChooser(
                shareIntent,
                requireActivity().getString(R.string.app_name)
            )
        )
    }

}
