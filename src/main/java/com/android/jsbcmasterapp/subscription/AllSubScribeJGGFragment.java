/*
 * Shows subscription channels in one vertical XRecyclerView, with a search bar that opens
 * PublishSearchActivity. onCreateView looks up the views, wires the listeners, then calls
 * initData. initData checks the network, fetches the channel list through LocalMatrixBiz, removes
 * channels that have no items, and gives the rest to the adapter while switching the no-network
 * and no-data panels. Each text change posts message 0 to handler, which shows or hides the clear
 * button. Handler message 111, a local broadcast carrying action 114 and the reload link all rerun
 * initData.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScribeJGGAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩阵订阅界面,使用xrecyclerview实现
 */
public class AllSubScribeJGGFragment extends BaseFragment {
	private RelativeLayout head_rl_search;
	private EditText et_search;
	private ImageView delsearch_btn;
	
	private XRecyclerView right_recyclerView;
	private AllSubScribeJGGAdapter subScribeJGGAdapter;
	
	public boolean isFirst = true;
	/**
	 * This is the list object the fetch callback received, after channels with no items were
	 * removed from it in place; it is what the adapter was last given.
	 */
	public List<PublishChannelBean> right_list;
	private LinearLayout ll_no_data;
	private LinearLayout ll_no_net;
	private TextView tv_reload;
	
	private int curPos = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(Res.getLayoutID("all_sub_scription_jgg_fragment"), container, false);
		// initView must come first, because initListener and initData both use the views it looks
		// up.
		initView(view);
		initListener();
		initData();
		return view;
	}
	private void initView(View rootView) {
		ll_no_data = (LinearLayout) getView(rootView,Res.getWidgetID("ll_no_data"));
		ll_no_net = (LinearLayout) getView(rootView,Res.getWidgetID("ll_no_net"));
		tv_reload = (TextView) getView(rootView,Res.getWidgetID("tv_reload"));
		head_rl_search = (RelativeLayout) getView(rootView,Res.getWidgetID("head_rl_search"));
		delsearch_btn = (ImageView) getView(rootView,Res.getWidgetID("delsearch_btn"));
		et_search = (EditText) getView(rootView,Res.getWidgetID("et_search"));
		
		
		right_recyclerView = (XRecyclerView) getView(rootView,Res.getWidgetID("right_recyclerView"));
		ViewTool.setListviewStyleVertical(getActivity(), right_recyclerView);
		subScribeJGGAdapter = new AllSubScribeJGGAdapter(getActivity());
		right_recyclerView.setAdapter(subScribeJGGAdapter);

	}
	
	/**
	 * Assigned only near the end of initListener; the text watcher and any sender of message 111
	 * post to it.
	 */
	public Handler handler;
	private void initListener() {
		// With pull-to-refresh and load-more both off, the list changes only through initData.
		right_recyclerView.setLoadingMoreEnabled(false);
		right_recyclerView.setPullRefreshEnabled(false);
		head_rl_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.showSoftKeyBoard(getActivity(),et_search);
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
						// Returning false leaves the action unconsumed; true marks it handled once
						// the search page has been started.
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
				// Fires for every edit, including the setText(null) from the clear button, so
				// message 0 rechecks the clear button's visibility after each change.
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
				// Clearing goes through the text watcher, which then hides this button.
				et_search.setText(null);
			}
		});
		
		tv_reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		
		// Registered here and unregistered in onDestroy; a broadcast carrying action 114 reloads
		// the list.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter("com.android.jsbcmasterapp.localbroadcast_action"));
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				// The clear button is visible only while the box holds any text.
				case 0:
					String et = et_search.getText().toString();
					if (!"".equals(et)) {
						delsearch_btn.setVisibility(View.VISIBLE);
					}else {
						delsearch_btn.setVisibility(View.GONE);
					}
					break;
				case 111:
					initData();
				
					break;
					
				}
				// Returning false lets Handler also run its own handleMessage, which is not
				// overridden here.
				return false;
			}
		});
	}
	
	BroadcastReceiver localReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, so only an explicit 114 triggers a reload.
			int action = intent.getIntExtra("action", 0);
			if (action == 114) {
				initData();
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters the same localReceiver instance that initListener registered.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
		super.onDestroy();
	}
	
	private void initData() {
		int type = NetTools.getInstance().getNetworkState(getActivity());
		// A state of 0 counts as offline: the list is hidden, the no-network panel is shown and no
		// request is made, leaving the reload link to retry.
		if (type == 0) {
			right_recyclerView.setVisibility(View.GONE);
			ll_no_net.setVisibility(View.VISIBLE);
			return;
		}
		ll_no_net.setVisibility(View.GONE);
		// The views are updated only inside this callback, once the request answers.
		LocalMatrixBiz.getInstance().obtainSubList(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
			
			@Override
			public void onResult(int resultCode, String msg, ArrayList<PublishChannelBean> list) {
				if (list != null && list.size() > 0) {
					ll_no_data.setVisibility(View.GONE);
					right_recyclerView.setVisibility(View.VISIBLE);

					right_list = list;
					//移除无数据项
					if(right_list!=null&& !right_list.isEmpty()){
						// Iterating from the end keeps the unvisited indexes valid while removing.
						// For [A(empty), B, C(null)], i=2 drops C, i=1 keeps B and i=0 drops A,
						// leaving [B].
						for (int i=right_list.size()-1;i>=0;i--){
							if (right_list.get(i).itemLists==null|| right_list.get(i).itemLists.isEmpty()){
								right_list.remove(i);
							}
						}
					}
					subScribeJGGAdapter.setData(right_list);
					// If every channel was dropped, the adapter receives an empty list and the
					// no-data panel appears, while the recycler stays visible.
					if (right_list.isEmpty()) {
						ll_no_data.setVisibility(View.VISIBLE);
					}

				}else {
					// On a null or empty result only the no-data panel changes; the recycler keeps
					// its earlier visibility and data.
					ll_no_data.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
}
