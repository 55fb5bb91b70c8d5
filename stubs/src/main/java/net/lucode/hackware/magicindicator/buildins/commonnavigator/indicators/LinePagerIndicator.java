// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a rounded line under the selected title that slides
// toward the next title while the pager scrolls (MODE_EXACTLY: lineWidth wide, else as wide as the title).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;
    private int mode;
    private float lineHeight, lineWidth, roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator(), endInterpolator = new LinearInterpolator();
    private Integer[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewGroup titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    @Override
    public void onPageScrolled(ViewGroup titles, int position, float positionOffset) {
        this.titles = titles;
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = titles == null ? 0 : titles.getChildCount();
        if (position >= count) return;
        float[] from = edges(titles.getChildAt(position)), to = edges(titles.getChildAt(Math.min(position + 1, count - 1)));
        rect.set(from[0] + (to[0] - from[0]) * startInterpolator.getInterpolation(offset), getHeight() - lineHeight,
                from[1] + (to[1] - from[1]) * endInterpolator.getInterpolation(offset), getHeight());
        // Each position gets exactly one entry of colors. MagicIndicator instead blends the colour
        // of this position toward the next one by positionOffset.
        if (colors != null && colors.length > 0) paint.setColor(colors[position % colors.length]);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    private float[] edges(View title) {
        float left = title.getLeft(), right = title.getRight(), middle = (left + right) / 2;
        // Every mode other than MODE_EXACTLY spans the whole title here. MagicIndicator's
        // MODE_WRAP_CONTENT instead fits the line to the title's content bounds.
        return mode == MODE_EXACTLY ? new float[]{middle - lineWidth / 2, middle + lineWidth / 2} : new float[]{left, right};
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }
}
