/*
 * Relays inputs to the KilowattToAmp formulas and hands each result to the fragment's setResult,
 * while reset and share requests go straight to the fragment. Both references are nullable vars,
 * so setting mView to null turns every call into a silent no-op.
 */
package com.meltevan.kwtoamp.controllers

import com.meltevan.ampstokilowatts.model.KilowattToAmp
import com.meltevan.kwtoamp.fragments.KilowattsToAmpsFragment

class KwToAmController(model: KilowattToAmp, view: KilowattsToAmpsFragment) {

    var mModel: KilowattToAmp? = model
    var mView: KilowattsToAmpsFragment? = view

    fun calculateWithDC(
        powerInKw: Double,
        voltageInVolt: Double
    ) {
        // With mModel null, setResult is still called, with null instead of a number.
        mView?.setResult(mModel?.calculateWithDC(powerInKw, voltageInVolt))
    }

    fun calculateWithSinglePhase(
        powerInKw: Double,
        voltageInVolt: Double,
        powerFactor: Double
    ) {
        mView?.setResult(
            mModel?.calculateWithSinglePhase(
                powerInKw,
                voltageInVolt,
                powerFactor
            )
        )
    }

    fun calculateWithThreePhase(
        powerInKw: Double,
        voltageInVolt: Double,
        powerFactor: Double,
        voltageType: String
    ) {
        mView?.setResult(
            mModel?.calculateWithThreePhase(
                powerInKw,
                voltageInVolt,
                powerFactor,
                voltageType
            )
        )
    }

    fun reset() {
        mView?.resetView()
    }

    fun shareApp() {
        mView?.shareApp()
    }

}
