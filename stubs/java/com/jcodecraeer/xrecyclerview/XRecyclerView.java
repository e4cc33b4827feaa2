/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview, the app's fork; not served by Maven
 * Central). A RecyclerView whose adapter is wrapped with a pull-to-refresh header (position 0),
 * the added header views, the app's items and a load-more footer. Pulling down at the top past
 * 60 dp and releasing calls LoadingListener.onRefresh; stopping the scroll at the end of the list
 * calls onLoadMore. The fork's extras refreshOrLoadMoreComplate and setOnCusScrollListener are
 * here too.
 */
package com.jcodecraeer.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 10000, TYPE_FOOTER = 10001, TYPE_HEADER_BASE = 10002;
    private static final int STATE_NORMAL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** The fork's scroll callback: state changes with the first visible position and the visible count. */
    public interface OnCusScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState, int firstVisibleItem, int visibleItemCount);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    private final List<View> headerViews = new ArrayList<>();
    private final TextView refreshHeader, footer;
    private final int refreshThreshold, footerHeight;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private OnCusScrollListener cusScrollListener;
    private boolean pullRefreshEnabled = true, loadingMoreEnabled = true, loadingData;
    private int refreshState = STATE_NORMAL, refreshStyle, loadingMoreStyle;
    private float lastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footerHeight = refreshThreshold * 2 / 3;
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        footer.setText("正在加载...");
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnCusScrollListener(OnCusScrollListener listener) {
        cusScrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled == enabled) return;
        loadingMoreEnabled = enabled;
        if (!enabled) showFooter(false);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** Indicator styles of the original library; this stand-in draws text only. */
    public void setRefreshProgressStyle(int style) {
        refreshStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreStyle = style;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void refreshComplete() {
        // The header collapses at once in this stub; XRecyclerView's own header first shows its
        // done state for a moment before resetting.
        refreshState = STATE_NORMAL;
        animateHeaderTo(0);
        loadingData = false;
    }

    public void loadMoreComplete() {
        loadingData = false;
        showFooter(false);
    }

    /** Hidden rows get height 0: a RecyclerView still lays out GONE item views. */
    private void showFooter(boolean show) {
        footer.getLayoutParams().height = show ? footerHeight : 0;
        footer.requestLayout();
    }

    /** The fork's shortcut: ends load-more when isLoadMore, else ends the refresh. */
    public void refreshOrLoadMoreComplate(boolean isLoadMore) {
        if (isLoadMore) loadMoreComplete();
        else refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (wrapAdapter != null) wrapAdapter.fullWidthFixedRows(layout);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (cusScrollListener != null) cusScrollListener.onScrolled(this, dx, dy);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        if (cusScrollListener != null) cusScrollListener.onScrollStateChanged(this, state, firstVisible(lm), getChildCount());
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingData
                || refreshState == STATE_REFRESHING || lm == null || wrapAdapter == null) return;
        int last;
        if (lm instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null);
            last = into[0];
            for (int p : into) last = Math.max(last, p);
        } else if (lm instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        } else {
            return;
        }
        if (last >= lm.getItemCount() - 2 && lm.getItemCount() > lm.getChildCount()) {
            loadingData = true;
            showFooter(true);
            loadingListener.onLoadMore();
        }
    }

    private static int firstVisible(LayoutManager lm) {
        if (lm instanceof LinearLayoutManager) return ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (lm instanceof StaggeredGridLayoutManager) return ((StaggeredGridLayoutManager) lm).findFirstVisibleItemPositions(null)[0];
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) lastY = e.getRawY();
        boolean canPull = pullRefreshEnabled && loadingListener != null && refreshHeader.getParent() != null
                && getLayoutManager() != null && getLayoutManager().canScrollVertically();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (canPull && refreshState != STATE_REFRESHING && (headerHeight() > 0 || dy > 0)) {
                    // The finger's movement is halved here, while XRecyclerView divides it by its
                    // DRAG_RATE of 3, so the header grows faster under the same pull.
                    setHeaderHeight(Math.max(0, headerHeight() + (int) (dy / 2)));
                    if (headerHeight() > 0) return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (canPull && refreshState == STATE_RELEASE) {
                    refreshState = STATE_REFRESHING;
                    refreshHeader.setText("正在刷新...");
                    animateHeaderTo(refreshThreshold);
                    loadingListener.onRefresh();
                } else if (refreshState != STATE_REFRESHING && headerHeight() > 0) {
                    animateHeaderTo(0);
                }
        }
        return super.onTouchEvent(e);
    }

    private int headerHeight() {
        return refreshHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (refreshState != STATE_REFRESHING) {
            refreshState = height > refreshThreshold ? STATE_RELEASE : STATE_NORMAL;
            refreshHeader.setText(refreshState == STATE_RELEASE ? "释放立即刷新" : "下拉刷新");
        }
        refreshHeader.getLayoutParams().height = height;
        refreshHeader.requestLayout();
    }

    private void animateHeaderTo(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(headerHeight(), height).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                setHeaderHeight((Integer) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Refresh header, header views, the app's items, then the footer (when load-more is on). */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<?> adapter) {
            inner = (Adapter<ViewHolder>) adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                public void onChanged() { notifyDataSetChanged(); }
                public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(start + offset(), count); }
                public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(start + offset(), count, payload); }
                public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(start + offset(), count); }
                public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(start + offset(), count); }
                public void onItemRangeMoved(int from, int to, int count) { notifyItemMoved(from + offset(), to + offset()); }
            });
        }

        int offset() {
            return 1 + headerViews.size();
        }

        boolean isInner(int position) {
            return position >= offset() && position < offset() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return offset() + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position < offset()) return TYPE_HEADER_BASE + position - 1;
            if (isInner(position)) return inner.getItemViewType(position - offset());
            return TYPE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            return isInner(position) ? inner.getItemId(position - offset()) : NO_ID;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View fixed = viewType == TYPE_REFRESH_HEADER ? refreshHeader : viewType == TYPE_FOOTER ? footer
                    : viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()
                    ? headerViews.get(viewType - TYPE_HEADER_BASE) : null;
            if (fixed == null) return inner.onCreateViewHolder(parent, viewType);
            if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
            if (fixed.getLayoutParams() == null) {
                fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = new ViewHolder(fixed) {
            };
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (isInner(position)) inner.onBindViewHolder(holder, position - offset());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (isInner(position)) inner.onBindViewHolder(holder, position - offset(), payloads);
        }

        private boolean isFixed(ViewHolder holder) {
            int type = holder.getItemViewType();
            return type >= TYPE_REFRESH_HEADER && type < TYPE_HEADER_BASE + headerViews.size();
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!isFixed(holder)) inner.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (isFixed(holder)) {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            } else {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!isFixed(holder)) inner.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            fullWidthFixedRows(recyclerView.getLayoutManager());
        }

        /** In a grid, the header, header views and footer take a whole row. */
        void fullWidthFixedRows(LayoutManager lm) {
            if (!(lm instanceof GridLayoutManager)) return;
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new FixedRowLookup(grid));
        }

        class FixedRowLookup extends GridLayoutManager.SpanSizeLookup {
            final GridLayoutManager grid;
            final GridLayoutManager.SpanSizeLookup old;

            FixedRowLookup(GridLayoutManager grid) {
                this.grid = grid;
                GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
                old = current instanceof FixedRowLookup ? ((FixedRowLookup) current).old : current;
            }

            public int getSpanSize(int position) {
                return isInner(position) ? old.getSpanSize(position - offset()) : grid.getSpanCount();
            }
        }
    }
}
