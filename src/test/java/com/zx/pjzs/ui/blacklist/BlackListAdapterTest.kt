/*
 * Checks BlackListAdapter on its own inside a Robolectric RecyclerView. Two BlackItemDto rows are
 * bound, and the second row's phone text is read back. A click on that row's delete icon must then
 * reach the child-click listener with the row's adapter position.
 */
package com.zx.pjzs.ui.blacklist

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.R
import com.zx.pjzs.bean.BlackItemDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlackListAdapterTest {
    @Test
    fun rowsShowNumbersAndDeleteReachesTheListener() {
        val context = RuntimeEnvironment.getApplication()
        val adapter = BlackListAdapter()
        // A RecyclerView creates no view holders until it has a layout manager.
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        adapter.setNewData(mutableListOf(BlackItemDto(1, "13800000001"), BlackItemDto(2, "13800000002")))
        // The explicit 720x1280 measure and layout make the list bind its rows now, so
        // findViewHolderForAdapterPosition(1) returns a holder instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 1280)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("13800000002", row.findViewById<TextView>(R.id.tv_phone_number).text.toString())
        // -1 stands for no click yet, so the last assertion fails if the listener never ran or ran
        // for row 0.
        var deleted = -1
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.img_delete_phone) deleted = position }
        row.findViewById<View>(R.id.img_delete_phone).performClick()
        assertEquals(1, deleted)
    }
}
