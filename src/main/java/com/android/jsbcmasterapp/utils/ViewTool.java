/*
 * Static helpers that configure Android views. They switch an activity between full-screen
 * landscape and portrait, attach linear or grid layout managers to RecyclerView and XRecyclerView
 * lists, and swap between two search bars as a list scrolls. The class itself keeps no state. The
 * only state lives in the listener that each showSearchBar call creates and in the spacing
 * decoration instance.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class ViewTool {

    /**
     * Sets the window flag and the orientation together, and clears the same flag value it sets,
     * so alternating calls toggle back cleanly.
     */
    public static void changeScreen(Activity context,boolean fullScreen){
        if(fullScreen){
            context.getWindow().setFlags(1024, 1024);
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        }else {
            context.getWindow().clearFlags(1024);
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }

    }

    /**
     * 判断屏幕方向是否是纵向
     */
    public static boolean isPortraitScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Returns the manager so callers can request smoothScrollToPosition, which goes through the
     * custom scroller defined here.
     */
    public static LinearLayoutManager setListviewStyleVertical(Context context, XRecyclerView xRecyclerView) {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    //返回 滑过1px时经历的时间(ms)。

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {

                        // Capping the distance caps the duration: a remaining scroll of 8000 px is
                        // timed as if it were 3000 px, so long jumps do not crawl.
                        if (dx > 3000) {
                            dx = 3000;
                        }
                        return super.calculateTimeForScrolling(dx);
                    }

                    @Override
                    protected int getVerticalSnapPreference() {
                        // Aligns the target item's top edge with the top of the list when the
                        // scroll ends.
                        return LinearSmoothScroller.SNAP_TO_START;
                    }

                };
                smoothScroller.setTargetPosition(position);

                startSmoothScroll(smoothScroller);
            }
        };
        linearlayoutmanager.setOrientation(OrientationHelper.VERTICAL);
        xRecyclerView.setLayoutManager(linearlayoutmanager);
        // Progress style codes are passed straight to XRecyclerView for the pull-to-refresh and
        // load-more indicators.
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);


        return linearlayoutmanager;
    }

    public static void setListviewStyleHorizontal(Context context, XRecyclerView xRecyclerView) {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(context);
        linearlayoutmanager.setOrientation(OrientationHelper.HORIZONTAL);
        xRecyclerView.setLayoutManager(linearlayoutmanager);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);

    }

    /**
     * Overloads for a plain RecyclerView: no smooth-scroll override and no progress styles.
     */
    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(context);
        linearlayoutmanager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(linearlayoutmanager);
    }

    public static void setListviewStyleHorizontal(Context context, RecyclerView recyclerView) {
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(context);
        linearlayoutmanager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(linearlayoutmanager);
    }


    /**
     * 滑动列表时显示搜索条
     */
    public static void showSearchBar(XRecyclerView rv, View head_rl_search, View rl_search) {

        // Each call adds a new listener with its own baseline, so calling it twice on one list
        // attaches two listeners.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 0 means no baseline has been recorded yet.
            int headSearchViewY = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int[] headViewLocation = new int[2];
                head_rl_search.getLocationOnScreen(headViewLocation);
                int top = headViewLocation[1];
                // The first scroll records the header's screen Y as the baseline. If that reading
                // is itself 0, the baseline is recorded again on later scrolls.
                if(headSearchViewY == 0){
                    headSearchViewY = top;
                }else{
                    // With a baseline of 300, a top of 300 or more shows rl_search and hides the
                    // header. A top of 120 shows the header and sets rl_search to GONE.
                    if(top >= headSearchViewY){
                        head_rl_search.setVisibility(View.INVISIBLE);
                        rl_search.setVisibility(View.VISIBLE);
                    }else{
                        head_rl_search.setVisibility(View.VISIBLE);
                        rl_search.setVisibility(View.GONE);
                    }
                    //+------>X轴
                    //|
                    //|
                    //y轴
                }
                // Prints the header's screen Y to standard output on every scroll event.
                System.out.println("rl_search_y:"+headViewLocation[1]);
            }
        });
    }

    /**
     * itemNum sets the column count. Each call adds another spacing decoration, so calling it
     * repeatedly on one list stacks the gaps.
     */
    public static GridLayoutManager setGridViewStyle(Context mContext, RecyclerView recyclerView, int itemNum) {
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(mContext, itemNum);
        recyclerView.setLayoutManager(gridlayoutmanager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(mContext, 10)));
        return gridlayoutmanager;
    }

    static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so items are spaced vertically with no horizontal
            // gap.
            outRect.bottom = space;

        }
    }
}
