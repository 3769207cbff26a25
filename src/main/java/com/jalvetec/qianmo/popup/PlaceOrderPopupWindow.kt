/*
 * Shows genres and their tags in a two-column grid, where tapping a tag toggles its selection. On
 * confirm it rebuilds the chosen genres with only their selected tags, sums the selected prices
 * and hands both to onConfirmOrder. updateSkillList fills the adapter, which exists only after
 * onViewCreated has run. The confirm handler walks the adapter's data in order, so each tag is
 * attached to the most recent genre seen before it.
 */
package com.jalvetec.qianmo.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.adapter.PlaceOrderAdapter
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity
import com.jalvetec.qianmo.utils.ConvertUtil
import razerdp.basepopup.BasePopupWindow

/**
 * 下单选择技能
 */
class PlaceOrderPopupWindow(context: Context, val onConfirmOrder: (skills: List<GenreEntity>, tolamount: Float) -> Unit) :
    BasePopupWindow(context) {

    private var placeOrderAdapter: PlaceOrderAdapter? = null
    private var selectTags: MutableList<GenreEntity> = mutableListOf()
    /**
     * Holds the total from the most recent confirm tap and is reset to 0 at the start of each one.
     */
    var tolMoney: Float = 0f

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_place_order)
    }

    override fun onViewCreated(contentView: View) {
        // The click callback only flips the tapped tag's selected flag; totals are computed later,
        // on confirm.
        placeOrderAdapter = PlaceOrderAdapter(3) { tagsEntity ->
            tagsEntity.selected = tagsEntity.selected != true
        }
        contentView.findViewById<TextView>(R.id.tvConfirmOrder).setOnClickListener {
            // Clearing both before the walk makes every confirm recompute from the current
            // selection instead of adding to an earlier tap's result.
            selectTags.clear()
            tolMoney = 0f
            placeOrderAdapter!!.data.forEach { item->
                when (item) {
                    is GenreEntity -> {
                        // A new GenreEntity built from name and type only, so selected tags are
                        // added to it and not to the adapter's own entry.
                        selectTags.add(GenreEntity(item.name, item.type))
                    }
                    is TagsEntity -> {
                        if (item.selected) {
                            // A tag goes to the last genre appended so far, so the data must list
                            // each genre before its tags.
                            selectTags[selectTags.size - 1].list.add(
                                TagsEntity(
                                    item.id,
                                    item.name,
                                    item.type,
                                    item.price,
                                    item.count
                                )
                            )
                            // The price is parsed from its string form with 0 as fallback;
                            // selected tags priced "30" and "20.5" give a total of 50.5.
                            tolMoney += ConvertUtil.convertToFloat(
                                item.price.toString(),
                                0f
                            )
                        }
                    }
                }
            }
            // A positive total is the test for a selection, so selected tags that all price at 0
            // or fail to parse count as no selection.
            if (tolMoney > 0) {
                onConfirmOrder.invoke(selectTags, tolMoney)
                dismiss()
            } else {
                ToastUtil.show("至少选择一个技能")
            }
        }
        contentView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rvList)
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.addItemDecoration(
            GridItemDecoration(
                ScreenUtil.dip(recyclerView.context, 10),
                ScreenUtil.dip(recyclerView.context, 30)
            )
        )
        recyclerView.adapter = placeOrderAdapter
    }

    /**
     * Returns this for chaining; before onViewCreated the adapter is null and the call changes
     * nothing.
     */
    fun updateSkillList(money_tags: List<GenreEntity>?): PlaceOrderPopupWindow {
        // Unchecked cast of the whole list; a null argument is shown as an empty list.
        placeOrderAdapter?.replaceData((money_tags ?: mutableListOf<GenreEntity>()) as MutableList<BaseNode> )
        return this
    }
}
