// Stand-in for WebProgress: a thin gradient bar across the top of its parent showing page-load progress.
package me.jingbin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebProgress extends FrameLayout {
    private final Paint paint = new Paint();
    private int start, end, progress;

    public WebProgress(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density)));
    }

    public void setColor(int startColor, int endColor) {
        start = startColor;
        end = endColor;
        paint.setShader(null);
    }

    public void show() {
        progress = 0;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The bar jumps straight to the clamped value and vanishes at once at 100, where the library
     * animates the advance and fades out.
     */
    public void setWebProgress(int newProgress) {
        progress = Math.max(0, Math.min(100, newProgress));
        if (progress >= 100) hide();
        else if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint.getShader() == null && getWidth() > 0)
            paint.setShader(new LinearGradient(0, 0, getWidth(), 0, start, end, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
