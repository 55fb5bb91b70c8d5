/*
 * Serves a fixed, prebuilt list of fragments to a ViewPager, one page per entry in list order;
 * only the visible page is resumed.
 */
package com.zx.pjzs.ui.template

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TemplateFragAdapter(
    fragmentManager: FragmentManager,
    private val mFragments: List<Fragment>
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = mFragments.size

    override fun getItem(position: Int): Fragment = mFragments[position]
}
