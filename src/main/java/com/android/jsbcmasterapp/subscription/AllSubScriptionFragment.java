/*
 * Shows subscription channels in two panes: channel names in a left ListView and, on the right, an
 * XRecyclerView holding the selected channel's items. A search bar opens PublishSearchActivity.
 * onCreateView looks up the views, wires the listeners, then calls initData, which checks the
 * network and fetches the channel list through LocalMatrixBiz. The fetched list is stored in
 * right_list and given to the left adapter, and curPos picks which channel's itemLists fill the
 * right pane. Both a left-row click and every reload update curPos and the right adapter. Reloads
 * come from the reload link, handler message 111 and a local broadcast carrying action 114.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.subscription.adapter.LeftListviewAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩阵订阅界面
 */
public class AllSubScriptionFragment extends BaseFragment {
	private RelativeLayout head_rl_search;
	private EditText et_search;
	private ImageView delsearch_btn;
	
	private ListView left_listview;
	private XRecyclerView right_recyclerView;  //具体栏目列表
	private AllSubScriptionFragmentRightAdapter allSubScriptionFragmentRightAdapter;  //具体栏目列表的adpater
    private LeftListviewAdapter leftListviewAdapter;   //左边的adapter
	
	public boolean isFirst = true;
	/**
	 * The latest fetched channel list, shared by the left adapter and the click handler, which
	 * both index into it by row position; it stays null until the first non-empty result.
	 */
	public List<PublishChannelBean> right_list;
	private LinearLayout ll_no_data;
	private LinearLayout ll_no_net;
	private TextView tv_reload;
	
	/**
	 * Index of the selected channel; it survives reloads and is reset to 0 only when the new list
	 * is too short to contain it.
	 */
	private int curPos = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Res.getLayoutID("all_sub_scription_fragment"), container, false);
		initView(view);
		initListener();
		initData();
		return view;
	}
	private void initView(View rootView) {
		ll_no_data = (LinearLayout) getView(rootView,Res.getWidgetID("ll_no_data"));
		ll_no_net = (LinearLayout) getView(rootView,Res.getWidgetID("ll_no_net"));
		tv_reload = (TextView) getView(rootView,Res.getWidgetID("tv_reload"));
		
		head_rl_search = (RelativeLayout)getView( rootView,Res.getWidgetID("head_rl_search"));
		delsearch_btn = (ImageView) getView(rootView,Res.getWidgetID("delsearch_btn"));
		et_search = (EditText) getView(rootView,Res.getWidgetID("et_search"));
		left_listview = (ListView) getView(rootView,Res.getWidgetID("left_listview"));
		right_recyclerView = (XRecyclerView) getView(rootView,Res.getWidgetID("right_recyclerView"));
		ViewTool.setListviewStyleVertical(getActivity(), right_recyclerView);
		 
		leftListviewAdapter = new LeftListviewAdapter(getActivity());
		left_listview.setAdapter(leftListviewAdapter);
		
		allSubScriptionFragmentRightAdapter = new AllSubScriptionFragmentRightAdapter(getActivity());
		right_recyclerView.setAdapter(allSubScriptionFragmentRightAdapter);
	}
	
	
	private void initListener() {

		// The search icon becomes the text box's left compound drawable, drawn at its intrinsic
		// size.
		Drawable drawable = getResources().getDrawable(R.mipmap.subscribe_search);
		et_search.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		// With pull-to-refresh and load-more both off, the right pane changes only through row
		// clicks and initData.
		right_recyclerView.setLoadingMoreEnabled(false);
		right_recyclerView.setPullRefreshEnabled(false);
		
		head_rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSoftKeyBoard(getActivity(),et_search);
			}
		});

		//左侧点击切换
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Row i of the left list is channel i of right_list, because the left adapter
				// holds that same list. Clicking row 2 shows right_list.get(2).itemLists and
				// passes 2 to the left adapter.
				curPos = i;
				PublishChannelBean mBean = right_list.get(curPos) ;
				allSubScriptionFragmentRightAdapter.setData(mBean.itemLists);
				leftListviewAdapter.setPosition(i);
			}
		});
		//软键盘监听
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
				// 3 is EditorInfo.IME_ACTION_SEARCH; any other action falls through to return
				// false.
				if (actionId==3) {    //点击了键盘上的搜索键
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
				    if (imm.isActive()) {  
					    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);   
					}
					String et_str = et_search.getText().toString();
					if (et_str.trim().isEmpty()) {
						ToastUtils.showShort(getActivity(), "搜索内容不能为空");
						// A blank query shows a toast and leaves the action unconsumed.
						return false;
					}else {
						//打开搜索页面
						startActivity(new Intent(getActivity(),PublishSearchActivity.class)
								.putExtra("value", et_str));
						return true;
					}
				}
				
				return false;
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// handler is assigned later in this method. Each edit, including the clear
				// button's setText(null), posts message 0 to recheck the clear button's
				// visibility.
				handler.sendEmptyMessage(0);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		delsearch_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				et_search.setText(null);
			}
		});
		
		tv_reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		// Registered here and unregistered in onDestroy; only an intent whose int extra action is
		// 114 triggers a reload.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
		// The no-argument Handler binds to the looper of the thread running initListener, which is
		// the thread that called onCreateView.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String et = et_search.getText().toString();
					if (!"".equals(et)) {
						delsearch_btn.setVisibility(View.VISIBLE);
					}else {
						delsearch_btn.setVisibility(View.GONE);
					}
					break;
				// 111 reruns the fetch.
				case 111:
					initData();
					break;
					
				}
			}
		};
			
	}
	
	public Handler handler;
	
	BroadcastReceiver localReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which does nothing.
			int action = intent.getIntExtra("action", 0);
			if (action == 114) {
				initData();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Paired with the registration made in initListener.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
		super.onDestroy();
	}
	
	private void initData() {
		int type = NetTools.getInstance().getNetworkState(getActivity());
		// When offline, both panes are hidden, no request is made, and the no-network panel offers
		// the reload link.
		if (type == 0) {
			left_listview.setVisibility(View.GONE);
			right_recyclerView.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			return;
		}
		ll_no_net.setVisibility(View.GONE);
		LocalMatrixBiz.getInstance().obtainSubList(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
			
			@Override
			public void onResult(int resultCode, String msg, ArrayList<PublishChannelBean> list) {
				if (list != null && list.size() > 0) {
					ll_no_data.setVisibility(View.GONE);
					left_listview.setVisibility(View.VISIBLE);
					right_recyclerView.setVisibility(View.VISIBLE);
				
					// Channels whose itemLists is null or empty are kept, so they still appear on
					// the left.
					right_list = list;
					// The left adapter receives the same list object, which keeps its row
					// positions aligned with right_list indexes.
					leftListviewAdapter.setData(right_list);
					
					// A stored curPos may be past the end of a shorter new list. In that case the
					// selection goes back to the first channel. When the channel's itemLists is
					// null, the right adapter keeps its previous data.
					if (curPos >= right_list.size()) {
						curPos = 0;
						leftListviewAdapter.setPosition(0);
					}
					// After the reset this check always holds for a non-empty list. For curPos 2
					// and a new list of 4, the selection stays at 2 and channel 2's items are
					// shown without calling setPosition again.
					if (curPos < right_list.size()) {
						if (right_list.get(curPos).itemLists != null) {
							allSubScriptionFragmentRightAdapter.setData(right_list.get(curPos).itemLists);
						}
					}
					
					
				}else {
					// On an empty result both lists are hidden.
					ll_no_data.setVisibility(View.VISIBLE);
					left_listview.setVisibility(View.GONE);
					right_recyclerView.setVisibility(View.GONE);
				}
			}
		});
	}
	
}
