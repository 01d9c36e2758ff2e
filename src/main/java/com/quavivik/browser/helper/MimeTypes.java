/*
 * Reads a text asset once into a shared static map, splitting it on commas and each piece on
 * colons. The map is cached, so later calls return it without reading the asset again.
 */
package com.quavivik.browser.helper;

import android.content.Context;

import com.quavivik.doraemon.util.AssetUtils;

import java.util.HashMap;

public class MimeTypes {
	public static final String mimeFile="mime.txt";
	public static HashMap<String,String> mimeTypeMap=new HashMap<String,String>();
	public static HashMap<String, String> loadMimeTypes(Context context,String mimeFile){
		if(mimeTypeMap.size()==0){
			String mimeString=AssetUtils.getStringFromAssets(context, MimeTypes.mimeFile);
			
			String[] split = mimeString.split(",",-1);
			for(int i=0;i<split.length;i++){
				String[] split2 = split[i].split(":");
				if(split2.length>1){
					// The key drops its first character and only the first two colon parts are
					// used, so " png:image/png" maps "png" to "image/png".
					mimeTypeMap.put(split2[0].substring(1, split2[0].length()), split2[1]);
				}
			}
		}
		return mimeTypeMap;
	}

}
