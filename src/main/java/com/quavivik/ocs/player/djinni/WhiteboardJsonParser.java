/*
 * Each query reads the whole named file, takes its elements array and turns every entry into a
 * WbElementInfo. The whiteboard query keeps all entries, and the laser query keeps pen strokes
 * only. Nothing is cached, so every call reads the file again, and any failure, including one bad
 * entry, gives null rather than a partial list.
 */
package com.quavivik.ocs.player.djinni;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The whiteboard and laser-pen reader behind {@link JsonDocument#create}: the document is made on
 * a lesson folder, each query names a JSON file in it (see lesson-schema.md beside this file). A
 * query gives null when the file cannot be read or parsed.
 */
final class WhiteboardJsonParser extends JsonDocument {

    /** WbElementInfo type of a pen stroke, the only kind a laser pen draws. */
    private static final byte PEN = 1;

    private final String folder;

    WhiteboardJsonParser(String folder) {
        this.folder = folder;
    }

    @Override
    public ArrayList<WbElementInfo> getWhiteboardElementListInfo(String page) {
        return read(page, false);
    }

    @Override
    public ArrayList<WbElementInfo> getLaserElementListInfo(String page) {
        return read(page, true);
    }

    private ArrayList<WbElementInfo> read(String page, boolean penOnly) {
        try {
            // page is resolved against folder, so it names a file inside the lesson folder.
            String json = new String(Files.readAllBytes(new File(folder, page).toPath()), StandardCharsets.UTF_8);
            JSONArray elements = new JSONObject(json).getJSONArray("elements");
            ArrayList<WbElementInfo> list = new ArrayList<>();
            for (int i = 0; i < elements.length(); i++) {
                JSONObject element = elements.getJSONObject(i);
                // type is required: getInt throws when it is missing, which turns the whole query
                // into null.
                byte type = (byte) element.getInt("type");
                if (penOnly && type != PEN) {
                    continue;
                }
                // color may be a string that Color.parseColor accepts, such as #FF0000, or an int;
                // when it is absent the color is Color.BLACK.
                Object color = element.opt("color");
                // A missing id falls back to the 1-based array position, counted before pen
                // filtering, so the third entry gets 3 even when earlier entries were skipped.
                list.add(new WbElementInfo(element.optInt("id", i + 1), type, element.optDouble("drawTime", 0),
                        element.optDouble("eraseTime", 0), element.optString("points", ""),
                        color instanceof String ? Color.parseColor((String) color) : element.optInt("color", Color.BLACK),
                        element.optDouble("pen", 1), element.optString("text", ""), (byte) element.optInt("font", 0)));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
