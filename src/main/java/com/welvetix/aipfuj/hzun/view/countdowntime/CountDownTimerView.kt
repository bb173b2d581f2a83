package com.welvetix.aipfuj.hzun.view.countdowntime

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The coupon's countdown line in the pay bar (SavePayView places it in its layout). */
class CountDownTimerView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
