// Stand-in for the GuideView fork's RightBottomStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class RightBottomStyle extends LayoutStyle {
    public RightBottomStyle(int layoutId) {
        this(layoutId, 0, 0);
    }

    public RightBottomStyle(int layoutId, int x, int y) {
        super(layoutId, x, y, 1, 1);
    }
}
