/*
 * Package-name constants for the partner apps, plus the two appbar urlType values.
 */
package com.quavivik.studytool.constants;

public class AppPackageNames {

	public static final String PACKAGE_WORDGAMES = "com.hjwordgames";// 词场
	
	public static final String PACKAGE_CCTALK = "com.quavivik.cctalk";// CCTalk
	
	public static final String PACKAGE_DICT = "com.quavivik.dict";
	
	/**
	 * StudyToolHelper.isPackageInstalled accepts this package as installed when PACKAGE_DICT is
	 * queried.
	 */
	public static final String PACKAGE_HJ_DICT = "com.hj.dict";
	
	public static final String PACKAGE_HJCLASS = "com.quavivik.hjclass";
	
	public static final String PACKAGE_NORMANDY = "com.quavivik.normandy";
	
	/**
	 * This equals StudyToolConstants.TYPE_HORIZONTAL, the only value that selects the plain appbar
	 * name.
	 */
	public static final int TYPE_DEFAULT = 0;// appbar urlType，取appbar.apk
	
	public static final int TYPE_ALT = 1;// appbar urlType，取appbarnew.apk

}
