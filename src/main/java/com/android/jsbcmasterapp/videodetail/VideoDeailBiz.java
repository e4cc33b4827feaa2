/*
 * Requests a video's detail by appending the given string to the video-detail base address, then
 * hands the result to an OnHttpRequestListener. The response's "data" object is copied field by
 * field into a VideoDetailBean, and its "recommendArticles" array is converted with Gson. The
 * listener gets code 0 and the bean on success, or -1 and null when the request fails or any
 * parsing step throws. Callers share one instance held by the nested holder class.
 */
package com.android.jsbcmasterapp.videodetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDeailBiz {

	/**
	 * Shared converter, used here only to turn the recommended-articles JSON array into bean
	 * objects.
	 */
	public static Gson gson = new Gson();
	public static final String LOCAL_NAVS_FILE = "navs";

	public VideoDeailBiz() {

	}

	/**
	 * The instance is created when the holder class is first loaded; the constructor stays public,
	 * so separate instances can still exist.
	 */
	public static VideoDeailBiz getInstance() {
		return HomBizIntence.homBiz;
	}

	/**
	 * 获取 视频详情
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 */
	public void obtainVideoDetail(Context context,String url,
			final OnHttpRequestListener<VideoDetailBean> listener) {

		// No separator is added, so the caller's string must already carry any needed path or
		// query part.
		ApiRequest.getInstace().getCall(context,
				Urls.VIDEO_DETAIL+url,
				new ApiRequest.OnResponeListener() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// Throws if "data" is missing or not an object, which sends control to
							// the catch block and a failure result.
							JSONObject dataObj = new JSONObject(content).getJSONObject("data");
							VideoDetailBean videoDetailBean=new VideoDetailBean();
							videoDetailBean.url=JsonUtils.validStringIsNullNoDecode(dataObj, "url");
							videoDetailBean.imageUrl=JsonUtils.validStringIsNull(dataObj, "imageUrl");
							videoDetailBean.articleCover=JsonUtils.validStringIsNullNoDecode(dataObj, "articleCover");
							videoDetailBean.globalId=JsonUtils.validStringIsNull(dataObj, "globalId");
							videoDetailBean.title=JsonUtils.validStringIsNullNoDecode(dataObj, "title");
							videoDetailBean.articleFrom=JsonUtils.validStringIsNullNoDecode(dataObj, "articleFrom");
							videoDetailBean.summary=JsonUtils.validStringIsNullNoDecode(dataObj, "summary");
							videoDetailBean.href=JsonUtils.validStringIsNullNoDecode(dataObj, "href");
							videoDetailBean.shareThumbnail=JsonUtils.validStringIsNullNoDecode(dataObj, "shareThumbnail");
							videoDetailBean.publishTime=JsonUtils.validLongIsNull(dataObj, "publishTime");
							videoDetailBean.articleType=JsonUtils.validIntIsNull(dataObj, "articleType");
							videoDetailBean.allowLike=JsonUtils.validIntIsNull(dataObj, "allowLike");
							videoDetailBean.allowComment=JsonUtils.validIntIsNull(dataObj, "allowComment");
							videoDetailBean.viewCount=JsonUtils.validIntIsNull(dataObj, "viewCount");
							videoDetailBean.likeCount=JsonUtils.validIntIsNull(dataObj, "likeCount");
							videoDetailBean.commentCount=JsonUtils.validIntIsNull(dataObj, "commentCount");
							videoDetailBean.isLiked=JsonUtils.validIntIsNull(dataObj, "isLiked");
							videoDetailBean.isFavourite=JsonUtils.validIntIsNull(dataObj, "isFavourite");
							// The anonymous TypeToken subclass keeps the generic type, so Gson
							// builds NewsListBean elements rather than untyped maps.
							Type listType = new TypeToken<List<NewsListBean>>() {
							}.getType();
							JSONArray jsonArray=dataObj.optJSONArray("recommendArticles");
							// When the key is absent or not an array, recommendArticles keeps the
							// bean's default value.
							if(jsonArray!=null){
								videoDetailBean.recommendArticles=gson.fromJson(jsonArray.toString(), listType);
							}
							if (listener != null) {
								listener.onResult(0, null, videoDetailBean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse error is reported through onFailure, so the caller sees
							// the same -1 result as a failed request.
							onFailure(0, null);
						}
					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						if (listener != null) {
							listener.onResult(-1, null, null);
						}
					}
				});
	}

	public static final class HomBizIntence {
		public static final VideoDeailBiz homBiz = new VideoDeailBiz();
	}

	public interface OnNavsListener<T> {
		public void onResult(int result, String message, ArrayList<T> navs,
				List<String> titles);
	}
}
