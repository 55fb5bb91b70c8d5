// Stand-in for the GuideView fork's hole shapes: a circle, or a rectangle with the given corner radius (px).
package com.guideview;

public enum LightType {
    Circle(0), Rectangle(20), Rectangle0(0), Rectangle40(40);

    final int radius;

    LightType(int radius) {
        this.radius = radius;
    }
}
