/*
 * Pages over a supplied list of SendRecordFragment instances, resuming only the visible page. A
 * null list gives zero pages.
 */
package com.zx.pjzs.ui.send_records

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class SendRecordFragAdapter(fragmentManager: FragmentManager, private val mFragments: List<SendRecordFragment>?) :
        FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // The pager asks only for positions below getCount, so this is reached only with a
        // non-null list.
        return mFragments?.get(position)!!
    }

    override fun getCount(): Int {
        return mFragments?.size ?: 0
    }
}
