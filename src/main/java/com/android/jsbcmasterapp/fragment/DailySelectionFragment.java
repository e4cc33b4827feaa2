/*
 * Shows one day's selected news under a date header, lets the user pick an earlier day, and pages
 * through that day's articles. When the view is created, the widgets and header are built, today's
 * date goes through setPageDate, and the bar button and list callbacks are wired. setPageDate
 * fills the header and, when the date changes, calls getDataOfDate, which requests up to 20
 * articles for daySelectedId and currentDate starting at orderIndex. The response goes through
 * initTestSceneList into newsListBeans, the list shared with the adapter, and then decides whether
 * the no-network or no-data view is shown.
 */
package com.android.jsbcmasterapp.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.DailySelectionAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.LunarCalendarUtil;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.baseview.CTextView;
import com.bigkoo.pickerview.utils.LunarCalendar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailySelectionFragment extends BaseFragment {

    private XRecyclerView rlvDailySelection;
    private LinearLayout tvNoNet;
    private CTextView tvNoData;

    /**
     * Backing list handed to the adapter by reference; a refresh clears it, a load-more appends to
     * it, and its last item supplies the next page's start position.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private DailySelectionAdapter adapter;

    /**
     * Inflated in getLayoutId and given its click listener in initEvent, so initEvent relies on
     * getLayoutId having run first.
     */
    private View rightView;
    private View dateHeader;
    //日，月份加年
    private TextView tvDay, tvMothYear;
    //农历
    private TextView tvChina;
    //节日
    private TextView tvFestival;
    private TextView tvTopName;
    //当前选择的日期 yyyy-MM-dd
    private String currentDate = "";
    //当时title的id
    private String daySelectedId = "35884";
    //分页的起始序号
    private int orderIndex;

    /**
     * Besides returning the content layout, this sets up the bar: a back button, the right-hand
     * view that opens the date picker, and the divider when view_line exists.
     */
    @Override
    protected int getLayoutId() {
        showBack();
        rightView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("view_daily_title_right"), null);
        addBarRight(rightView);
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        return Res.getLayoutID("activity_daily_selection");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initData, because initData calls setPageDate, which writes to
        // the header text views and the list created there; initEvent then hooks up the listeners.
        initView(view);
        initData();
        initEvent();
    }

    private void initView(View view) {
        rlvDailySelection = (XRecyclerView) view.findViewById(Res.getWidgetID("rlv_daily_selection"));
        tvNoNet = (LinearLayout) view.findViewById(Res.getWidgetID("tv_no_net"));
        tvNoData = (CTextView) view.findViewById(Res.getWidgetID("tv_no_data"));

        // Created without data; initTestSceneList assigns the list later.
        adapter = new DailySelectionAdapter(getActivity(), null);
        rlvDailySelection.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlvDailySelection.setAdapter(adapter);
        dateHeader = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("view_daily_selection_header"), null);
        // The date header is added as a list header, so it scrolls with the articles.
        rlvDailySelection.addHeaderView(dateHeader);

        tvDay = dateHeader.findViewById(Res.getWidgetID("tv_date_day"));
        tvMothYear = dateHeader.findViewById(Res.getWidgetID("tv_date_month_year"));
        tvChina = dateHeader.findViewById(Res.getWidgetID("tv_date_china"));
        tvFestival = dateHeader.findViewById(Res.getWidgetID("tv_date_festival"));
        tvTopName = dateHeader.findViewById(Res.getWidgetID("tv_date_name"));
        setFont(tvDay);
        setFont(tvMothYear);
        setFont(tvChina);
        setFont(tvFestival);
        setFont(tvTopName);


    }

    private void setFont(TextView tv) {
        // Each call loads the font asset anew; if that fails, the exception is only printed and
        // the view keeps its current typeface, while font padding is still removed below.
        try {
            //该字体为中文字体

            Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "SourceHanSerifCN-Heavy.otf");
            tv.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv.setIncludeFontPadding(false);
    }

    private void initData() {
        // The id argument replaces the field's default; if the key is absent it becomes an empty
        // string.
        daySelectedId = getArguments().getString("id", "");
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the fourth month comes back as 3 and is passed on as 4.
        int mouth = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        setPageDate(calendar.get(Calendar.YEAR), mouth, day);
    }

    private void initEvent() {
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedDate();
            }
        });
        rlvDailySelection.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides both empty-state views and reloads the first page;
                // load-more does the same but continues after the last loaded item.
                tvNoData.setVisibility(View.GONE);
                tvNoNet.setVisibility(View.GONE);
                getDataOfDate(false);
            }

            @Override
            public void onLoadMore() {
                tvNoData.setVisibility(View.GONE);
                tvNoNet.setVisibility(View.GONE);
                getDataOfDate(true);
            }
        });

    }

    /**
     * 弹出日历选择
     */
    private void selectedDate() {

        // The picker starts at today and is capped at the current moment, so later days cannot be
        // chosen.
        Calendar calendar = Calendar.getInstance();
        // 创建一个时间选择器对象的实例
        final DatePickerDialog mDialog = new DatePickerDialog(getActivity(), null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));

        // 获取时间选择器视图
        // 设置时间上限，即这天之后的时间都将不可用
        mDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // 确定按钮
        mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "确定",
                new DialogInterface.OnClickListener() {
                    /**
                     * 在这个函数中对选择的时间进行处理
                     * @param dialog the dialog that received the click
                     * @param which the button that was clicked (ex.
                     * {@link DialogInterface#BUTTON_POSITIVE}) or the position
                     */
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 先移除焦点
                        View focus = mDialog.getCurrentFocus();
                        // Focus is cleared before the values are read so that a value still being
                        // edited in the picker is committed first.
                        if (focus != null) {
                            focus.clearFocus();
                        }
                        // 获取当前选择的年月日
                        DatePicker datePicker = mDialog.getDatePicker();
                        int year = datePicker.getYear();
                        int monthOfYear = datePicker.getMonth();
                        int dayOfMonth = datePicker.getDayOfMonth();
                        // getMonth is zero-based, hence the +1 before formatting and before
                        // setPageDate.
                        int month = monthOfYear + 1;

                        // The picked day is formatted as a yyyy/MM/dd string and converted to a
                        // timestamp for the check below.
                        long date = Utils.changeDate2Stamp(year + "/" + (month < 10 ? "0" + month : month) + "/" +
                                (dayOfMonth > 10 ? dayOfMonth : "0" + dayOfMonth), "yyyy/MM/dd");

                        // Only a date whose timestamp lies before the current time is applied;
                        // otherwise a toast reports the choice as wrong and the page keeps its
                        // date.
                        if (System.currentTimeMillis() > date) {
                            setPageDate(year, month, dayOfMonth);
                        } else {
                            Toast.makeText(getActivity(), "日期选择不对", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 取消按钮
        mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消不做处理
                    }
                });
        mDialog.show();
    }

    /**
     * 设置标题的年月日
     */
    private void setPageDate(int year, int month, int day) {
        // Month and day are zero-padded, so month 3 and day 7 give the year followed by -03-07,
        // the form compared with currentDate and sent with the request.
        String date = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day > 9 ? day : "0" + day);
        // The header shows the padded day, such as 07, and the month abbreviation followed by the
        // year, such as MAR. and then the year.
        tvDay.setText("" + (day > 9 ? day : "0" + day));
        tvMothYear.setText(getMothString(month) + year);
        // Elements 1 and 2 of the converted lunar date build the lunar label; a lunar text in the
        // server response can replace it later.
        int[] lunar = LunarCalendar.solarToLunar(year, month, day);
        tvChina.setText("农历" + LunarCalendarUtil.getChinaMothDay(lunar[1], lunar[2]));
        // The header is refreshed every time, but the list reloads only when the date really
        // changes, so picking the same day again fetches nothing; the festival label stays hidden
        // until the new response supplies one.
        if (!date.equals(currentDate)) {
            currentDate = date;
            tvFestival.setVisibility(View.GONE);
            getDataOfDate(false);
        }

    }

    /**
     * 获取某一天的新闻
     * false:第一次加载
     * true:加载更多
     */
    private void getDataOfDate(boolean isLoadMore) {

        // Before any date is set there is nothing to request, so only the refresh or load-more
        // indicator is stopped.
        if (TextUtils.isEmpty(currentDate)) {
            rlvDailySelection.refreshOrLoadMoreComplate(isLoadMore);
            return;
        }
        tvNoNet.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);

        // A refresh starts from position 0; a load-more continues from the orderIndex of the last
        // loaded article, narrowed to int, or from 0 when nothing is loaded yet.
        if (!isLoadMore) {
            orderIndex = 0;
        } else {
            if (newsListBeans.isEmpty()) {
                orderIndex = 0;
            } else {
                //返回数据orderIndex
                orderIndex = (int) newsListBeans.get(newsListBeans.size() - 1).orderIndex;
            }
        }


        // Requests a page of 20 articles for the column id and the chosen day.
        HomBiz.getInstance().obtainDailySelection(getActivity(), daySelectedId, currentDate, orderIndex, 20, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int errorCode, String msg, NavChildBean data) {
                // The response is merged first so the empty-state checks below see the updated
                // list.
                initTestSceneList(isLoadMore, data);
                //当没数据的时候显示无网无数据
                if (!NetTools.getInstance().hasNet(getActivity()) && newsListBeans.isEmpty()) {
                    tvNoNet.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                } else {
                    tvNoNet.setVisibility(View.GONE);
                    // With a network, or with items already loaded, the no-data view appears only
                    // when the merged list is empty, for example after a refresh that returned no
                    // articles.
                    if (newsListBeans.size() == 0) {
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        tvNoData.setVisibility(View.GONE);
                    }

                }
                // The indicator is stopped on every response, whatever its outcome.
                rlvDailySelection.refreshOrLoadMoreComplate(isLoadMore);
            }
        });

    }

    /**
     * 检测什么时候显示无网无数据
     */
    private void checkResultIsNull(List<NewsListBean> list) {
        if (!NetTools.getInstance().hasNet(getActivity()) && list.isEmpty()) {
            tvNoNet.setVisibility(View.VISIBLE);
        } else {
            tvNoNet.setVisibility(View.GONE);
            if (list.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置场景新闻列表
     */
    private void initTestSceneList(boolean isLoadMore, NavChildBean caseBean) {

        // A null response empties the list on refresh; on load-more the loaded items are kept
        // unchanged.
        if (caseBean != null) {
            if (caseBean.calendarData != null) {
                //节日
                if (!TextUtils.isEmpty(caseBean.calendarData.holiday)) {
                    // A non-empty holiday text is shown in the festival label; an empty one hides
                    // the label, and an empty lunar text keeps the locally computed one.
                    tvFestival.setText(caseBean.calendarData.holiday);
                    tvFestival.setVisibility(View.VISIBLE);
                } else {
                    tvFestival.setVisibility(View.GONE);
                }
                //农历
                if (!TextUtils.isEmpty(caseBean.calendarData.lunar)) {
                    tvChina.setText("农历" + caseBean.calendarData.lunar);
                }

            }
            // Refresh replaces the list's contents and load-more appends to them; the adapter gets
            // the same list instance before it is told to redraw.
            if (!isLoadMore) {
                newsListBeans.clear();
            }
            newsListBeans.addAll(caseBean.articles);
            adapter.list = newsListBeans;
            adapter.notifyDataSetChanged();
        } else {
            if (!isLoadMore) {
                newsListBeans.clear();
                adapter.list = newsListBeans;
                adapter.notifyDataSetChanged();
            }
        }

    }

    //获取月份
    private String getMothString(int mouth) {
        // Maps months 1 to 12 to English abbreviations, so 3 becomes MAR.; any other value yields
        // an empty string, which leaves only the year in the header.
        switch (mouth) {
            case 1:
                return "JAN.";
            case 2:
                return "FEB.";
            case 3:
                return "MAR.";
            case 4:
                return "APR.";
            case 5:
                return "MAY.";
            case 6:
                return "JUN.";
            case 7:
                return "JUL.";
            case 8:
                return "AUG.";
            case 9:
                return "SEP.";
            case 10:
                return "OCT.";
            case 11:
                return "NOV.";
            case 12:
                return "DEC.";
            default:
                return "";

        }
    }
}
