/*
 * Loads an image URL into an ImageView with Glide, either fit-centered or, for ads, center-cropped
 * with the view's scale type set to FIT_XY.
 */
package com.brivavio.util.glide

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.widget.ImageView

import com.brivavio.GlideApp

object GlideUtil {

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun loadImage(context: Context, view: ImageView, url: String) {
        GlideApp.with(context).load(url).fitCenter().into(view)
    }

    /**
     * Returns the same view it was given, so the caller can chain on it.
     */
    fun loadAdImage(context: Context, view: ImageView, url: String): ImageView {
        view.scaleType = ImageView.ScaleType.FIT_XY
        GlideApp.with(context).load(url).centerCrop().into(view)
        return view
    }
}
