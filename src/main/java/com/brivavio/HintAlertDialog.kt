/*
 * Builds and shows a confirmation dialog whose right and left buttons, message text and
 * cancelability are set through the nested Builder. The setters only store values. create()
 * inflates the dialog_confirm layout, hides any button or message that was never given text, wires
 * button clicks to the stored listeners and returns a new HintAlertDialog. show() is overridden so
 * the dialog only appears while its context is an Activity that has not finished.
 */
package com.brivavio

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 *
 *@Description: 弹窗
 */
class HintAlertDialog(private val mContextReference: Context?, theme: Int) : Dialog(mContextReference, theme) {
    /**
     * Only an Activity context that is not finishing lets the dialog appear; with any other
     * context, or a null one, the call returns without showing anything.
     */
    override fun show() {
        if (mContextReference != null && mContextReference is Activity) {
            if (!mContextReference.isFinishing) {
                super.show()
            }
        }
    }

    /**
     * Each setter returns the same builder for chaining. Values are read only when create() runs,
     * so setter order does not matter, and calling create() twice yields two separate dialogs.
     */
    class Builder(
            /**
             * 上下文,弹窗依附于该上下文
             */
            private val mContext: Context
    ) {
        /**
         * Takes priority over mMessage in create(): when both are set, only the spannable text is
         * shown.
         */
        private var mSpannableMessage: SpannableStringBuilder? = null
        private var mMessage: String? = null
        private var isShowCloseIcon = false
        private var mCustomeView: View? = null
        private var mLeftButtonClickListener: DialogInterface.OnClickListener? = null
        private var mRightButtonClickListener: DialogInterface.OnClickListener? = null
        private var mLeftButtonText: String? = null
        private var mRightButtonText: String? = null
        /**
         * Defaults to true, so the back key dismisses the dialog unless setCancelable(false) is
         * called.
         */
        private var mCancelable = true

        /**
         * 使用自定义布局
         *
         * @param view 布局layout的view
         */
        fun setCustomeLayout(view: View): Builder {
            mCustomeView = view
            return this
        }

        /**
         * 设置弹窗提示
         */
        fun setSpannableMessage(message: SpannableStringBuilder): Builder {
            mSpannableMessage = message
            return this
        }

        /**
         * 设置是否点击空白、返回时不可取消该窗口
         */
        fun setCancelable(cancelable: Boolean): Builder {
            mCancelable = cancelable
            return this
        }

        /**
         * 设置弹窗提示
         */
        fun setMessage(message: String): Builder {
            mMessage = message
            return this
        }

        /**
         * 设置弹窗右按钮
         */
        fun setRightButton(rightButtonText: Int, listener: DialogInterface.OnClickListener): Builder {
            // The string resource is resolved now against mContext, and the stored text is a plain
            // String copy of it.
            mRightButtonText = mContext.getText(rightButtonText).toString()
            mRightButtonClickListener = listener
            return this
        }

        /**
         * 设置弹窗右按钮
         */
        fun setRightButton(rightButtonText: String, listener: DialogInterface.OnClickListener): Builder {
            mRightButtonText = rightButtonText
            mRightButtonClickListener = listener
            return this
        }

        /**
         * 设置弹窗左按钮
         */
        fun setLeftButton(leftButtonText: Int, listener: DialogInterface.OnClickListener): Builder {
            mLeftButtonText = mContext.getText(leftButtonText).toString()
            mLeftButtonClickListener = listener
            return this
        }

        /**
         * 设置弹窗左按钮
         */
        fun setLeftButton(leftButtonText: String, listener: DialogInterface.OnClickListener): Builder {
            mLeftButtonText = leftButtonText
            mLeftButtonClickListener = listener
            return this
        }

        /**
         * 是否显示右上角关闭叉号图标 true:显示，false:不显示
         */
        fun showCloseIcon(isShow: Boolean): Builder {
            isShowCloseIcon = isShow
            return this
        }

        /**
         * 创建弹窗
         */
        fun create(): HintAlertDialog {
            val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // dialog 要显示的界面，依附于context
            val dialog = HintAlertDialog(mContext, R.style.AppTheme_Dialog)
            // Inflated with no parent, so the layout_ attributes on the root are not applied from
            // the XML.
            val layout: View = inflater.inflate(R.layout.dialog_confirm, null)
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.setCancelable(mCancelable)

            // set the confirm button
            if (mRightButtonText != null) {
                layout.findViewById<TextView>(R.id.btn_right).text = mRightButtonText
                // The click only calls the listener with the dialog and BUTTON_POSITIVE; it does
                // not dismiss the dialog, so the listener must do that if needed.
                if (mRightButtonClickListener != null) {
                    layout.findViewById<TextView>(R.id.btn_right).setOnClickListener {
                        mRightButtonClickListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                    }
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById<TextView>(R.id.btn_right).visibility = View.GONE
            }
            // Mirrors the right button: no text hides the left button, and a click reports
            // BUTTON_NEGATIVE.
            if (mLeftButtonText != null) {
                layout.findViewById<TextView>(R.id.btn_left).text = mLeftButtonText
                if (mLeftButtonClickListener != null) {
                    layout.findViewById<TextView>(R.id.btn_left).setOnClickListener { mLeftButtonClickListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
                }
            } else {
                // if no left button just set the visibility to GONE
                layout.findViewById<TextView>(R.id.btn_left).visibility = View.GONE
            }
            val txtMessage: TextView = layout.findViewById(R.id.tv_span_content)
            if (mSpannableMessage != null) {
                txtMessage.text = mSpannableMessage
            } else {
                // Reached only when there is no spannable message; a null or empty plain message
                // hides the text view entirely.
                if (TextUtils.isEmpty(mMessage)) {
                    txtMessage.visibility = View.GONE
                } else {
                    txtMessage.text = mMessage
                }
            }

            dialog.setContentView(layout)
            return dialog
        }


    }
}
