// Stand-in for DancingNumberView (me.trojx.dancingnumber): a TextView whose dance() counts the numbers in its text up from zero.
package me.trojx.dancingnumber;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DancingNumberView extends TextView {
    private long duration = 1000;

    public DancingNumberView(Context context) {
        super(context);
    }

    public DancingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void dance() {
        final String text = getText().toString();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                BigDecimal n = new BigDecimal(m.group());
                m.appendReplacement(sb, n.multiply(BigDecimal.valueOf(f)).setScale(n.scale(), RoundingMode.DOWN).toPlainString());
            }
            m.appendTail(sb);
            setText(f >= 1f ? text : sb.toString());
        });
        animator.start();
    }
}
