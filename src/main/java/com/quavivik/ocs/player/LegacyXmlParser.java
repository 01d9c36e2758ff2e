/*
 * A deprecated, XML-only counterpart of DocumentParser.parseLesson. It loads the same native
 * library and takes the same parsing path.
 */
package com.quavivik.ocs.player;

import android.util.Log;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

@Deprecated
public class LegacyXmlParser {
	private static final String TAG = "OCSXmlParser";
	
	static {
		try {
			System.loadLibrary("parser_module_jni");
		} catch (Throwable e) {
			Log.e(TAG, "load parser_module_jni.so error!");
		}
	}

	public static LessonInfo parseLesson(String path, String preKey) {
		return XmlDocument.create(path, preKey).getLessonInfo();
	}
}
