/*
 * View callback that receives a page number together with the image items for it.
 */
package com.brivavio.control

import com.brivavio.bean.ImgItem

interface IAnimationIntroView {
    fun getInitPage(num: Int, list: List<ImgItem>)
}
