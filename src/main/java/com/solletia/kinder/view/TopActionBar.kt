/*
 * Provides a reusable top bar that inflates the top_action layout into itself. It applies styled
 * attributes for background color, back and right icons, title and icon visibility. The back icon
 * is wired to the hosting Activity's onBackPressed. Child views are fetched through
 * findCachedView, which stores findViewById results by id. The public setters reuse that cache to
 * change color, title or right-icon visibility after construction.
 */
package com.solletia.kinder.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.solletia.kinder.Styleables
import com.solletia.kinder.ViewIds
import com.syrovan.client.seebaobei.R
import java.util.HashMap

/**
 * @className : TopActionBar
 * @description : 通用顶部状态栏
 */
class TopActionBar(context: Context?,attributeSet: AttributeSet?) : LinearLayout(context,attributeSet) {

    /**
     * Created lazily on the first findCachedView call.
     */
    private var viewCache:HashMap<Int,View?>? = null
    init {
        // Runs once per instance. Inflation inside it must come before any findCachedView call, or
        // lookups return null.
        applyAttributes(attributeSet)
    }

    private fun setBackClickListener() {
        (findCachedView(ViewIds.action_back) as ImageView).setOnClickListener {
            (context as Activity).onBackPressed()
        }
    }

    private fun applyAttributes(
        attributeSet: AttributeSet?
    ) {
        // 1.加载view
        LayoutInflater.from(context).inflate(R.layout.top_action, this)
        // 2.读取属性
        val typedArray =
            context.obtainStyledAttributes(attributeSet, Styleables.TopActionBar)
        // Attributes are read by position in Styleables.TopActionBar, so these indexes must match
        // that array's order. Unset attributes fall back to the theme color and the default arrow
        // and more icons.
        val bgColor = typedArray.getColor(
            2,
            resources.getColor(R.color.colorTheme)
        )
        val backRes = typedArray.getResourceId(
            0,
            R.drawable.ic_baseline_arrow_back_ios_24
        )
        // The title stays null when unset, which leaves the title text empty.
        val title = typedArray.getString(5)
        val isShowBackRes = typedArray.getBoolean(1, true)
        val isShowRightRes =
            typedArray.getBoolean(4, false)
        val rightRes = typedArray.getResourceId(
            3,
            R.drawable.ic_baseline_more_horiz_24
        )
        // All reads must come before recycle, since the array cannot be used afterward.
        typedArray.recycle()
        // 3.view 设置
        (findCachedView(ViewIds.bg_lay) as RelativeLayout).setBackgroundColor(bgColor)
        (findCachedView(ViewIds.action_back) as ImageView).setImageResource(backRes)
        (findCachedView(ViewIds.action_title) as TextView).text = title
        (findCachedView(ViewIds.action_right) as ImageView).setImageResource(rightRes)
        // The back icon shows by default. The right icon is hidden by default even though its
        // image is always set.
        if (isShowBackRes) {
            (findCachedView(ViewIds.action_back) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.action_back) as ImageView).visibility = View.GONE
        }
        if (isShowRightRes) {
            (findCachedView(ViewIds.action_right) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.action_right) as ImageView).visibility = View.GONE
        }
        // 4.设置基本点击事件
        setBackClickListener()
    }

    fun findCachedView(id: Int) : View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        // A miss stores null, and a stored null counts as a miss. Absent ids are therefore
        // searched again on every call instead of being remembered.
        var view = this.viewCache!![Integer.valueOf(id)]
        if (view == null) {
            view = this.findViewById(id)
            this.viewCache!![id] = view
        }
        // This may be null when the id is absent, and callers' non-null `as` casts then throw.
        return view
    }

    fun setBgColor(color: Int) {
        (findCachedView(ViewIds.bg_lay) as RelativeLayout).setBackgroundColor(color)
    }

    fun setRightVisible(isVisible: Boolean) {
        if (isVisible) {
            (findCachedView(ViewIds.action_right) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(ViewIds.action_right) as ImageView).visibility = View.GONE
        }
    }

    fun setTitle(title: CharSequence) {
        (findCachedView(ViewIds.action_title) as TextView).text = title
    }
}
