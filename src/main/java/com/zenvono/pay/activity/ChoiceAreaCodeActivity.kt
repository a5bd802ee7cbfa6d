/*
 * Lets the user pick an area code from SdkConfig.areas and hands the chosen Area back to the
 * calling screen as an activity result, then closes the screen.
 */
package com.zenvono.pay.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.zenvono.pay.SdkConfig
import com.zenvono.pay.adapter.BindingAdapter
import com.zenvono.pay.adapter.CommonViewHolder
import com.zenvono.pay.entity.Area
import com.zenvono.pay.utils.ResourceUtil

class ChoiceAreaCodeActivity : BaseActivity() {
    override fun getAnfanTitle(): String {
        return getString("choice_area_code")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_choice_area")
    }

    override fun bindListener() {
        super.bindListener()
        val lvArea = findViewByName("lv_area") as ListView
        lvArea.adapter=  AreaAdapter(this, ResourceUtil.getLayoutId(this, "item_area"), SdkConfig.areas)
        lvArea.onItemClickListener=  (AdapterView.OnItemClickListener { parent, view, position, id ->
            val area = SdkConfig.areas[position]
            val intent = Intent()
            // putExtra accepts an Area only because it is Serializable or Parcelable; the caller
            // reads it back under "get_area" with result code 10010.
            intent.putExtra("get_area", area)
            setResult(10010, intent)
            finish()
        })
    }

    class AreaAdapter( context: Context?, layout: Int, data: List<Area>?)  : BindingAdapter<Area>(context, layout, data) {
        /**
         * The label is built by string concatenation, which lint flags as untranslatable, so that
         * warning is suppressed here.
         */
        @SuppressLint("SetTextI18n")
        override fun bindView(holder: CommonViewHolder?, data: Area?) {
            val tvLocation = holder?.findView<TextView>(ResourceUtil.getViewId(context, "tv_location"))
            val tvCode = holder?.findView<TextView>(ResourceUtil.getViewId(context, "tv_code"))
            tvLocation?.text = data?.getLocation()
            // The "+" is added for display only; the Area returned on selection is unchanged.
            tvCode?.text = "+" + data?.getCode()

        }
    }

}
