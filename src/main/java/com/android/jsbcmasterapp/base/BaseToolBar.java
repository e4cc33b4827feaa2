/*
 * Provides a horizontal app bar that inflates a layout with left, center and right LinearLayout
 * slots and lets callers put views into a slot chosen by a location constant. Each add or replace
 * posts a runnable to the slot. The runnable calls resetParentSize, which sums the child widths of
 * all three slots, adds an estimate for the new view, and passes the three totals to setSizeByLCR.
 * Subclasses override setSizeByLCR and initBaseViewByRoot to lay out the bar and fill its
 * defaults. When the runtime type is SlideMenuCenterToolBar, the right slot keeps its last child
 * at the end. When enabled through setStandCenter, standCenterBody gives left and right equal
 * widths so the center sits in the middle.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.utils.SlideMenuCenterToolBar;
import com.android.jsbcmasterapp.utils.Utils;

public class BaseToolBar extends LinearLayout {

    public LinearLayout leftLayout;
    public LinearLayout centerLayout;
    public LinearLayout rightLayout;
    /**
     * Gate for standCenterBody; it is false by default, so that method returns at once until
     * setStandCenter(true) is called.
     */
    private boolean standCenter;

    /**
     * Found by the id linear_center_body in the inflated layout and exposed for subclasses.
     */
    public LinearLayout centerBody;

    public BaseToolBar(Context context) {
        super(context);
        initBaseView(context);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBaseView(context);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBaseView(context);
    }

    /**
     * Shared by all three constructors. It inflates the bar layout with this view as parent and
     * caches the slots by resource name through Res. It calls the hook last so that overrides can
     * already use the slots.
     */
    private void initBaseView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(Res.getLayoutID("layout_base_appbar"), this);
        leftLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_left"));
        centerLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_center"));
        rightLayout = (LinearLayout) findViewById(Res.getWidgetID("linear_right"));

        centerBody = (LinearLayout) findViewById(Res.getWidgetID("linear_center_body"));
        initBaseViewByRoot();
    }

    /**
     * Hook with an empty body. It runs at the end of construction and again after clearTopBar, so
     * subclasses put their default bar contents here.
     */
    public void initBaseViewByRoot() {

    }

    /**
     * Empties all three slots, then reruns the hook so a subclass can restore its defaults.
     */
    public void clearTopBar() {
        leftLayout.removeAllViews();
        centerLayout.removeAllViews();
        rightLayout.removeAllViews();
        initBaseViewByRoot();
    }

    /**
     * Replaces the center contents with an 18sp title, and title must be non-null because its
     * length is read. The width is estimated as text size in pixels times character count, so a
     * 4-character title at 54 px gets 216 px.
     */
    public void setTitle(String title) {
        centerLayout.removeAllViews();
        TextView tv_title = new TextView(getContext());
        tv_title.setText(title);
        tv_title.setTextSize(18);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.width = (int) (tv_title.getTextSize() * title.length());
        tv_title.setLayoutParams(params);
        addBarView(LOCATION_CENTER, tv_title);
    }

    /**
     * These values select a slot; with any other value, add and replace calls find no layout and
     * do nothing.
     */
    public static final int LOCATION_LEFT = 0;
    public static final int LOCATION_CENTER = 1;
    public static final int LOCATION_RIGHT = 2;

    /**
     * Appends each view in order through index -1. A null or empty array adds nothing.
     */
    public void addBarView(int location, final View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                addBarViewIndex(location, view, -1);
            }
        }
    }

    /**
     * A negative index appends. For SlideMenuCenterToolBar, the right slot inserts before its
     * existing last child, so that child stays rightmost. An index at or past the child count is
     * clamped the same way: with 2 children, index 5 inserts at 1.
     */
    public void addBarViewIndex(final int location, final View view, int index) {
        // The posted resize sets this field again when it runs, so each resize uses the location
        // of its own call.
        this.location = location;
        LinearLayout layout = null;
        if (location == LOCATION_LEFT) {
            layout = leftLayout;
        } else if (location == LOCATION_CENTER) {
            layout = centerLayout;
        } else if (location == LOCATION_RIGHT) {
            layout = rightLayout;
        }
        if (layout != null) {
            if (index < 0) {
                if (this instanceof SlideMenuCenterToolBar) {
                    if (location == LOCATION_RIGHT) {
                        if (layout.getChildCount() == 0) {
                            layout.addView(view);
                        } else {
                            layout.addView(view, layout.getChildCount() - 1);
                        }
                    } else {
                        layout.addView(view);
                    }
                } else {
                    layout.addView(view);
                }
            } else {
                if (this instanceof SlideMenuCenterToolBar) {
                    if (location == LOCATION_LEFT) {
                        layout.addView(view, index);
                    } else if (location == LOCATION_RIGHT) {
                        if (layout.getChildCount() == 0) {
                            layout.addView(view);
                        } else {
                            if (index >= layout.getChildCount()) {
                                layout.addView(view, layout.getChildCount() - 1);
                            } else {
                                layout.addView(view, index);
                            }
                        }
                    } else {
                        layout.addView(view, index);
                    }
                } else {
                    layout.addView(view, index);
                }
            }

            // Deferred through the slot's message queue so that resetParentSize reads child widths
            // after the hierarchy has had a chance to lay out the new view.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    BaseToolBar.this.location = location;
                    resetParentSize(view);
                }
            });
        }
    }

    /**
     * Clears the slot at once. A posted runnable then either adds the new view, which triggers its
     * own resize, or, for null, resizes with no added view so the totals reflect the emptied slot.
     */
    public void repleaceTopView(final int location, final View view) {
        LinearLayout layout = null;
        if (location == LOCATION_LEFT) {
            layout = leftLayout;
        } else if (location == LOCATION_CENTER) {
            layout = centerLayout;
        } else if (location == LOCATION_RIGHT) {
            layout = rightLayout;
        }
        if (layout != null) {
            layout.removeAllViews();
            layout.post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        addBarView(location, view);
                    } else {
                        resetParentSize(null);
                    }
                }
            });
        }
    }


    /**
     * Shared with the posted runnables and tells resetParentSize which slot receives the estimated
     * width. screenWidth holds the last bar width, falling back to MyApplication.width before
     * layout, and iocnSize is an icon edge length in dp.
     */
    public int location;
    public int screenWidth;
    public int iocnSize = 30;

    /**
     * The new view may not be measured yet, so its estimated width is added to the slot named by
     * location on top of the measured child sums. A WRAP_CONTENT result (-2) is replaced by
     * iocnSize dp.
     */
    private void resetParentSize(View view) {
        //获取自身宽度
        screenWidth = getWidth() == 0 ? MyApplication.width : getWidth();
        int leftWidth = getLinearWidth(leftLayout);
        int centerWidth = getLinearWidth(centerLayout);
        int rightWidth = getLinearWidth(rightLayout);
        if (view != null) {
            int addWidth = getAddViewWidth(view);
            if (addWidth == LayoutParams.WRAP_CONTENT) {
                addWidth = Utils.dip2px(getContext(), iocnSize);
            }
            if (location == LOCATION_LEFT) {
                leftWidth += addWidth;
            } else if (location == LOCATION_CENTER) {
                centerWidth += addWidth;
            } else if (location == LOCATION_RIGHT) {
                rightWidth += addWidth;
            }
        }


        setSizeByLCR(leftWidth, centerWidth, rightWidth);

    }

    /**
     * Hook with an empty body that receives the left, center and right width totals for subclasses
     * to apply.
     */
    public void setSizeByLCR(int leftWidth, int centerWidth, int rightWidth) {

    }

    /**
     * Sums getWidth of the direct children, which gives 0 for an empty slot or before layout.
     */
    public int getLinearWidth(LinearLayout layout) {
        int width = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View childAt = layout.getChildAt(i);
            width += childAt.getWidth();
        }
        return width;
    }

    /**
     * Uses the layout params width when params exist, and this can be a negative constant such as
     * WRAP_CONTENT. Otherwise it uses the measured width if nonzero. For an unmeasured ViewGroup
     * it sums each child's positive params width, or 30dp for an ImageView, or text size times
     * characters for a TextView with text, or else 0. At density 3, a 30dp icon (90 px) plus a
     * 2-character label at 42 px gives 174. A plain view falls back to 30dp.
     */
    public int getAddViewWidth(View addView) {
        ViewGroup.LayoutParams layoutParams = addView.getLayoutParams();
        if (layoutParams == null) {
            if (addView.getWidth() == 0) {
                if (addView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) addView;
                    int viewWidth = 0;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View childAt = viewGroup.getChildAt(i);
                        ViewGroup.LayoutParams params = childAt.getLayoutParams();
                        int width = params.width;
                        if (width <= 0) {

                            if (childAt instanceof ImageView) {
                                width = Utils.dip2px(getContext(), 30);
                            } else if (childAt instanceof TextView) {
                                TextView textView = (TextView) childAt;
                                String text = textView.getText().toString();
                                if (!TextUtils.isEmpty(text)) {
                                    width = (int) (textView.getTextSize() * text.length());
                                }
                            }
                        }
                        viewWidth += width;
                    }
                    return viewWidth;
                } else {
                    return Utils.dip2px(getContext(), 30);
                }
            } else {
                return addView.getWidth();
            }
        } else {
            return layoutParams.width;
        }

    }


    /**
     * A non-positive width becomes WRAP_CONTENT, so an empty side wraps its content instead of
     * collapsing. The cast requires the slot's parent to be a LinearLayout.
     */
    public void setParamsWidth(LinearLayout layout, int width) {
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        if (width <= 0) {
            width = LayoutParams.WRAP_CONTENT;
        }
        params.width = width;
        layout.setLayoutParams(params);
    }

    /**
     * Discards any width set by setParamsWidth and returns the slot to wrapping both dimensions.
     */
    public void resetLinearParam(LinearLayout layout) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
    }

    /**
     * The MATCH_PARENT height given to the constructor is overwritten, so the icon is a square of
     * iocnSize dp.
     */
    public ImageView initTopIcon(int resID) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(resID);
        LayoutParams baseParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        baseParam.height = Utils.dip2px(getContext(), iocnSize);
        baseParam.width = Utils.dip2px(getContext(), iocnSize);
        imageView.setLayoutParams(baseParam);
        return imageView;
    }

    /**
     * The whole inflated back layout takes the click listener. On SlideMenuCenterToolBar the right
     * slot is cleared as well.
     */
    public void showBack(OnClickListener clickListener) {
        leftLayout.removeAllViews();
        View inflate = LayoutInflater.from(getContext()).inflate(Res.getLayoutID("back_layout"), null);
        inflate.setOnClickListener(clickListener);
        leftLayout.addView(inflate);
        if (this instanceof SlideMenuCenterToolBar) {
            rightLayout.removeAllViews();
        }
    }

    /**
     * The wider of left and right is used for both sides so the center stays centered. With a
     * width of 1080, left 200, right 120 and center 300, both sides get 200 and the center gets
     * 680. If the parts overflow but the sides fit, the center gets the leftover: left 200 with
     * center 900 gives a center of 680. Otherwise the center keeps its own total.
     */
    public void standCenterBody() {
        if (!standCenter) return;
        int leftWidth = getLinearWidth(leftLayout);
        int centerWidth = getLinearWidth(centerLayout);
        int rightWidth = getLinearWidth(rightLayout);
        int lrWidth = leftWidth > rightWidth ? leftWidth : rightWidth;
        //获取自身宽度
        screenWidth = getWidth() == 0 ? MyApplication.width : getWidth();
        if (2 * lrWidth + centerWidth < screenWidth) {
            setParamsWidth(leftLayout, lrWidth);
            setParamsWidth(rightLayout, lrWidth);
            setParamsWidth(centerLayout, screenWidth - 2 * lrWidth);
        } else {
            if (2 * lrWidth < screenWidth) {
                centerWidth = screenWidth - 2 * lrWidth;
            }
            setParamsWidth(leftLayout, lrWidth);
            setParamsWidth(centerLayout, centerWidth);
            setParamsWidth(rightLayout, lrWidth);
        }
        leftLayout.setGravity(Gravity.LEFT);
        centerLayout.setGravity(Gravity.CENTER);
    }

    public void setStandCenter(boolean standCenter) {
        this.standCenter = standCenter;
    }
}
