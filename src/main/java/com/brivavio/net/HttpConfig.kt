/*
 * Holds per-environment server settings and picks one into mHost when the object is first
 * accessed; HttpMethods reads it for its base URL and log level.
 */
package com.brivavio.net

object HttpConfig {

    /**
     * DEV shares all storage and ad settings with RELEASE; TEST has its own bucket, endpoint and
     * staging folder and an empty ad URL.
     */
    enum class HOST(val apiHost: String , val imgUrl:String,val adUrl:String,val imgFile:String,val bucketName:String,val endPoint:String) {
        RELEASE("https://www.lender.example/ckapi/", "https://ck-jakarta.oss-ap-southeast-5.aliyuncs.com/ck","https://www.lender.example/ck/#","prod/MemberData/","ck-jakarta","oss-ap-southeast-5.aliyuncs.com"),       // 发布地址
        DEV("https://test.lender.example:8443/ckapi/", "https://ck-jakarta.oss-ap-southeast-5.aliyuncs.com/ck","https://www.lender.example/ck/#","prod/MemberData/","ck-jakarta","oss-ap-southeast-5.aliyuncs.com"),                // 开发地址
        TEST("https://test.lender.example:8443/ckapi/", "https://tropic-h5.oss-cn-hangzhou.aliyuncs.com/ck","","staging/MemberData/","tropic-h5","oss-cn-hangzhou.aliyuncs.com")                 // 测试地址
    }

    internal lateinit var mHost: HOST

    /**
     * The subject is the literal "PROD", so the RELEASE branch is the one taken.
     */
    init {
        // 根据构建渠道选择服务器地址，PROD 对应 RELEASE
        when ("PROD") {
            "DEV"-> mHost = HOST.DEV
            "PROD" -> mHost = HOST.RELEASE
        }
    }
}
