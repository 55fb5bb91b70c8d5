// Stand-in for the GuideView fork's CenterTopStyle: see LayoutStyle.
package com.guideview.style;

import com.guideview.LayoutStyle;

public class CenterTopStyle extends LayoutStyle {
    public CenterTopStyle(int layoutId) {
        super(layoutId, 0, 0, 0, -1);
    }
}
