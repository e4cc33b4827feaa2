/*
 * Resolves app resources by name at runtime through Resources.getIdentifier, using the package
 * name and Resources stored by init. init must run before any lookup, since every method except
 * the two styleable readers uses the static resources field. A name that matches nothing yields id
 * 0, and the methods that load a value for that id then throw Resources.NotFoundException.
 */
package com.android.jsbcmasterapp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

public class Res {
	private static Context mContext;
	private static String pkgName;
	private static Resources resources;
	
	/**
	 * The package name stored here decides where every getIdentifier lookup searches.
	 */
	public static void init(Context context) {
		mContext = context;
		pkgName = mContext.getPackageName();
		resources = mContext.getResources();
	}
	
	public static int getLayoutID(String layoutName) {
		return resources.getIdentifier(layoutName, "layout", pkgName);
	}
	
	public static int getWidgetID(String widgetIDName) {
		return resources.getIdentifier(widgetIDName, "id", pkgName);
	}
	
	public static int getAnimID(String animName) {
		return resources.getIdentifier(animName, "anim", pkgName);
	}
	
	public static int getXmlID(String xmlName) {
		return resources.getIdentifier(xmlName, "xml", pkgName);
	}
	
	public static XmlResourceParser getXml(String xmlName) {
		int xmlID = getXmlID(xmlName);
		return resources.getXml(xmlID);
	}
	
	public static int getRawID(String rawName) {
		return resources.getIdentifier(rawName, "raw", pkgName);
	}
	
	public static int getDrawableID(String drawableName) {
		return resources.getIdentifier(drawableName, "drawable", pkgName);
	}
	
	public static int getMipMapID(String mipMapName) {
		return resources.getIdentifier(mipMapName, "mipmap", pkgName);
	}
	
	public static Drawable getDrawable(String drawableName) {
		int drawableID = getDrawableID(drawableName);
		return resources.getDrawable(drawableID);
	}
	
	public static int getAttrID(String attrName) {
		return resources.getIdentifier(attrName, "attr", pkgName);
	}
	
	public static int getDimenID(String dimenName) {
		return resources.getIdentifier(dimenName, "dimen", pkgName);
	}
	
	/**
	 * Same "dimen" lookup as getDimenID.
	 */
	public static int getDimensID(String dimensName) {
		return resources.getIdentifier(dimensName, "dimen", pkgName);
	}
	
	public static int getColorID(String colorName) {
		return resources.getIdentifier(colorName, "color", pkgName);
	}
	
	public static int getColor(String colorName) {
		int colorID = getColorID(colorName);
		return resources.getColor(colorID);
	}
	
	public static int getStyleID(String styleName) {
		return resources.getIdentifier(styleName, "style", pkgName);
	}
	
	public static int getStringID(String stringName) {
		return resources.getIdentifier(stringName, "string", pkgName);
	}
	
	public static String getString(String stringName) {
		int stringID = getStringID(stringName);
		return resources.getString(stringID);
	}
	
	/**
	 * Looks up an "array" resource and returns it as int[].
	 */
	public static int[] getInteger(String integerName) {
		return resources.getIntArray(resources.getIdentifier(integerName, "array", pkgName));
	}
	
	public static String[] getStringArray(String stringName) {
		return resources.getStringArray(resources.getIdentifier(stringName, "array", pkgName));
	}
	
	/**
	 * Reads an int[] field from the app's R$styleable class by reflection. It returns null before
	 * init or on any failure, such as an unknown field name.
	 */
	public static final int[] getStyleableIntArray(String intArrayName) {
		try {
			if (mContext == null){
				return null;
			}
			return (int[]) Class.forName(mContext.getPackageName() + ".R$styleable").getDeclaredField(intArrayName).get(null);
		} catch (Throwable e) {
			return null;
		}
	}
	
	/**
	 * Reads an index field from R$styleable. It returns 0 before init or on failure, which callers
	 * cannot tell apart from a real index of 0.
	 */
	public static final int getStyleableIntArrayIndex(String indexName) {
		try {
			if (mContext == null){
				return 0;
			}
			return (Integer) Class.forName(mContext.getPackageName() + ".R$styleable").getDeclaredField(indexName).get(null);
		} catch (Throwable e) {
			return 0;
		}
	}
}
