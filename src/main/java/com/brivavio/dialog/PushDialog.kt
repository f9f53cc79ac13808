/*
 * Builds a prompt that cannot be cancelled, whose main button sends the user to push settings
 * through Dispatcher and then closes it. The close icon only dismisses the dialog. The Builder has
 * no options, and each create call inflates a fresh layout and returns a new dialog. show() does
 * nothing unless the dialog was built with an Activity that is not finishing.
 */
package com.brivavio.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brivavio.R
import com.brivavio.util.Dispatcher

class PushDialog(mContextReference: Context?, theme: Int) : Dialog(mContextReference, theme) {
    /**
     * Holds the caller's context, because the themed Dialog's own context is a wrapper that would
     * fail the Activity check in show().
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
            // silently and nothing is displayed.
            if (!activity.isFinishing) {
                super.show()
            }
        }
    }

    class Builder(private val mContext: Context) {
        fun create(): PushDialog {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            val dialog = PushDialog(mContext, R.style.AppTheme_Dialog)
            val layout = inflater.inflate(R.layout.dialog_push, null)

            dialog.addContentView(layout,
                    ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
            // Back press and outside taps are ignored, so the user must tap the button or the
            // close icon.
            dialog.setCancelable(false)

            layout.findViewById<TextView>(R.id.button).setOnClickListener {
                // Dispatcher opens the settings before the dismiss, so the dialog is already gone
                // when the user comes back.
                Dispatcher.goToPushSetting(mContext)
                dialog.dismiss()
            }

            layout.findViewById<ImageView>(R.id.iv_dialog_close).setOnClickListener {
                dialog.dismiss()
            }

            return dialog
        }
    }
}
