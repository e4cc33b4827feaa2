package com.android.jsbcmasterapp.videodetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * Video article detail (article/video/{globalId}): the list fields plus the play url, like and
 * favourite state and the recommended videos.
 */
public class VideoDetailBean extends NewsListBean {
	public String url;
	public String shareThumbnail;
	public int isLiked;
	public int isFavourite;
	public List<NewsListBean> recommendArticles;
}
