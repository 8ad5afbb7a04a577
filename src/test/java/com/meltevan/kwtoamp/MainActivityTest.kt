/*
 * Drives the converter screen through Robolectric. Each test builds MainActivity and idles the
 * main looper so the fragment is attached. It then types into the fields, picks spinner positions
 * and clicks buttons before reading the result text or the field errors. Every view helper throws
 * a NullPointerException if its id is missing. Spinner positions follow the adapter order: for
 * current type, 0 is DC, 1 single phase and 2 three phase; for voltage type, 0 is line to line and
 * 1 line to neutral.
 */
package com.meltevan.kwtoamp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        // The fragment transaction is committed asynchronously, so idling is needed before its
        // views can be found.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    /**
     * Runs every task queued on the paused main looper, so posted work such as spinner selection
     * callbacks completes before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun edit(id: Int) = activity.findViewById<EditText>(id)!!

    private fun visible(id: Int) = activity.findViewById<View>(id)!!.visibility == View.VISIBLE

    private fun result() = activity.findViewById<TextView>(R.id.tvResult)!!.text.toString()

    /**
     * Idling lets the selection listener show or hide rows before the test reads their visibility.
     */
    private fun select(id: Int, position: Int) {
        activity.findViewById<Spinner>(id)!!.setSelection(position)
        idle()
    }

    /**
     * Power factor defaults to blank; the DC test still gets a result with it blank, so the field
     * is not required there.
     */
    private fun calculate(kw: String, volt: String, pf: String = "") {
        edit(R.id.edt_power_in_kw).setText(kw)
        edit(R.id.edt_voltage_in_volt).setText(volt)
        edit(R.id.edt_power_factor).setText(pf)
        activity.findViewById<View>(R.id.btn_calculate)!!.performClick()
    }

    private fun items(id: Int): List<String> {
        val adapter = activity.findViewById<Spinner>(id)!!.adapter
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    @Test
    fun startShowsBothSpinnersAndHidesAcRowsForDc() {
        assertEquals(listOf("DC", "Single phase", "Three phase"), items(R.id.sp_current_type))
        assertEquals(listOf("Line to line", "Line to neutral"), items(R.id.sp_voltage_type))
        assertTrue(!visible(R.id.ll_power_factor) && !visible(R.id.ll_voltage_type))
    }

    @Test
    fun dcGivesAmps() {
        calculate("10", "230")
        // 10 kW is taken as 10000 W: 10000 / 230 ≈ 43.478 A.
        assertEquals(43.478, result().toDouble(), 0.001)
    }

    @Test
    fun singlePhaseUsesPowerFactor() {
        select(R.id.sp_current_type, 1)
        calculate("10", "230", "0.8")
        // 10000 / (230 × 0.8) ≈ 54.347 A.
        assertEquals(54.347, result().toDouble(), 0.001)
    }

    @Test
    fun threePhaseFollowsVoltageType() {
        select(R.id.sp_current_type, 2)
        calculate("10", "400", "1")
        // Line to line: 10000 / (√3 × 400 × 1) ≈ 14.43 A.
        assertEquals(14.43, result().toDouble(), 0.01)

        select(R.id.sp_voltage_type, 1)
        calculate("10", "230", "0.85")
        // Line to neutral: 10000 / (3 × 230 × 0.85) ≈ 17.05 A.
        assertEquals(17.05, result().toDouble(), 0.01)
    }

    @Test
    fun currentTypeShowsAndHidesRows() {
        select(R.id.sp_current_type, 1)
        assertTrue(visible(R.id.ll_power_factor) && !visible(R.id.ll_voltage_type))
        select(R.id.sp_current_type, 2)
        assertTrue(visible(R.id.ll_power_factor) && visible(R.id.ll_voltage_type))
        select(R.id.sp_current_type, 0)
        assertTrue(!visible(R.id.ll_power_factor) && !visible(R.id.ll_voltage_type))
    }

    private fun assertRefused(id: Int, error: Int) {
        // The field must carry the matching error text and hold focus, and the result must keep
        // its placeholder, showing nothing was computed.
        assertEquals(activity.getString(error), edit(id).error.toString())
        assertTrue(edit(id).isFocused)
        assertEquals("Calculated Result", result())
    }

    @Test
    fun calculateStopsAtFirstEmptyField() {
        // A lone decimal point is refused just like an empty field; later calls keep the earlier
        // fields valid so the check moves on to the next field.
        calculate(".", "230")
        assertRefused(R.id.edt_power_in_kw, R.string.enter_power_in_kw)
        calculate("", "230")
        assertRefused(R.id.edt_power_in_kw, R.string.enter_power_in_kw)
        calculate("10", "")
        assertRefused(R.id.edt_voltage_in_volt, R.string.enter_voltage_in_volts)

        select(R.id.sp_current_type, 1)
        calculate("10", "230")
        // Power factor is only demanded once single phase shows its row.
        assertRefused(R.id.edt_power_factor, R.string.enter_power_factor)
    }

    @Test
    fun calculateRefusesPowerFactorOverOne() {
        select(R.id.sp_current_type, 1)
        calculate("10", "230", "1.5")
        assertRefused(R.id.edt_power_factor, R.string.enter_pf_btn_0_to_1)

        select(R.id.sp_current_type, 2)
        // Clearing the error from the first attempt makes the next assertion prove that the
        // three-phase path sets it again.
        edit(R.id.edt_power_factor).error = null
        calculate("10", "230", "1.5")
        assertRefused(R.id.edt_power_factor, R.string.enter_pf_btn_0_to_1)
    }

    @Test
    fun resetEmptiesFieldsAndResult() {
        select(R.id.sp_current_type, 1)
        calculate("10", "230", "0.8")
        activity.findViewById<View>(R.id.btn_reset)!!.performClick()
        for (id in listOf(R.id.edt_power_in_kw, R.id.edt_voltage_in_volt, R.id.edt_power_factor)) {
            assertEquals("", edit(id).text.toString())
        }
        assertEquals("Calculated Result", result())
    }

    @Test
    fun shareStartsChooserWithAppLink() {
        activity.findViewById<View>(R.id.imgBtn_share)!!.performClick()
        // Takes the next recorded startActivity intent; the share button must wrap its send intent
        // in a chooser.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("kW to Amps", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(
            "Download the kW to Amps. https://play.google.com/store/apps/details?id=com.meltevan.kwtoamp",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
    }
}
