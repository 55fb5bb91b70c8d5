// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base): a RecyclerView adapter that inflates
// the item layout and calls convert(), with item/child clicks, header/footer/empty views and a load-more footer.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /**
     * The library uses 0x111, 0x222, 0x333 and 0x555 for these rows instead, while here every type
     * of HEADER or more counts as one of them.
     */
    private static final int HEADER = 0x10000001, FOOTER = 0x10000002, EMPTY = 0x10000003, LOAD = 0x10000004;
    private static final int IDLE = 0, LOADING = 1, FAIL = 2, END = 3;
    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnable;
    private int loadState;

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(K helper, T item);

    protected int getDefItemViewType(int position) {
        return 0;
    }

    protected int layoutFor(int viewType) {
        return layoutResId;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * The library re-enables load more here when a listener is set, while this stub keeps
     * loadMoreEnable as it was, so a list turned off by setEnableLoadMore(false) stays without a
     * load row.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadState = IDLE;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    void childClick(View view, BaseViewHolder holder) {
        int position = holder.getAdapterPosition() - headerCount();
        if (childClickListener != null && position >= 0) childClickListener.onItemChildClick(this, view, position);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        loadMoreEnable = true;
        loadState = IDLE;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        setLoadState(IDLE);
    }

    public void loadMoreEnd() {
        setLoadState(END);
    }

    public void loadMoreFail() {
        setLoadState(FAIL);
    }

    private void setLoadState(int state) {
        loadState = state;
        if (loadCount() == 1) notifyItemChanged(getItemCount() - 1);
    }

    public void setEmptyView(View view) {
        if (emptyLayout == null) emptyLayout = (FrameLayout) box(new FrameLayout(view.getContext()), ViewGroup.LayoutParams.MATCH_PARENT);
        emptyLayout.removeAllViews();
        // The view is taken from its old parent first, so one that is already attached can be
        // reused; the library adds it as is, which throws in that case.
        detach(view);
        emptyLayout.addView(view);
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyLayout;
    }

    public void addHeaderView(View view) {
        if (headerLayout == null) headerLayout = (LinearLayout) box(new LinearLayout(view.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.addView(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        addFooterView(view, -1);
    }

    public void addFooterView(View view, int index) {
        if (footerLayout == null) footerLayout = (LinearLayout) box(new LinearLayout(view.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
        int count = footerLayout.getChildCount();
        footerLayout.addView(view, index < 0 || index > count ? count : index);
        notifyDataSetChanged();
    }

    public void removeFooterView(View view) {
        if (footerLayout != null) footerLayout.removeView(view);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (footerLayout != null) footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    private static ViewGroup box(ViewGroup group, int height) {
        if (group instanceof LinearLayout) ((LinearLayout) group).setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return group;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return footerLayout != null && footerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadCount() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private boolean showEmpty() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return showEmpty() ? 1 : headerCount() + mData.size() + getFooterLayoutCount() + loadCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY;
        int i = position - headerCount();
        if (i < 0) return HEADER;
        if (i < mData.size()) return getDefItemViewType(i);
        return i - mData.size() < getFooterLayoutCount() ? FOOTER : LOAD;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        mContext = rv.getContext();
        if (rv.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // The grid's earlier lookup is kept for data rows, asked with the position minus the
            // header row; the library replaces it and gives data rows a span of 1 unless a lookup
            // was set on the adapter.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() { // the fixed views span the whole row
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) >= HEADER ? grid.getSpanCount() : lookup.getSpanSize(position - headerCount());
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == HEADER) view = detach(headerLayout);
        else if (viewType == FOOTER) view = detach(footerLayout);
        else if (viewType == EMPTY) view = detach(emptyLayout);
        else if (viewType == LOAD) {
            // A plain TextView with fixed Chinese labels replaces the library's inflated load-more
            // layout with its progress bar.
            TextView text = new TextView(mContext);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setOnClickListener(v -> { if (loadState == FAIL) setLoadState(IDLE); });
            view = text;
        } else view = LayoutInflater.from(mContext).inflate(layoutFor(viewType), parent, false);
        // This is always a plain BaseViewHolder cast to K, while the library builds K itself by
        // reflection, so an adapter typed with a BaseViewHolder subclass fails with
        // ClassCastException once convert is reached.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType < HEADER) view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition() - headerCount();
            if (itemClickListener != null && position >= 0) itemClickListener.onItemClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == LOAD) {
            if (loadState == IDLE) {
                loadState = LOADING;
                RequestLoadMoreListener listener = loadMoreListener;
                if (recyclerView != null) recyclerView.post(listener::onLoadMoreRequested);
                else listener.onLoadMoreRequested();
            }
            ((TextView) holder.itemView).setText(loadState == FAIL ? "加载失败，点击重试" : loadState == END ? "没有更多了" : "加载中…");
        } else if (type < HEADER) convert(holder, getItem(position - headerCount()));
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
