/*
 * Wraps whatever adapter is set in FooterAdapter, which appends one extra full-span row for a
 * loading or no-more footer. Touch and scroll events decide when work starts: releasing after a
 * drag of more than 50dp down at the top starts a refresh, and dragging up past 50dp at the bottom
 * or scrolling down until the last inner item shows starts a load. mRefreshing and mLoading keep
 * refresh and load apart, and each must be ended with completeRefresh or completeLoad before
 * another can start. completeLoad compares the item count with the count saved when the load began
 * to choose the footer.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、滑到底部自动加载更多的RecyclerView。
 * 在顶部下拉刷新；滑到底部（或在底部上拉）加载更多，加载中和没有更多时底部显示 AutoLoadFooterCreator 给出的脚
 */
public class AutoLoadRecyclerView extends RecyclerView {

    /**
     * Footer states; FooterAdapter derives the footer's view type from them, so they must stay
     * distinct.
     */
    private static final int FOOTER_NONE = 0, FOOTER_LOADING = 1, FOOTER_NO_MORE = 2;

    private OnRefreshListener mRefreshListener;
    private OnLoadListener mLoadListener;
    private AutoLoadFooterCreator mFooterCreator = new DefaultFooterCreator();
    private FooterAdapter mFooterAdapter;
    private boolean mRefreshing;
    private boolean mLoading;
    /**
     * Inner item count when the current load began; passed to the listener as skip and compared
     * again in completeLoad.
     */
    private int mCountBeforeLoad;
    /**
     * Raw Y of the last ACTION_DOWN, or -1 when no gesture is tracked.
     */
    private float mDownY = -1;

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mLoadListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the FooterAdapter rather than the one
        // passed in; null clears it.
        mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(mFooterAdapter);
    }

    /** 加载更多结束：条数没有增加就显示“没有更多” */
    public void completeLoad() {
        if (mLoading) {
            mLoading = false;
            // Example: 20 items before the load and still 20 after means nothing arrived, so the
            // no-more footer shows; 30 after hides the footer.
            boolean noMore = mFooterAdapter != null && mFooterAdapter.inner.getItemCount() <= mCountBeforeLoad;
            setFooter(noMore ? FOOTER_NO_MORE : FOOTER_NONE);
        }
    }

    /** 刷新结束 */
    public void completeRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            setFooter(FOOTER_NONE);
        }
    }

    private void setFooter(int state) {
        if (mFooterAdapter != null) {
            mFooterAdapter.setFooter(state);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive means the finger moved down; an UP without a tracked DOWN counts as no
                // movement.
                float pulled = mDownY < 0 ? 0 : e.getRawY() - mDownY;
                mDownY = -1;
                // 50dp in pixels, e.g. 150px at density 3. Down past it with nothing above starts
                // a refresh; up past it with nothing below starts a load.
                float threshold = 50 * getResources().getDisplayMetrics().density;
                if (pulled > threshold && !canScrollVertically(-1)) {
                    startRefresh();
                } else if (-pulled > threshold && !canScrollVertically(1)) {
                    startLoad();
                }
                break;
        }
        // The event is always passed on, so ordinary scrolling keeps working.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Only downward scrolls that reach the end trigger a load; startLoad ignores repeats while
        // one is running.
        if (dy > 0 && isLastItemVisible()) {
            startLoad();
        }
    }

    private boolean isLastItemVisible() {
        LayoutManager lm = getLayoutManager();
        // Scroll-triggered loading works only with StaggeredGridLayoutManager; any other layout
        // manager gets false here, leaving only the pull-up gesture.
        if (!(lm instanceof StaggeredGridLayoutManager) || mFooterAdapter == null) {
            return false;
        }
        int last = -1;
        // Each span reports its own last visible position; the largest is taken.
        for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
            last = Math.max(last, p);
        }
        // Compared with the inner count, so the footer row is not needed; with 0 items, -1 >= -1
        // gives true.
        return last >= mFooterAdapter.inner.getItemCount() - 1;
    }

    private void startRefresh() {
        // A refresh cannot start while a load runs, and vice versa.
        if (mRefreshListener != null && !mRefreshing && !mLoading) {
            mRefreshing = true;
            // Hides any loading or no-more footer while the list is refreshed.
            setFooter(FOOTER_NONE);
            mRefreshListener.onStartRefreshing();
        }
    }

    private void startLoad() {
        if (mLoadListener != null && mFooterAdapter != null && !mLoading && !mRefreshing) {
            mLoading = true;
            // Saved before the listener runs so completeLoad can tell whether items were added.
            mCountBeforeLoad = mFooterAdapter.inner.getItemCount();
            setFooter(FOOTER_LOADING);
            mLoadListener.onStartLoading(mCountBeforeLoad);
        }
    }

    /** 默认的底部：一行文字 */
    private static class DefaultFooterCreator extends AutoLoadFooterCreator {
        @Override
        protected View getNoMoreView(Context context, RecyclerView recyclerView) {
            return text(context, "没有更多了");
        }

        @Override
        protected View getLoadView(Context context, RecyclerView recyclerView) {
            return text(context, "正在加载...");
        }

        private View text(Context context, String s) {
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 24, 0, 24);
            tv.setText(s);
            return tv;
        }
    }

    /** 在原适配器后面加一个占满一行的脚 */
    private class FooterAdapter extends Adapter<ViewHolder> {
        /**
         * Footer view types are TYPE_FOOTER minus the state: -1001 for loading, -1002 for no more;
         * inner adapters must not use these values.
         */
        private static final int TYPE_FOOTER = -1000;
        final Adapter inner;
        private int footer = FOOTER_NONE;

        FooterAdapter(Adapter inner) {
            this.inner = inner;
            // Inner onChanged notifications are forwarded as a full refresh of the wrapper.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        void setFooter(int state) {
            // Redraws only when the state actually changes.
            if (footer != state) {
                footer = state;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the footer unless the state is FOOTER_NONE.
            return inner.getItemCount() + (footer == FOOTER_NONE ? 0 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            return position < inner.getItemCount() ? inner.getItemViewType(position) : TYPE_FOOTER - footer;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER - FOOTER_LOADING || viewType == TYPE_FOOTER - FOOTER_NO_MORE) {
                View v = viewType == TYPE_FOOTER - FOOTER_LOADING
                        ? mFooterCreator.getLoadView(getContext(), AutoLoadRecyclerView.this)
                        : mFooterCreator.getNoMoreView(getContext(), AutoLoadRecyclerView.this);
                StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Full span makes the footer cover a whole row across every column of the
                // staggered grid.
                lp.setFullSpan(true);
                v.setLayoutParams(lp);
                return new ViewHolder(v) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Footer rows need no binding; their text is fixed when created.
            if (position < inner.getItemCount()) {
                inner.onBindViewHolder(holder, position);
            }
        }
    }
}
