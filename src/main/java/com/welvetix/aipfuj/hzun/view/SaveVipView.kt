/*
 * A FrameLayout that inflates a price picker: a horizontal RecyclerView of VipGoodsModel items,
 * and a purchase-notice TextView. setVipData fills the SaveVipAdapter, picks a default item,
 * stores it in mCurVipModel and reports it through VipInfoListener. Item taps that SaveVipAdapter
 * accepts update mCurVipModel and report the choice the same way. setVipInfoListener must be
 * called before setVipData, or the default choice goes unreported.
 */
package com.welvetix.aipfuj.hzun.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.SaveVipAdapter
import com.welvetix.aipfuj.hzun.loginAndVip.model.VipGoodsModel

@SuppressLint("SetTextI18n")
class SaveVipView : FrameLayout {

    /**
     * Read in initAttrs from index 0 of the SaveVipView styleable; stays 0 when the view is built
     * from code.
     */
    private var mType = 0

    private val mPageType = "SavePage"

    /**
     * setBuyKnowText chooses a notice from this array by index 0 or 1.
     */
    private val mBuyKnowText = arrayOf(
        "购买须知：\n" +
                "1.您发起支付后，系统将会自动您的图片保存至相册，支付完成后，请移步至相册进行查看。\n" +
                "2.单次:您支付的费用只为本次处理费用，下次处理将再次进行付费。\n" +
                "3.五次/月:您成功支付后，30天内您可以保存五次处理好的图片，并且无需再次付费，建议您购买本商品。",
        "购买须知：\n" +
                "您发起支付后，系统将会自动您的图片保存至相册，支付完成后，请移步至相册进行查看。",
    )

    private var mTextBuyKnow: TextView? = null

    private var mVipList: ArrayList<VipGoodsModel>? = null

    /**
     * Holds the current choice, set both by the default pick in setVipData and by accepted item
     * taps.
     */
    private var mCurVipModel: VipGoodsModel? = null

    private var mVipInfoListener: VipInfoListener? = null

    private var mVipAdapter: SaveVipAdapter? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        // initAttrs runs before init, so mType is already read when the layout is inflated.
        initAttrs(attrs)
        init()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initAttrs(attrs)
        init()
    }

    private fun init(){
        initVipInfo()
    }

    private fun initAttrs(attrs: AttributeSet?){
        if (attrs == null) return
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SaveVipView)
        mType = typedArray.getInt(0, mType);
        typedArray.recycle()
    }

    private fun initVipInfo() {
        LayoutInflater.from(context).inflate(R.layout.layout_save_vip_v2, this, true)
        mTextBuyKnow = findViewById(R.id.text_buy_know)
        initAdapter()
    }

    private fun initAdapter() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_vip_price)
        val adapter = SaveVipAdapter()
        mVipAdapter = adapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.setCheckPosition(position)) {
                mCurVipModel = adapter.checkData() as VipGoodsModel
                mVipInfoListener?.onVipCheck(adapter.checkData() as VipGoodsModel, position)
            }
        }
    }

    fun getPageType(): String {
        return mPageType
    }

    fun setBuyKnowText(buyIndex: Int){
        // Out-of-range indexes such as -1 or 2 are ignored and leave the current text unchanged.
        if (buyIndex < 0) return
        if (buyIndex >= mBuyKnowText.size) return
        mTextBuyKnow!!.text = mBuyKnowText[buyIndex]
    }

    fun setVipData(vipList: ArrayList<VipGoodsModel>){
        mVipList = vipList
        if (mVipAdapter == null) return
       val adapter: SaveVipAdapter = mVipAdapter as SaveVipAdapter
        adapter.setNewInstance(vipList)
        // The last item flagged as selected becomes the default choice
        var curVipCheckPosition = 0
        for (i in vipList.indices) {
            if (vipList[i].isSelect == 1) {
                curVipCheckPosition = i
            }
        }
        // The empty check comes after setNewInstance, so an empty list still reaches the adapter
        // but no default is chosen or reported. Flags [1,0,1] give position 2; no flags give 0.
        if (vipList.isEmpty()) return
        mCurVipModel = vipList[curVipCheckPosition]
        adapter.setCheckPosition(curVipCheckPosition)
        // Nothing is reported if no listener has been set yet.
        mVipInfoListener?.onVipCheck(
            adapter.checkData() as VipGoodsModel,
            curVipCheckPosition
        )
    }

    fun setVipInfoListener(listener: VipInfoListener){
        mVipInfoListener = listener
    }

    interface VipInfoListener{
        fun onVipCheck(vipModel: VipGoodsModel, index: Int)
    }
}
