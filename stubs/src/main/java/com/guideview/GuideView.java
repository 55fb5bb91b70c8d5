// Stand-in for the GuideView fork's overlay: dims the activity's decor view except a hole around the target,
// places the guide layout by its style; a tap in the hole fires click, elsewhere dismiss (unless a skip
// control is shown, which then is the only other way out).
package com.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GuideView extends FrameLayout {
    public interface OnHighlightsListener {
        void click();
    }

    public interface OnDismissListener {
        void dismiss();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect hole = new Rect();
    View target, guide;
    LayoutStyle style;
    LightType type = LightType.Rectangle;
    OnHighlightsListener onClick;
    OnDismissListener onDismiss;
    Runnable onSkip;

    GuideView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        paint.setColor(0xB3000000);
    }

    void show() {
        guide = LayoutInflater.from(getContext()).inflate(style.layoutId, this, false);
        addView(guide);
        if (onSkip != null) {
            TextView skip = new TextView(getContext());
            skip.setText("跳过");
            skip.setTextColor(0xFFFFFFFF);
            int dp = (int) getResources().getDisplayMetrics().density;
            skip.setPadding(16 * dp, 8 * dp, 16 * dp, 8 * dp);
            LayoutParams lp = new LayoutParams(-2, -2, Gravity.TOP | Gravity.END);
            lp.topMargin = 40 * dp;
            skip.setOnClickListener(v -> close(onSkip));
            addView(skip, lp);
        }
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this, -1, -1);
    }

    private void close(Runnable callback) {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) callback.run();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int[] p = new int[2], q = new int[2];
        target.getLocationInWindow(p);
        getLocationInWindow(q);
        hole.set(p[0] - q[0], p[1] - q[1], p[0] - q[0] + target.getWidth(), p[1] - q[1] + target.getHeight());
        int w = guide.getMeasuredWidth(), h = guide.getMeasuredHeight();
        int x = Math.max(0, Math.min(style.left(hole, w), getWidth() - w)), y = style.top(hole, h);
        guide.layout(x, y, x + w, y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (type == LightType.Circle)
            path.addCircle(hole.exactCenterX(), hole.exactCenterY(), (float) Math.hypot(hole.width(), hole.height()) / 2, Path.Direction.CW);
        else path.addRoundRect(new RectF(hole), type.radius, type.radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            if (hole.contains((int) e.getX(), (int) e.getY())) close(onClick == null ? null : onClick::click);
            else if (onSkip == null) close(onDismiss == null ? null : onDismiss::dismiss);
        }
        return true;
    }
}
