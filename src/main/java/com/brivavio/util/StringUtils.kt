/*
 * Stateless string helpers for display and parsing, each independent of the others. They cover
 * Base64 encoding, colour spans over text, money text built from amounts in fen (1/100 yuan) and
 * distance text in metres. They also mask plate numbers, run whitespace-aware blank checks, and
 * parse numbers where null, "" and "0" mean zero.
 */
package com.brivavio.util

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.Random
import java.util.regex.Pattern

import kotlin.math.abs
import kotlin.math.sign

object StringUtils {

    /**
     * 生成随机4位数
     */
    val randomForFour: String
        get() = (Random().nextInt(9999) % 9001 + 999).toString()

    /**
     * 编码
     */
    fun Base64Encode(content: String): String {
        var output = ""
        if (!TextUtils.isEmpty(content)) {
            // toByteArray uses UTF-8; with Base64.DEFAULT the output is line-wrapped and ends with
            // a newline.
            output = Base64.encodeToString(content.toByteArray(), Base64.DEFAULT)
        }
        return output
    }

    fun Base64Encode(content: ByteArray?): String {
        var output = ""
        if (content != null) {
            output = Base64.encodeToString(content, Base64.DEFAULT)
        }
        return output
    }

    /**
     * base64 解码
     */
    fun getBytesAfterBase64Decode(content: String): ByteArray {
        // Both an empty input and a malformed one return this zero-length array, so callers cannot
        // tell them apart.
        val errorByte = ByteArray(0)
        if (!TextUtils.isEmpty(content)) {
            try {
                return Base64.decode(content.toByteArray(), Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

        }
        return errorByte

    }


    /**
     * 给指定区间的文字设置颜色
     */
    fun createSubColorSpannable(originStr: String, color: Int, start: Int, end: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(originStr)
        if (TextUtils.isEmpty(originStr)) {
            return spannableStringBuilder
        }
        // An out-of-range or inverted interval returns the text unstyled instead of letting
        // setSpan throw; start == end is allowed.
        if (start < 0 || end < start || end > originStr.length) {
            return spannableStringBuilder
        }
        // EXCLUSIVE_INCLUSIVE makes text later inserted at end take the colour too.
        spannableStringBuilder.setSpan(ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannableStringBuilder
    }

    /**
     * 附近车源是否有车牌
     */
    fun isEmpty(brand: String, provinceName: String, plateNum: String, vehicleTypeName: String, frontSpec: String, backSpec: String): Boolean {
        // Despite the name, this returns true only when every field is non-blank and plateNum has
        // at least 6 characters. plateNum alone is checked with TextUtils.isEmpty, so spaces count
        // toward its length.
        return !(isEmpty(brand) || isEmpty(provinceName) || TextUtils.isEmpty(plateNum) || plateNum.length < 6 || isEmpty(vehicleTypeName) || isEmpty(frontSpec) || isEmpty(backSpec))
    }

    fun equals(stringA: String?, stringB: String?): Boolean {
        // Either side null gives false, including when both are null.
        return if (stringA == null || stringB == null) {
            false
        } else stringA == stringB

    }


    /**
     * 车牌的替换
     */
    fun getPlateNumForEvaluation(string: String): String {
        var plateNum = string
        // Keeps the first two characters, replaces indices 2..4 with "***" and keeps the rest;
        // "AB12345" becomes "AB***45". Strings of 6 or fewer characters are returned unchanged.
        if (!TextUtils.isEmpty(plateNum) && plateNum.length > 6) {
            val startStr = plateNum.substring(0, 2)
            val endStr = plateNum.substring(5, plateNum.length)
            plateNum = String.format("%1\$s***%2\$s", startStr, endStr)
        }
        return plateNum
    }

    /**
     * 根据传进来的距离显示文字
     */
    fun getDistance(distance: String): String {
        // Non-numeric input counts as 0 metres. 1500 becomes 15 / 10.0 = "1.5km". Integer division
        // drops the last two digits, so 1599 also prints "1.5km". Anything above 19999 prints
        // ">20km".
        val dic = runCatching { distance.toLong() }.getOrDefault(0L)
        return when {
            dic <= 999 -> "${dic}m"
            dic <= 19999 -> "${((dic / 100) / 10.0f)}km"
            else -> ">20km"
        }
    }


    fun getFormatPriceMCY(price: Double): String {
        return String.format(if (isInt(price)) "¥%.0f" else "¥%.2f", price)
    }

    fun isInt(price: Double): Boolean {
        // Compares with the truncated value, so both 3.0000001 and -2.0 count as whole.
        return abs(price - price.toInt()) < 0.000001
    }

    //是否展示颜色
    @JvmOverloads
    fun getSpannablePrice(price: Double, ifHasSymbol: Boolean, ifHasColor: Boolean = true): SpannableStringBuilder {
        // price is in fen. Dividing by 100 and rounding half-up to 2 places gives yuan; 12345
        // becomes 123.45.
        val bigDecimal = BigDecimal(price)
                .divide(BigDecimal(100))
                .setScale(2, BigDecimal.ROUND_HALF_UP)

        var result = bigDecimal.toDouble()

        val abs = abs(result)
        var value: String
        // The decimals follow the fen: 20000 prints as "¥200", 12340 as "¥123.4", and 12345 as
        // "¥123.45".
        if (abs(price) % 100 == 0.0) {
            value = "%1\$s¥%2\$.0f"
        } else if (abs(price) % 10 == 0.0) {
            value = "%1\$s¥%2\$.1f"
        } else {
            value = "%1\$s¥%2\$.2f"
        }

        // Only a negative amount takes the minus branch. Zero and positive amounts get "+ " and
        // the other colour, because sign(0.0) is 0.0.
        return if (sign(result) == -1.0) {
            value = String.format(value, if (ifHasSymbol) "- " else "", abs)
            val spannableStringBuilder = SpannableStringBuilder(value)
            if (ifHasColor) {
                spannableStringBuilder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#78A6DC")),
                        0,
                        value.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            spannableStringBuilder
        } else {
            value = String.format(value, if (ifHasSymbol) "+ " else "", abs)
            val spannableStringBuilder = SpannableStringBuilder(value)
            if (ifHasColor) {
                spannableStringBuilder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF944A")),
                        0,
                        value.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }

            spannableStringBuilder
        }
    }

    /**
     * 分转元
     *
     * @param price     分
     * @param turn      是否由分转为元
     * @param hasDollar 是否有元的标志
     * @return 元
     */
    fun getSpannableString(price: String?, turn: Boolean, hasDollar: Boolean): String {
        // price is a fen amount as text; null is treated as "0" and prints as "0" or "¥0".
        var feePrice = price
        if (feePrice == null) {
            feePrice = "0"
        }

        if (feePrice.contains("¥"))   //防止两个字的出现
            return feePrice

        if (feePrice.contains(".")) {
            // Drops any fractional part, so "12345.9" is handled as 12345 fen.
            feePrice = feePrice.substring(0, feePrice.indexOf("."))
        }

        val sign = if (hasDollar) "¥" else ""
        // When turn is set, the text must be digits: 12345 gives "123.45", 12340 gives "123.4" and
        // 12300 gives "123". When turn is false the fen text is returned as is, and a leading "."
        // leaves "" so only the sign is returned.
        var priceYuan = if (TextUtils.isEmpty(feePrice)) "" else if (turn) {
            val fen = feePrice.toLong()
            if (fen != 0L && fen % 100 != 0L) {
                val df = if (feePrice.toLong() % 10 != 0L) DecimalFormat("0.00") else DecimalFormat("0.0")
                df.format(java.lang.Double.parseDouble(feePrice) / 100)
            } else
                (feePrice.toInt() / 100).toString()
        } else
            feePrice

        return sign + priceYuan

    }

    fun matchOilCardRule(firstDigit: Int, length: Int, input: String): Boolean {
        // firstDigit starts the match and length counts it, so (9, 4) accepts "9123" but not "912"
        // or "91234".
        val pattern = Pattern.compile("^" + firstDigit + "\\d{" + (length - 1) + "}$")
        return pattern.matcher(input).matches()
    }

    fun isTotalyEmpty(value: String?): Boolean {
        var ret = false
        if (value == null) {
            ret = true
        } else if (value == "") {
            ret = true
        } else if (value == "0") {
            ret = true
        }
        return ret
    }

    /**
     * Null-like values ("" or "0") become 0; any other non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    fun parseInt(string: String): Int {
        var str = string
        if (isTotalyEmpty(str)) {
            str = "0"
        }
        return Integer.parseInt(str)
    }


    fun parseDouble(string: String): Double {
        var str = string
        if (isTotalyEmpty(str)) {
            str = "0.0"
        }
        return java.lang.Double.parseDouble(str)
    }

    fun removeAllSpace(str: String): String {
        return str.replace(" ", "")
    }

    /**
     * Same as checking that trim() leaves nothing, where every char up to ' ' counts as blank. The
     * loop first advances first past leading blanks, then moves last back over trailing ones.
     */
    fun isEmpty(str: String?): Boolean {
        var str: String = str ?: return true
        var last = str.length - 1
        var first = 0
        var lastIsDecided = false
        while (first <= last) {
            val isBlankPosition = str[if (lastIsDecided) last else first] <= ' '
            if (!lastIsDecided) {
                if (!isBlankPosition) {
                    lastIsDecided = true
                } else {
                    first++
                }
            } else {
                if (!isBlankPosition) break
                last--
            }
        }
        str = str.subSequence(first, last + 1).toString()
        return str == ""
    }

}
