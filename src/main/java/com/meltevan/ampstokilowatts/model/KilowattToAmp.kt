/*
 * Converts kilowatts to amps for DC, single-phase and three-phase supplies by dividing watts by
 * voltage times power factor.
 */
package com.meltevan.ampstokilowatts.model

object KilowattToAmp {
    var LINE_TO_LINE = "linetoLine"
        private set
    var LINE_TO_NEUTRAL = "linetoneutral"
        private set

    fun calculateWithDC(kilowatt: Double, voltageInVolt: Double): Double {
        return kilowatt * 1000.0 / voltageInVolt
    }

    fun calculateWithSinglePhase(kilowatt: Double, voltageInVolt: Double, powerFactor: Double): Double {
        return kilowatt * 1000.0 / (voltageInVolt * powerFactor)
    }

    fun calculateWithThreePhase(kilowatt: Double, voltageInVolt: Double, powerFactor: Double, voltageType: String): Double {
        // Any string other than LINE_TO_LINE takes the 3·V branch; e.g. 10 kW, 400 V, factor 1
        // gives 10000/692.82 ≈ 14.43 A.
        return if (voltageType == LINE_TO_LINE) {
            kilowatt * 1000.0 / ((1.73205 * voltageInVolt) * powerFactor)
        } else {
            kilowatt * 1000.0 / ((3.0 * voltageInVolt) * powerFactor)
        }
    }
}
