/*
 * Streams an index.xml through a pull parser and stops at the first version start tag, so the rest
 * of the file is never read. The input stream is closed in every case, whether the scan returns a
 * value or throws.
 */
package com.quavivik.ocs.download;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a lesson's index.xml.
 */
public class IndexXmlUtils {
	/**
	 * Returns the lesson's version, the first version element of the file (5 for a v5 lesson), or
	 * 0 if there is none. A non-numeric value throws NumberFormatException.
	 */
	public static int readIndexVersion(String indexXmlPath) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new FileInputStream(indexXmlPath);
		try {
			parser.setInput(is, "UTF-8");
			for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
				if (eventType == XmlPullParser.START_TAG && "version".equals(parser.getName())) {
					// nextText returns the element's text, trimmed here, so a version element
					// holding " 5 " gives 5; a start tag nested inside the version element makes
					// nextText throw.
					return Integer.parseInt(parser.nextText().trim());
				}
			}
			// Reached only when the document ends without any version start tag.
			return 0;
		} finally {
			is.close();
		}
	}
}
