// Stand-in for the GuideView fork's LeftBottomStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class LeftBottomStyle extends LayoutStyle {
    public LeftBottomStyle(int layoutId) {
        this(layoutId, 0, 0);
    }

    public LeftBottomStyle(int layoutId, int x, int y) {
        super(layoutId, x, y, -1, 1);
    }
}
