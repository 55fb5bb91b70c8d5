// Stand-in for the GuideView fork's LeftTopStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class LeftTopStyle extends LayoutStyle {
    public LeftTopStyle(int layoutId, int x, int y) {
        super(layoutId, x, y, -1, -1);
    }
}
