// Stand-in for the GuideView fork's style base: the guide layout and where it sits beside the hole.
// h: -1 left edges aligned (+x), 0 centred (+x), 1 right edges aligned (-x); v: -1 above (-y), 1 below (+y).
package com.guideview;

import android.graphics.Rect;

public abstract class LayoutStyle {
    final int layoutId, x, y, h, v;

    protected LayoutStyle(int layoutId, int x, int y, int h, int v) {
        this.layoutId = layoutId;
        this.x = x;
        this.y = y;
        this.h = h;
        this.v = v;
    }

    int left(Rect hole, int w) {
        return h < 0 ? hole.left + x : h > 0 ? hole.right - x - w : hole.centerX() - w / 2 + x;
    }

    int top(Rect hole, int ht) {
        return v > 0 ? hole.bottom + y : hole.top - y - ht;
    }
}
