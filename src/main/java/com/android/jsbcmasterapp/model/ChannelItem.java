/*
 * Serializable channel or node entry that carries display text, ids, nested child entries and grid
 * layout settings. The constructors fill different subsets of fields and leave isHideSearch true
 * and index -1 unless those are passed in. getName and getArticleType derive their results instead
 * of just returning a field.
 */
package com.android.jsbcmasterapp.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 可序列化的频道对象
 */
public class ChannelItem extends BaseBean implements Serializable {

	/**
	 * Fixed so that instances serialized earlier still read back after compatible field changes.
	 */
	private static final long serialVersionUID = -6465237897027410019L;
	
	/**
	 * 条目的唯一标识
	 */
	public int id;

	/**
	 * 条目名称
	 */
	public String name;

	/**
	 * 条目在数据源中的位置
	 */
	public Integer orderId;

	/**
	 * 是否选中
	 */
	public Integer selected;

	/**
	 * 文章的ID
	 */
	public int articleId;

	/**
	 * 新闻文章的ID
	 */
	public String globalId;

	/**
	 * 文章的类型
	 */
	private int articleType;

	/**
	 * 结点的类型
	 */
	private int nodeType;

	/**
	 * 文章跳转类型 URL    文章详情跳转
	 */
	public String url;

	public String extraId;

	private String nodePic;

	public List<ChannelItem> child;

	/**
	 * 模块唯一标识
	 */
	public String moduleName;

	/**
	 * 标题
	 */
	public String nodeName;

	public String orderNumber;


	/**
	 * 图片的宽高比例
	 */
	public double ratio;

	/**
	 * 是否隐藏搜索条
	 */
	public boolean isHideSearch = true;

	/**
	 * 记录点击的同一级别在一起Items中具体的那一个Item的下标，用于滑动到所在位置
	 */
	public int index = -1;

	/**
	 * 默认样式
	 */
	public int bannerStyle;

	/**
	 * 按钮 排参数
	 */
	public int buttonRowCount, buttonColumnCount, nodeLevel;

	public ChannelItem(){}

	/**
	 * The int arguments are boxed into the Integer fields orderId and selected; the other
	 * constructors leave both null.
	 */
	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public ChannelItem(int nodeType, int id) {
		this.nodeType = nodeType;
		this.id = id;
	}

	public ChannelItem(int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount) {
		this.nodeType = nodeType;
		this.id = id;
		this.ratio = ratio;
		this.buttonRowCount = buttonRowCount;
		this.buttonColumnCount = buttonColumnCount;
	}

	public ChannelItem(boolean isHideSearch, int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount) {
		this.isHideSearch = isHideSearch;
		this.nodeType = nodeType;
		this.id = id;
		this.ratio = ratio;
		this.buttonRowCount = buttonRowCount;
		this.buttonColumnCount = buttonColumnCount;
	}

	/**
	 * Only this constructor sets index; the others keep -1.
	 */
	public ChannelItem(boolean isHideSearch, int nodeType, int id, double ratio, int buttonRowCount, int buttonColumnCount, int index) {
		this.isHideSearch = isHideSearch;
		this.nodeType = nodeType;
		this.id = id;
		this.ratio = ratio;
		this.buttonRowCount = buttonRowCount;
		this.buttonColumnCount = buttonColumnCount;
		this.index = index;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		// Falls back to nodeName when name is null or empty, e.g. an empty name with nodeName
		// Sports gives Sports.
		return TextUtils.isEmpty(name) ? nodeName:name;
	}

	public int getOrderId() {
		// Unboxes the Integer field, so this requires orderId to have been set and throws
		// NullPointerException while it is null.
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public int getArticleType() {
		// A Node item (100) with a non-empty child list is reported as Node_10001 (10001). The
		// rewrite is stored back into articleType, so later calls keep returning 10001 even after
		// child is cleared or replaced.
		if (100 == articleType && getChild() != null && !getChild().isEmpty())
			articleType = 10001;

		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getButtonRowCount() {
		return buttonRowCount;
	}

	public void setButtonRowCount(int buttonRowCount) {
		this.buttonRowCount = buttonRowCount;
	}

	public int getButtonColumnCount() {
		return buttonColumnCount;
	}

	public void setButtonColumnCount(int buttonColumnCount) {
		this.buttonColumnCount = buttonColumnCount;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public List<ChannelItem> getChild() {
		return child;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNodePic() {
		return nodePic;
	}

	public void setNodePic(String nodePic) {
		this.nodePic = nodePic;
	}

	public void setExtraId(String extraId) {
		this.extraId = extraId;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
	}

	public String getValue() {
		// Concatenates without separators and uses the raw name field, not getName: id 5, null
		// name and node type 3 give ID:5NodeName:nullNodeType:3.
		return "ID:" + id + "NodeName:" + name + "NodeType:" + getNodeType();
		
	}

	@Override
	public String toString() {
		// Reports only id, name and selected.
		return "ChannelItem [id=" + id + ", name=" + name + ", selected=" + selected + "]";
	}

}
