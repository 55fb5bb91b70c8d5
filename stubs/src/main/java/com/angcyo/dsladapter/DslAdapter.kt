// Stand-in for DslAdapter (com.angcyo.dsladapter): a RecyclerView adapter whose items carry their own layout id and
// bind code, with click helpers on the holder and lookup by tag.
package com.angcyo.dsladapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class DslAdapter : RecyclerView.Adapter<DslViewHolder>() {
    val adapterItems = mutableListOf<DslAdapterItem>()

    fun addLastItem(item: DslAdapterItem) {
        item.adapter = this
        adapterItems.add(item)
        notifyItemInserted(adapterItems.size - 1)
    }

    fun clearAllItems() {
        adapterItems.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount() = adapterItems.size

    override fun getItemViewType(position: Int) = adapterItems[position].itemLayoutId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DslViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: DslViewHolder, position: Int) {
        val item = adapterItems[position]
        holder.itemView.setOnClickListener(item.clickAction?.let { click -> View.OnClickListener { click(it) } })
        item.onItemBind(holder, position, item)
    }
}

fun DslAdapter.findItem(predicate: (DslAdapterItem) -> Boolean): DslAdapterItem? = adapterItems.find(predicate)

fun List<DslAdapterItem>.findItemByTag(tag: String?): DslAdapterItem? = find { it.itemTag == tag }

open class DslAdapterItem {
    var itemLayoutId = 0
    var itemTag: String? = null
    var itemBindOverride: (itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem, payloads: List<Any>) -> Unit =
        { _, _, _, _ -> }
    internal var adapter: DslAdapter? = null
    internal var clickAction: ((View) -> Unit)? = null

    fun setItemClick(action: (View) -> Unit) {
        clickAction = action
    }

    /**
     * Always hands itemBindOverride an empty payload list, whereas DslAdapter passes the payloads
     * of a partial rebind through.
     */
    open fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem) =
        itemBindOverride(itemHolder, itemPosition, adapterItem, emptyList())

    /** Binds this item again. */
    fun updateAdapterItem() {
        adapter?.run { adapterItems.indexOf(this@DslAdapterItem).takeIf { it >= 0 }?.let { notifyItemChanged(it) } }
    }
}

class DslViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun view(@IdRes id: Int): View? = itemView.findViewById(id)

    fun tv(@IdRes id: Int) = view(id) as? TextView

    fun click(@IdRes id: Int, action: (View) -> Unit) {
        view(id)?.setOnClickListener { action(it) }
    }

    fun clickItem(action: (View) -> Unit) = itemView.setOnClickListener { action(it) }
}
