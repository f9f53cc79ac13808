/*
 * Groups shared constants: keys for passing values between pages, request codes for picking
 * images, and size limits for compressing images before upload or sharing.
 */
package com.brivavio.util

class GeneralConstants {
    /**
     * @ClassName EXTRA_NAME

     * @Description 页面间传值KEY
     */
    interface EXTRA_NAME {

        companion object {
            //图片传参
            val FILE_PHOTO = "file_photo"
            //图片上传模块名
            val IMG_USE_TYPE = "img_use_type"
            //是否需要裁减
            val IMG_IS_CROP = "img_is_crop"
        }

    }

    /**
     * @ClassName REQUESTCODE

     * @Description 选择图片的请求码
     */
    interface REQUESTCODE {
        /**
         * Each code is distinct, so a returned result can be matched to the request that started
         * it.
         */
        companion object {
            /* 请求码 */
            val IMAGE_REQUEST_CODE_HEAD = 0x121
            val CODE_CAMERA_REQUEST_HEAD = 0x122
            val SELECT_PIC_KITKAT_HEAD = 0x123
            val RESULT_REQUEST_CODE_HEAD = 0x124

            /** 调用拍照  */
            val TAKE_CAMERA = 6
            /** 调用相册  */
            val TAKE_GALLERY = 8
        }
    }


    /**
     * 图片大小相关内容
     */
    interface IMAGE_SIZE {
        /**
         * UPLOAD_MAX_SIZE is 128 × 1024 = 131072 bytes, and the width and height bounds form a
         * landscape 1920 by 1080 frame.
         */
        companion object {
            // 原图压缩大小
            val UPLOAD_MAX_SIZE: Long = 128 * 1024
            // 原图压缩最大宽度
            val UPLOAD_MAX_WIDTH = 1920
            // 原图压缩最大高度
            val UPLOAD_MAX_HEIGHT = 1080
            // 微信分享压缩大小
            val WX_SHARE_MAX_SIZE = 32 * 1024
        }
    }
}
