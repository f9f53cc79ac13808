/*
 * Shows a fullscreen launch screen driven by an advertisement request made when the activity is
 * created. Page data arrives in getInitPage: zero pages finish at once with RESULT_OK, one page
 * runs a four-second countdown before opening MainActivity, and any other count shows a swipeable
 * pager of GlideUtil-loaded images with a dot indicator and a next button. pageNum, set there, is
 * shared by the adapter's page count and the last-page check, and tapping a linked page opens
 * MainActivity with its URL.
 */
package com.brivavio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brivavio.R
import com.brivavio.bean.ImgItem
import com.brivavio.control.IAnimationIntroView
import com.brivavio.net.HttpConfig
import com.brivavio.util.glide.GlideUtil
import com.brivavio.viewmodel.AnimationIntroViewModel
import com.brivavio.widget.CircleProgressBar

import me.relex.circleindicator.CircleIndicator

/**
 *
 *@Description: 启动页
 */
class AnimationIntroActivity : AppCompatActivity(), IAnimationIntroView {
    private lateinit var mViewModel: AnimationIntroViewModel
    private lateinit var mViewPager: ViewPager
    private lateinit var mIvNext: ImageView
    private lateinit var mCircleIndicator: CircleIndicator
    private var pageNum = 0//总页数
    private var timer: CountDownTimer? = null
    private lateinit var progressBar: CircleProgressBar
    private lateinit var tvNum: TextView
    private lateinit var llCountDown: RelativeLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_ainimation_intro)
        mViewPager = findViewById(R.id.launcher_viewpager)
        mCircleIndicator = findViewById(R.id.launcher_indicator)
        mIvNext = findViewById(R.id.iv_launcher_btn)

        mViewModel = AnimationIntroViewModel(this, this)
        mViewModel.getAdvertisement("uangkilat_launcher_1")
        // Ends the screen with RESULT_OK and an empty intent, leaving navigation to whichever
        // activity started this one for a result.
        mIvNext.setOnClickListener {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //倒计时
        progressBar = findViewById(R.id.progress_bar)
        tvNum = findViewById(R.id.tv_num)
        llCountDown = findViewById(R.id.ll_countdown)
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    override fun getInitPage(num: Int, list: List<ImgItem>) {
        when (num) {
            // No pages: finish immediately with RESULT_OK, as the next button does.
            0 -> {
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
            1 ->
            {
                llCountDown.visibility = View.VISIBLE
                mIvNext.visibility = View.GONE
                mCircleIndicator.visibility = View.GONE
                // Runs for 4000 ms with a tick every 50 ms; onFinish ends this branch, since the
                // next button is hidden.
                timer = object : CountDownTimer(4000, 50) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Progress is elapsed time as a percentage: with 1000 ms left, (4000 -
                        // 1000) / 4000 * 100 = 75. The label shows whole seconds left by integer
                        // division, so 2500 ms shows 2.
                        progressBar.progress = ((4000 - millisUntilFinished).toDouble() / 4000.0 * 100).toInt()
                        tvNum.text = (millisUntilFinished / 1000).toString()
                    }

                    // Starts MainActivity directly and finishes without setting a result.
                    override fun onFinish() {
                        //结束倒计时跳转首页
                        startActivity(Intent(this@AnimationIntroActivity, MainActivity::class.java))
                        this@AnimationIntroActivity.finish()
                    }
                }
                timer!!.start()
            }
            else ->
            {
                llCountDown.visibility = View.GONE
                mIvNext.visibility = View.VISIBLE
                mCircleIndicator.visibility = View.VISIBLE
            }
        }

        // Stored for getCount and the last-page check; the value comes from num rather than
        // list.size.
        pageNum = num


        val imgList = ArrayList<ImageView>()
        //add图片到imgList
        for (i in list.indices) {
            val imgView = ImageView(this)
            GlideUtil.loadAdImage(this, imgView, HttpConfig.mHost.imgUrl + list[i].img)
            imgList.add(imgView)
        }
        val mAdapter = MyPagerAdapter(list, imgList, mViewPager)
        mViewPager.adapter = mAdapter
        mViewPager.currentItem = 0

        // Called after the adapter is set so the indicator can read the page count; registering
        // its observer keeps the dots in step if the adapter reports data changes.
        mCircleIndicator.setViewPager(mViewPager)
        mAdapter.registerDataSetObserver(mCircleIndicator.dataSetObserver)

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            var currentPosition: Int = 0

            // With pageNum 3, selecting position 2 hides the dots and swaps the button to the home
            // image; going back restores them. The state of page 0 comes from the when block,
            // since this runs only on a change.
            override fun onPageSelected(position: Int) {
                this.currentPosition = position
                if (this.currentPosition == pageNum - 1) {
                    mCircleIndicator.visibility = View.INVISIBLE
                    mIvNext.setImageResource(R.mipmap.btn_to_home)
                } else {
                    mCircleIndicator.visibility = View.VISIBLE
                    mIvNext.setImageResource(R.mipmap.btn_launcher_next)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    inner class MyPagerAdapter(private val list: List<ImgItem>, private val imgList: List<ImageView>, private val viewPager: ViewPager) : PagerAdapter() {


        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // position % imgList.size maps each pager position onto a prebuilt ImageView, and the
            // same index picks its ImgItem from list.
            val iv = imgList[position % imgList.size]
            viewPager.addView(iv)
            if (!TextUtils.isEmpty(list[position % imgList.size].url)) {//跳转到首页同时跳转到一个活动页
                val url = list[position % imgList.size].url
                iv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val mUrl: String
                        // A URL containing http is used as is. Otherwise it is appended to adUrl,
                        // with a slash added only when the URL has none: "promo" becomes adUrl +
                        // "/promo", while "a/b" becomes adUrl + "a/b" with no slash inserted.
                        if (url.contains("http")) {
                            mUrl = url
                        } else {
                            if (url.contains("/")) {
                                mUrl = (HttpConfig.mHost.adUrl + url)
                            } else {
                                mUrl = (HttpConfig.mHost.adUrl + "/" + url)
                            }
                        }
                        val intent = Intent(this@AnimationIntroActivity, MainActivity::class.java)
                        intent.putExtra("adClick", mUrl)
                        this@AnimationIntroActivity.startActivity(intent)
                        this@AnimationIntroActivity.finish()
                    }
                })
            }


            return iv
        }


        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return pageNum
        }

        /**
         * Removes the same ImageView that instantiateItem added for this position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            viewPager.removeView(imgList[position % imgList.size])
        }


    }


}
