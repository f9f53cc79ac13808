/*
 * Wraps BigDecimal arithmetic so results keep the decimal value of each input. Every Double?
 * argument is unwrapped with !!, so null throws.
 */
package com.brivavio.util

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

object BigDecimalUtil {
    fun subtraction(minuend: Double?, subtrahend: Double?): BigDecimal{
        // valueOf takes the decimal form of each Double, as the other methods do, so 0.3 - 0.1
        // gives 0.2. A null argument throws NullPointerException.
        val b1 = BigDecimal.valueOf(minuend!!)
        val b2 = BigDecimal.valueOf(subtrahend!!)
        return b1.subtract(b2)
    }

    fun divide(dividend: Double?, divisor: Double?, scale: Int, roundingMode: RoundingMode): BigDecimal{
        // Rounds to scale digits after the point, e.g. 1.0 / 3.0 at scale 2 with HALF_UP gives
        // 0.33.
        return BigDecimal.valueOf(dividend!!).divide(BigDecimal.valueOf(divisor!!), scale, roundingMode)
    }

    fun divide(dividend: Double?, divisor: Double?): BigDecimal {
        // With no scale, a quotient with no finite decimal form, such as 1.0 / 3.0, throws
        // ArithmeticException. A zero divisor throws too.
        return BigDecimal.valueOf(dividend!!).divide(BigDecimal.valueOf(divisor!!))
    }

    fun multiply(multiplier: Double?, multiplicand: Double?): BigDecimal{
        return BigDecimal.valueOf(multiplier!!).multiply(BigDecimal.valueOf(multiplicand!!))
    }

    fun multiply(multiplier: String, multiplicand: String): BigDecimal{
        // Text that isn't a number throws NumberFormatException.
        return BigDecimal(multiplier).multiply(BigDecimal(multiplicand))
    }

    fun multiply(multiplier: Double?, multiplicand: Int): BigDecimal{
        return BigDecimal.valueOf(multiplier!!).multiply(BigDecimal(multiplicand))
    }

    fun multiply(multiplier: Double?, multiplicand: Double?, scale: Int, roundingMode: RoundingMode): BigDecimal{
        // MathContext's first argument counts significant digits, not places after the point:
        // 1.2345 × 10 with 3 and HALF_UP gives 12.3.
        return BigDecimal.valueOf(multiplier!!).multiply(BigDecimal.valueOf(multiplicand!!), MathContext(scale, roundingMode))
    }

    fun add(addend: Double?, augend: Double?): BigDecimal{
        return BigDecimal.valueOf(addend!!).add(BigDecimal.valueOf(augend!!))
    }

    fun isPositiveNumber(number: BigDecimal): Boolean {
        // Zero counts too, at any scale, since compareTo ignores scale: 0.00 returns true.
        return number.compareTo(BigDecimal.ZERO) >= 0
    }
}
