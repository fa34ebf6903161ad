/*
 * A ListView that turns a vertical drag released past 50 dp into a refresh or load-more request.
 * init adds a hidden refreshing text as a non-selectable header, and the first setAdapter call
 * attaches the load-more footer. onTouchEvent records the raw Y on down and measures the drag on
 * up or cancel. A downward pull with row 0 first visible calls startRefresh, and an upward pull
 * with the last row visible calls startLoadMore. Each start sets a busy flag and calls the
 * listener, and only stopRefresh or stopLoadMore clears that flag so another request can fire.
 */
package com.seltatro.wanzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：列表顶部有一个刷新头（占一个位置），底部有加载更多的脚
 */
public class XListView extends ListView {

    /**
     * Receives the pull requests; while its busy flag is set, the same callback is not called
     * again.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** 加载更多的脚 */
    public static class XListViewFooter extends LinearLayout {
        /**
         * The footer's only child; hide and show toggle it, not the footer, so the footer row
         * stays attached to the list.
         */
        private final TextView hint;

        public XListViewFooter(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            hint = new TextView(context);
            hint.setPadding(0, 24, 0, 24);
            hint.setText("上拉加载更多");
            addView(hint);
        }

        public void hide() {
            hint.setVisibility(GONE);
        }

        public void show() {
            hint.setVisibility(VISIBLE);
        }

        void setHint(String text) {
            hint.setText(text);
        }
    }

    /**
     * Created in init but attached to the list only by the first setAdapter call.
     */
    public XListViewFooter mFooterView;
    private TextView mHeaderView;
    private IXListViewListener mListener;
    /**
     * Refresh is on by default; load-more stays off until setPullLoadEnable(true).
     */
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    /**
     * Busy flags: set when a request starts, cleared only by the matching stop method.
     */
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mFooterAdded;
    /**
     * -1 means no down was seen, so an up or cancel without a down counts as a zero pull.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, 24, 0, 24);
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(GONE);
        LinearLayout header = new LinearLayout(context); // a ListView row keeps its height when GONE: wrap it
        header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header takes position 0 and is not selectable, so adapter positions in the list are
        // shifted by one.
        addHeaderView(header, null, false);
        mFooterView = new XListViewFooter(context);
        // Starts hidden to match mEnablePullLoad being false.
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before the adapter is handed over, and the flag keeps later
        // setAdapter calls from adding it twice.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also resets the footer text, but leaves mLoading unchanged.
        if (enable) {
            mFooterView.setHint("上拉加载更多");
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    /**
     * The footer stays visible; only its text goes back to the idle hint.
     */
    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setHint("上拉加载更多");
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive for a drag down, negative for a drag up. Example: down at 400 px and up
                // at 600 px on density 2 gives 200 > 100, so a refresh starts if row 0 is first
                // visible.
                float pulled = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
                mDownY = -1;
                float threshold = 50 * getResources().getDisplayMetrics().density;
                // getCount includes the header and footer rows, so load-more needs the last of
                // those on screen.
                if (pulled > threshold && getFirstVisiblePosition() == 0) {
                    startRefresh();
                } else if (-pulled > threshold && getLastVisiblePosition() >= getCount() - 1) {
                    startLoadMore();
                }
                break;
        }
        // The event always goes on to ListView, so scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // Without a listener nothing happens and no busy flag is set.
        if (mEnablePullRefresh && !mRefreshing && mListener != null) {
            mRefreshing = true;
            mHeaderView.setVisibility(VISIBLE);
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooterView.setHint("正在加载...");
            mFooterView.show();
            mListener.onLoadMore();
        }
    }
}
