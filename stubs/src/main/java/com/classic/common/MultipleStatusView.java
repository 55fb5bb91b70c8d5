// Stand-in for MultipleStatusView (com.classic.common): a layout that switches between its content children and a
// loading view or an error view (a tap on the error view calls the retry listener).
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultipleStatusView extends RelativeLayout {
    public static final int STATUS_CONTENT = 0, STATUS_LOADING = 1, STATUS_ERROR = 3;
    private int viewStatus = STATUS_CONTENT;
    private View loadingView, errorView;
    private OnClickListener retryListener;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        retryListener = listener;
    }

    public void showLoading() {
        if (loadingView == null) loadingView = addStatusView(new ProgressBar(getContext()));
        show(STATUS_LOADING, loadingView);
    }

    public void showError() {
        if (errorView == null) {
            TextView text = new TextView(getContext());
            text.setText("加载失败，点击重试");
            text.setOnClickListener(v -> { if (retryListener != null) retryListener.onClick(v); });
            errorView = addStatusView(text);
        }
        show(STATUS_ERROR, errorView);
    }

    public void showContent() {
        show(STATUS_CONTENT, null);
    }

    private View addStatusView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(view, params);
        return view;
    }

    /** Shows the given status view alone, or (for null) every content child. */
    private void show(int status, View shown) {
        viewStatus = status;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean statusView = child == loadingView || child == errorView;
            child.setVisibility((statusView ? child == shown : shown == null) ? VISIBLE : GONE);
        }
    }
}
