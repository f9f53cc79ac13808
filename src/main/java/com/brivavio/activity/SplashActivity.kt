/*
 * Shows the launch screen for four seconds with a circular progress ring and a seconds counter,
 * then opens MainActivity and closes itself. Meanwhile the view model fetches the launcher
 * advertisement and calls back getInitPage. getInitPage either shows the bundled background or
 * loads the ad image and makes it tappable. A tap opens MainActivity with the resolved ad link in
 * the "adClick" extra.
 */
package com.brivavio.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.brivavio.R
import com.brivavio.bean.ImgItem
import com.brivavio.control.IAnimationIntroView
import com.brivavio.net.HttpConfig
import com.brivavio.util.glide.GlideUtil
import com.brivavio.viewmodel.AnimationIntroViewModel
import com.brivavio.widget.CircleProgressBar

class SplashActivity : AppCompatActivity(), IAnimationIntroView {

    private lateinit var progressBar: CircleProgressBar
    private lateinit var tvNum: TextView
    private lateinit var mBackGround: ImageView
    private lateinit var mViewModel: AnimationIntroViewModel
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        progressBar = findViewById(R.id.progress_bar)
        mBackGround = findViewById(R.id.iv_splash_bg)
        mViewModel = AnimationIntroViewModel(this, this)
        mViewModel.getAdvertisement("uangkilat_launcher_0")
        tvNum = findViewById(R.id.tv_num)
        // 4 s countdown, ticking every 50 ms
        timer =
            object : CountDownTimer(4000L, 50L) {
                override fun onTick(millisUntilFinished: Long) {
                    // The progress is the elapsed fraction as a percentage: with 1000 ms left,
                    // (4000 - 1000) / 4000 * 100 gives 75.
                    progressBar.progress =
                        ((4000 - millisUntilFinished).toFloat() / 4000.0 * 100).toInt()
                    // Integer division shows whole seconds left, so 3999 ms shows 3 and the final
                    // second shows 0.
                    tvNum.text = "${millisUntilFinished/1000}"
                }

                override fun onFinish() {
                    val intent = Intent(this@SplashActivity,MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun getInitPage(num: Int, list: List<ImgItem>) {
        // A count of 0 keeps the bundled background; otherwise only the first item of list is
        // used, for both image and link.
        if (num == 0) {
            mBackGround.setImageResource(R.mipmap.bg_launcher_first)
        }else {
            GlideUtil.loadAdImage(this, mBackGround, "${HttpConfig.mHost.imgUrl}${list[0].img}")
            if (!TextUtils.isEmpty(list[0].url)) {
                val arrowUrl = list[0].url
                mBackGround.setOnClickListener {
                    // A link containing "http" is used as is, and one containing a slash is
                    // appended to adUrl. Any other link is treated as a product id, so "42"
                    // becomes adUrl + "/product/detail?id=42".
                    val url = when {
                        arrowUrl.contains("http") -> arrowUrl
                        arrowUrl.contains("/") -> "${HttpConfig.mHost.adUrl}$arrowUrl"
                        else -> "${HttpConfig.mHost.adUrl}/product/detail?id=$arrowUrl"
                    }
                    timer?.cancel()
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("adClick", url)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

}
