package com.brivavio

import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.brivavio.util.BigDecimalUtil
import com.brivavio.util.StringUtils
import com.brivavio.util.StringUtils.getSpannableString as yuan
import java.math.BigDecimal
import java.math.RoundingMode.HALF_UP
import java.util.Locale
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J15: price, distance and plate formatting, and BigDecimal rounding. */
@RunWith(RobolectricTestRunner::class)
class FormattingTest {

    private val saved = Locale.getDefault()

    @Before
    fun useUsLocale() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = Locale.setDefault(saved)

    private fun spans(s: SpannableStringBuilder) = listOf(s.toString()) +
        s.getSpans(0, s.length, ForegroundColorSpan::class.java).map {
            "${s.getSpanStart(it)}-${s.getSpanEnd(it)}:#%06X".format(it.foregroundColor and 0xFFFFFF)
        }

    private fun price(fen: Double, symbol: Boolean, colour: Boolean = true) =
        spans(StringUtils.getSpannablePrice(fen, symbol, colour))

    @Test
    fun formatPriceMcyDropsDecimalsOnlyForWholeValues() {
        assertEquals("¥12", StringUtils.getFormatPriceMCY(12.0))
        assertEquals("¥12.50", StringUtils.getFormatPriceMCY(12.5))
    }

    @Test
    fun spannablePriceSignChoosesPrefixAndColour() {
        assertEquals(listOf("- ¥123.45", "0-9:#78A6DC"), price(-12345.0, true))
        assertEquals(listOf("+ ¥123.45", "0-9:#FF944A"), price(12345.0, true))
        assertEquals(listOf("+ ¥0", "0-4:#FF944A"), price(0.0, true))
        assertEquals(listOf("¥123.45", "0-7:#78A6DC"), price(-12345.0, false))
    }

    @Test
    fun spannablePriceWithoutColourHasNoSpan() {
        assertEquals(listOf("- ¥123.45"), price(-12345.0, true, false))
        assertEquals(listOf("+ ¥123.45"), price(12345.0, true, false))
    }

    @Test
    fun spannablePriceDecimalsFollowFenValueAndRoundHalfUp() {
        assertEquals("¥200", price(20000.0, false, false)[0])
        assertEquals("¥150", price(15000.0, false, false)[0])
        assertEquals("¥123.46", price(12345.5, false, false)[0])
    }

    @Test
    fun spannableStringTurnsFenIntoYuan() {
        assertEquals("¥12.34", yuan("1234", true, true))
        assertEquals("12.3", yuan("1230", true, false))
        assertEquals("12", yuan("1200", true, false))
        assertEquals("12.34", yuan("1234.9", true, false))
    }

    @Test
    fun spannableStringPassesYuanTextNullAndUnturnedValues() {
        assertEquals("¥5.5", yuan("¥5.5", true, true))
        assertEquals("¥0", yuan(null, true, true))
        assertEquals("¥1234", yuan("1234", false, true))
    }

    @Test
    fun distanceUnitDependsOnRangeAndKmIsTruncated() {
        val shown = listOf("999", "1000", "1580", "19999", "20000", "near").map { StringUtils.getDistance(it) }
        assertEquals(listOf("999m", "1.0km", "1.5km", "19.9km", ">20km", "0m"), shown)
    }

    @Test
    fun plateMaskHidesMiddleOfLongPlatesOnly() {
        assertEquals("AB***FG", StringUtils.getPlateNumForEvaluation("ABCDEFG"))
        assertEquals("ABCDEF", StringUtils.getPlateNumForEvaluation("ABCDEF"))
    }

    @Test
    fun subColorSpannableColoursOnlyValidRange() {
        assertEquals(listOf("abcdef", "1-3:#0000FF"), spans(StringUtils.createSubColorSpannable("abcdef", 0xFF0000FF.toInt(), 1, 3)))
        for ((start, end) in listOf(-1 to 2, 3 to 2, 2 to 7)) {
            assertEquals(listOf("abcdef"), spans(StringUtils.createSubColorSpannable("abcdef", 7, start, end)))
        }
    }

    @Test
    fun vehicleNeedsAllFieldsAndSixCharPlate() {
        assertTrue(StringUtils.isEmpty("b", "p", "ABCDEF", "v", "f", "k"))
        assertFalse(StringUtils.isEmpty("b", "p", "ABCDE", "v", "f", "k"))
        assertFalse(StringUtils.isEmpty("b", "p", "ABCDEF", "v", "f", " \t"))
    }

    @Test
    fun totallyEmptyValuesParseAsZero() {
        assertEquals(listOf(true, true, true, false), listOf(null, "", "0", "00").map { StringUtils.isTotalyEmpty(it) })
        assertEquals(listOf(0, 0, 12), listOf("", "0", "12").map { StringUtils.parseInt(it) })
        assertThrows(NumberFormatException::class.java) { StringUtils.parseInt("x") }
    }

    @Test
    fun divideScaleCountsDecimalPlacesButMultiplyScaleCountsDigits() {
        assertEquals(BigDecimal("6.67"), BigDecimalUtil.divide(20.0, 3.0, 2, HALF_UP))
        assertEquals(BigDecimal("123"), BigDecimalUtil.multiply(123.456, 1.0, 3, HALF_UP))
    }

    @Test
    fun subtractAndMultiplyByCountKeepTheDecimalValues() {
        assertEquals(BigDecimal("0.2"), BigDecimalUtil.subtraction(0.3, 0.1))
        assertEquals(BigDecimal("0.3"), BigDecimalUtil.multiply(0.1, 3))
    }

    @Test
    fun divideWithoutScaleThrowsOnNonTerminatingQuotient() {
        assertThrows(ArithmeticException::class.java) { BigDecimalUtil.divide(1.0, 3.0) }
    }

    @Test
    fun zeroCountsAsPositive() {
        assertTrue(BigDecimalUtil.isPositiveNumber(BigDecimal.ZERO))
        assertFalse(BigDecimalUtil.isPositiveNumber(BigDecimal("-0.01")))
    }
}
