// Stand-in for the GuideView fork's CenterBottomStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class CenterBottomStyle extends LayoutStyle {
    public CenterBottomStyle(int layoutId) {
        super(layoutId, 0, 0, 0, 1);
    }
}
