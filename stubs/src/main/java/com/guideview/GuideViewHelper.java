// Stand-in for the GuideView fork's builder: collects target, style, hole shape and callbacks, then shows
// the GuideView overlay.
package com.guideview;

import android.app.Activity;
import android.view.View;

public class GuideViewHelper {
    private final GuideView view;

    public GuideViewHelper(Activity activity) {
        view = new GuideView(activity);
    }

    public GuideViewHelper addView(View target, LayoutStyle style) {
        view.target = target;
        view.style = style;
        return this;
    }

    public GuideViewHelper type(LightType type) {
        view.type = type;
        return this;
    }

    public GuideViewHelper showSkip(Runnable onSkip) {
        view.onSkip = onSkip;
        return this;
    }

    public GuideViewHelper OnHighlightsListener(GuideView.OnHighlightsListener listener) {
        view.onClick = listener;
        return this;
    }

    public GuideViewHelper onDismiss(GuideView.OnDismissListener listener) {
        view.onDismiss = listener;
        return this;
    }

    public GuideView show() {
        view.show();
        return view;
    }
}
