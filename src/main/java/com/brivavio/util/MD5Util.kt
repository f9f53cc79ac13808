/*
 * Computes MD5 digests of strings and files as lowercase hex text, and builds random lowercase
 * alphanumeric strings. Every digest goes through byteToString, which turns each byte into two hex
 * digits; the string methods return null when hashing fails, while the file method throws.
 */
package com.brivavio.util

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

object MD5Util {
    private val strDigits = arrayOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f")

    private fun byteToArrayString(bByte: Byte): String {
        // Adding 256 maps a signed byte into 0..255 before splitting it into high and low hex
        // digits, e.g. -86 becomes 170, and 170 / 16 = 10 and 170 % 16 = 10 give aa.
        var iRet = bByte.toInt()
        if (iRet < 0) {
            iRet += 256
        }
        val iD1 = iRet / 16
        val iD2 = iRet % 16
        return strDigits[iD1] + strDigits[iD2]
    }


    private fun byteToNum(bByte: Byte): String {
        val iRet = bByte.toInt()
        println("iRet1=" + iRet)
        return (if (iRet < 0) iRet + 256 else iRet).toString()
    }

    private fun byteToString(bByte: ByteArray): String {
        val sBuffer = StringBuffer()
        for (aBByte in bByte) {
            sBuffer.append(byteToArrayString(aBByte))
        }
        return sBuffer.toString()
    }

    fun getMD5Code(strObj: String): String? {
        var resultString: String? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            // md.digest() 该函数返回值为存放哈希值结果的byte数组
            resultString = byteToString(md.digest(strObj.toByteArray()))
        }
        catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
        }
        return resultString
    }

    fun getMD5Code(strObj: String, encode: String?): String? {
        try {
            val encodeFinnal: String
            // A null or empty encoding falls back to UTF-8.
            encodeFinnal = if (encode == null || "" == encode) "UTF-8" else encode
            val md = MessageDigest.getInstance("MD5")
            val charset = Charset.forName(encodeFinnal)
            return byteToString(md.digest(strObj.toByteArray(charset)))
        }
        catch (ex: NoSuchAlgorithmException) {
            ex.printStackTrace()
        }
        catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return null
    }

    //二次MD5加密
    fun secondMd5(str: String, secret: String, salt: String, encode: String): String? {
        // The secret is prefixed to the input, the salt is appended to the first hex digest, and
        // that string is hashed again, all with the same encoding.
        val finalStr = secret + str
        val step_no1 = getMD5Code(finalStr, encode)
        val step_no2 = step_no1 + salt
        return getMD5Code(step_no2, encode)

    }

    @Throws(IOException::class)
    fun calculateMd5(file: File): String {
        // A missing or unreadable file makes FileInputStream throw, and the exception reaches the
        // caller.
        val inputStream = FileInputStream(file)
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("md5")
        }
        catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
        // DigestInputStream updates the digest with every byte read through it, and closing the
        // buffered stream also closes the file stream.
        val digestInputStream = DigestInputStream(inputStream, messageDigest)
        val bufferedInputStream = BufferedInputStream(digestInputStream)

        // read through the whole stream so the digest covers every byte
        while (bufferedInputStream.read() >= 0) {
        }
        bufferedInputStream.close()

        return byteToString(messageDigest!!.digest()).toLowerCase()
    }

    /**
     * 返回指定位数的小写字母加数字
     */
    fun getRandomString(length: Int): String {
        val base = "abcdefghijklmnopqrstuvwxyz0123456789"
        val random = Random()
        val sb = StringBuffer()
        // Each character is drawn uniformly from the 36 in base; a length of zero or less gives an
        // empty string.
        for (i in 0..length - 1) {
            val number = random.nextInt(base.length)
            sb.append(base[number])
        }
        return sb.toString()
    }


}
