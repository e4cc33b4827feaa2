/*
 * Holds an article's detail fields on top of NewsListBean and builds the HTML page shown for it.
 * getContent picks a font-size stylesheet from currentSize. It uses local asset or WEB_HOST
 * stylesheet URLs depending on network state, then adds an optional custom font style, script
 * tags, fixed inline CSS and the body content. replacePic strips img tags from that content when
 * the network state is 0. setParams marks the bundle with the image translucent theme flag before
 * delegating to the superclass.
 */
package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailBean extends NewsListBean {

	/**
	 * The non-greedy group makes each match stop at the first '>', so every img tag is matched on
	 * its own.
	 */
	private static final String IMAGE_REGULAR = "<img(.*?)>";
	private static final String MYFONT_STYLE = "<style type=\"text/css\">\n" + "@font-face {\n" + "    font-family: MyFont;\n"
			+ "    src: url(\"file:///android_asset/myfont.otf\")\n" + "}\n" + ".title {\n" + "    font-family: MyFont;\n" + "}\n"
			+ "</style>";

	private String getMyfontStyle(){
		if(TextUtils.isEmpty(AppSettingConfig.fontNameNormal))return  "";
		StringBuffer sb = new StringBuffer();
		sb.append("<style type=\"text/css\">\n")
				.append("@font-face {\n") .append("    font-family: MyFont;\n")
				.append("    src: url(\"file:///android_asset/"+AppSettingConfig.fontNameNormal+AppSettingConfig.fontNormalType+"\")\n")
				.append("}\n")
				.append("body {\n")
				.append("    font-family: MyFont;\n")
				.append("}\n")
				.append("</style>");
		return sb.toString();
	}
	public int isFavourite;//是否收藏
	public String url;
	public String htmlContent;
	public List<NewsListBean> recommendArticles;//相关推荐
	public List<NewsListBean> ads; //广告
	public String shareThumbnail;
	public int isLiked; // 是否需要喜欢
	public String tag;

	public String getContent(Context context,String name, String title, int currentSize, String bodyContent,PubLishBean record,String time,String keywords) {
		 // Keywords longer than 20 characters are cut to their first 20 plus "...", so a
		 // 25-character string becomes 23 characters; null, empty or short values stay as they
		 // are.
		 keywords = TextUtils.isEmpty(keywords) || keywords.length()<=20?keywords:keywords.substring(0,20)+"...";
			String styleFile = "news-part-fontsize.css";
			// currentSize 0 to 3 selects the s, default, b and sb stylesheets; any other value
			// keeps the default file.
			switch (currentSize){
				case 0:
					styleFile = "news-part-fontsize-s.css";
					break;
				case 1:
					styleFile = "news-part-fontsize.css";
					break;
				case 2:
					styleFile = "news-part-fontsize-b.css";
					break;
				case 3:
					styleFile = "news-part-fontsize-sb.css";
					break;
				default:
					break;
			}

	 	// When getNetworkState returns 0, both stylesheets come from assets and the size sheet is
	 	// always the default one, so currentSize only matters online; the script tags always point
	 	// to WEB_HOST.
	 	String head = "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
					"\n" +
					"<head>\n" +
					"    <meta name=\"viewport\"\n" +
					"        content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />\n" +
					"    <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" +
			 "<title>"+title+"</title>"+
					"    <link rel=\"stylesheet\" href=\"" +(NetTools.getInstance().getNetworkState(context) == 0? "file:///android_asset/news-part.css":ConstData.WEB_HOST+"common/news-part.css")+ "\" type=\"text/css\" />\n" +
					"    <link href=\""+(NetTools.getInstance().getNetworkState(context) == 0? "file:///android_asset/news-part-fontsize.css":ConstData.WEB_HOST+"common/"+styleFile)+"\" rel=\"stylesheet\" type=\"text/css\">\n" +
					getMyfontStyle()+ " <script src=\""+ConstData.WEB_HOST+"common/jquery-3.3.1.min.js\"></script>\n" + " <script src=\""+ConstData.WEB_HOST+"common/jquery.mobile-events.min.js\"></script>\n" + " <script src=\""+ConstData.WEB_HOST+"common/news-part.js\"></script>\n" +
					"</head>\n" +
					"<style>\n" +
					"    * {\n" +
					"        margin: 0;\n" +
					"        padding: 0\n" +
					"    }\n" +
					"\n" +
					"    .info {\n" +
					"        display: flex;\n" +
					"        width: 100%;\n" +
					"        justify-content: flex-start;\n" +
					"        padding: 0 4%;\n" +
					"        margin:10px 0;\n" +
					"    }\n" +
					"\n" +
					"    .info img {\n" +
					"        width: 28px;\n" +
					"        height: 28px;\n" +
					"        border-radius: 100%;\n" +
					"        margin-right: 5px;\n" +
					"        margin-top: 7px;\n" +
					"    }\n" +
					"\n" +
					"    .from {\n" +
					"        overflow: hidden;\n" +
					"        flex: 1;\n" +
					"    }\n" +
					"\n" +
					"    .from p {\n" +
					"        font-size: 15px;\n" +
					"    }\n" +
					"\n" +
					"    .from-main {\n" +
					"        overflow: hidden;\n" +
					"    }\n" +
					"\n" +
					"    .from-main span {\n" +
					"        font-size: 12px;\n" +
					"        color: #ccc;\n" +
					"        margin-right: 5px;\n" +
					"    }\n" +
					"</style>" +
					"<body>\n" +
					"    <div class=\"content\" id=\"app_news_content\">";

		// The body content goes after two non-breaking-space entities, once replacePic has run on
		// it.
		String bottom = "&nbsp&nbsp" + replacePic(context,bodyContent) + "</body></html>";

		return head + bottom;

	}

	private String replacePic(Context context,String content) {
 		// Runs only when getNetworkState returns 0 and JsonUtils.checkStringIsNull accepts the
 		// content; in every other case the content is returned unchanged.
 		if(NetTools.getInstance().getNetworkState(context) == 0&& JsonUtils.checkStringIsNull(content)){
			Pattern p = Pattern.compile(IMAGE_REGULAR);
			Matcher m = p.matcher(content);
			while (m.find()) {
				String imgStr = m.group();
				if (JsonUtils.checkStringIsNull(imgStr)) {
					// replace removes every copy of the matched tag at once; the matcher keeps
					// scanning the original string, so reassigning content does not disturb the
					// loop.
					content = content.replace(imgStr, "");
				}
			}
		}
		return content;
	}

	@Override
	public void setParams(Bundle bundle, NewsListBean bean) {
		// The flag is put in the bundle before super.setParams runs, so the superclass already
		// sees it.
		bundle.putBoolean("isImageTranslucentTheme",true);
		super.setParams(bundle, bean);
	}
}
