/*
 * Reads an XML file and returns the integer text of the first mediaType element whose value is not
 * zero, or 0 when there is none. Scanning stops as soon as a nonzero value is found. Element text
 * that is not an integer throws NumberFormatException.
 */
package com.quavivik.ocs.download;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class MediaTypeParser {
	public static int parseMediaType(String filename) throws Exception{
		XmlPullParser  xmlPullParser = Xml.newPullParser();
		InputStream is = new FileInputStream(filename);
		xmlPullParser.setInput(is, "UTF-8");
		int eventType = xmlPullParser.getEventType();
        int mediaType = 0;
        while (eventType != XmlPullParser.END_DOCUMENT) {    
            switch (eventType) {    
                case XmlPullParser.START_TAG:      
                    if(xmlPullParser.getName().equals("mediaType")){
                    	mediaType = Integer.parseInt(xmlPullParser.nextText());
                    } 
                    break;          
            }    
            eventType = xmlPullParser.next(); 
            if(mediaType != 0){
            	break;
            }
        }  
        is.close();
        return mediaType;
	}
}
