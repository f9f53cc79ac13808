package com.brivavio

import com.brivavio.net.NetConstant
import com.brivavio.net.RequestBodyBaseParam
import com.brivavio.util.MD5Util
import java.io.File
import java.io.FileNotFoundException
import java.security.MessageDigest
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J14: request parameters are sorted and signed; MD5 helpers give lowercase hex. */
@RunWith(RobolectricTestRunner::class)
class SigningTest {

    private val param = RequestBodyBaseParam()

    private fun md5(s: String) =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    @Test
    fun sortParamsOrdersKeysAndObjectsInsideArrays() {
        assertEquals("""{"a":[{"x":2,"y":1},{"p":"q"}],"b":"s","c":1}""",
                param.sortParams("""{"c":1,"b":"s","a":[{"y":1,"x":2},{"p":"q"}]}"""))
    }

    @Test
    fun sortParamsStoresNestedObjectAsSortedJsonString() {
        assertEquals("""{"n":"{\"a\":1,\"b\":2}"}""", param.sortParams("""{"n":{"b":2,"a":1}}"""))
    }

    @Test
    fun sortParamsKeepsOnlyKeysCollectedBeforeMalformedArray() {
        assertEquals("""{"b":1}""", param.sortParams("""{"b":1,"a":[1,2],"c":3}"""))
    }

    @Test
    fun signParamsIsSaltedDoubleMd5() {
        val body = """{"name":"Budi ü"}"""
        val expected = md5(md5(NetConstant.SECRET + body) + NetConstant.SALT)
        assertEquals(expected, param.signParams(body))
    }

    @Test
    fun md5CodeIsLowercaseHexOfEveryByte() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5Code("abc"))
    }

    @Test
    fun md5CodeFallsBackToUtf8ForMissingEncoding() {
        val utf8 = md5("é")
        assertEquals(utf8, MD5Util.getMD5Code("é", null))
        assertEquals(utf8, MD5Util.getMD5Code("é", ""))
    }

    @Test
    fun calculateMd5DigestsWholeFile() {
        val text = "abc".repeat(5000)
        val file = File.createTempFile("md5", ".txt").apply { writeText(text); deleteOnExit() }
        assertEquals(md5(text), MD5Util.calculateMd5(file))
    }

    @Test(expected = FileNotFoundException::class)
    fun calculateMd5ThrowsForMissingFile() {
        MD5Util.calculateMd5(File("/nonexistent-dir/missing.bin"))
    }

    @Test
    fun randomStringHasRequestedLengthOfLowercaseAlphanumerics() {
        val s = MD5Util.getRandomString(300)
        assertEquals(300, s.length)
        assertTrue(s, s.all { it in 'a'..'z' || it in '0'..'9' })
        assertEquals("", MD5Util.getRandomString(0))
    }
}
