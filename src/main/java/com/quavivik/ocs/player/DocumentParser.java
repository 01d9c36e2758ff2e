/*
 * Static entry points that turn a lesson XML file, or XML source text, into LessonInfo, and a JSON
 * file into lists of whiteboard or laser elements. Each call builds a new XmlDocument or
 * JsonDocument and reads one result from it. The static block runs once, when the class first
 * initializes, before any of these methods can run.
 */
package com.quavivik.ocs.player;

import android.util.Log;

import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

import java.util.ArrayList;

public class DocumentParser {
	private static final String TAG = "OCSXmlParser";

	static {
		try {
			System.loadLibrary("parser_module_jni");
		} catch (Throwable e) {
			// A missing library (an Error) is only logged, so the class still initializes and the Java
			// parser of XmlDocument / JsonDocument does the work.
			Log.e(TAG, "load parser_module_jni.so error!");
		}
	}

	public static LessonInfo parseLesson(String path, String preKey) {
		return XmlDocument.create(path, preKey).getLessonInfo();
	}

	public static LessonInfo parseLessonSource(String content) {
		return XmlDocument.createWithSource(content).getLessonInfo();
	}

	public static ArrayList<WbElementInfo> parseWhiteboardElements(String json_path, String preKey) {
		// For JSON input, preKey goes to the getter, not to JsonDocument.create.
		return JsonDocument.create(json_path).getWhiteboardElementListInfo(preKey);
	}

	public static ArrayList<WbElementInfo> parseLaserElements(String json_path, String preKey) {
		return JsonDocument.create(json_path).getLaserElementListInfo(preKey);
	}
}
