// Stand-in for the GuideView fork's RightTopStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class RightTopStyle extends LayoutStyle {
    public RightTopStyle(int layoutId) {
        this(layoutId, 0, 0);
    }

    public RightTopStyle(int layoutId, int x, int y) {
        super(layoutId, x, y, 1, -1);
    }
}
