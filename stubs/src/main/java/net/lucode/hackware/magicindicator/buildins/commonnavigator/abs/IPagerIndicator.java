// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the view drawn under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.ViewGroup;

public interface IPagerIndicator {
    /** Places the indicator under title position, moved by positionOffset toward the next title. */
    void onPageScrolled(ViewGroup titles, int position, float positionOffset);
}
