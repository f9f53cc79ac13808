/*
 * Builds and shows a permission prompt that cannot be cancelled with back or an outside tap. The
 * nested Builder collects two options, inflates the layout, wires the buttons and returns a new
 * dialog. The options are read only inside create, so they must be set before it is called. The
 * link type picks what the main button does: open the permission settings screen or call
 * AppInfoUtil.getMobileInfo again. The other two buttons only dismiss, and show() adds the window
 * only for an Activity that is not finishing.
 */
package com.brivavio.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brivavio.R
import com.brivavio.util.AppInfoUtil
import com.yanzhenjie.permission.AndPermission

class PermissionDialog(mContextReference: Context?, theme: Int) : Dialog(mContextReference, theme) {
    /**
     * Dialog wraps the given context in a ContextThemeWrapper when a theme is passed, so its own
     * context is not the Activity; the original is kept here for the instanceof check in show().
     */
    private var contextReference: Context? = null

    init {
        contextReference = mContextReference
    }

    override fun show() {
        // Only shown for a live Activity context
        if (contextReference is Activity) {
            val activity = contextReference as Activity
            // With a null or non-Activity context, or a finishing Activity, the call returns
            // without showing anything and without any error.
            if (!activity.isFinishing) {
                super.show()
            }
        }
    }

    class Builder(private val mContext: Context) {
        /**
         * Defaults to false, so the hint text stays hidden unless showHint(true) is called before
         * create.
         */
        private var isShowHint = false
        /**
         * Only "setting" and "setAgain" are matched below; any other string leaves the main button
         * with no click listener.
         */
        private var linkType : String = "setting"

        fun showHint(isShow: Boolean): Builder {
            isShowHint = isShow
            return this
        }

        fun setGoOutLink(type : String) : Builder {
            linkType = type
            return this
        }

        fun create(): PermissionDialog {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Each create call builds a fresh dialog with its own listeners, so calling it twice
            // yields two independent dialogs.
            val dialog = PermissionDialog(mContext, R.style.AppTheme_Dialog)
            // Inflated without a parent; the size comes from the MATCH_PARENT width and
            // WRAP_CONTENT height given to addContentView.
            val layout = inflater.inflate(R.layout.dialog_permission, null)
            dialog.addContentView(layout,
                    ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
            // Back press and outside taps do not close the dialog, so only the three buttons below
            // can dismiss it.
            dialog.setCancelable(false)

            if (isShowHint) {
                layout.findViewById<TextView>(R.id.tv_dialog_permission_hint).visibility = View.VISIBLE
            } else {
                layout.findViewById<TextView>(R.id.tv_dialog_permission_hint).visibility = View.GONE
            }

            when(linkType){
                "setting" -> {
                    layout.findViewById<TextView>(R.id.tv_beri_akses).setOnClickListener {
                        AndPermission.permissionSetting(mContext).execute() //跳转设备设置
                        // The dialog is dismissed right after the settings screen is launched, so
                        // it is not still open when the user returns.
                        dialog.dismiss()
                    }
                }

                "setAgain" -> {
                    layout.findViewById<TextView>(R.id.tv_beri_akses).setOnClickListener {
                        //读取手机权限
                        AppInfoUtil.getMobileInfo(mContext, AppInfoUtil.Key.DEVICEID) //再次开始读取权限
                        dialog.dismiss()
                    }
                }
            }

            layout.findViewById<TextView>(R.id.tv_batal).setOnClickListener {
                dialog.dismiss()
            }

            layout.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
                dialog.dismiss()
            }

            return dialog
        }
    }

}
