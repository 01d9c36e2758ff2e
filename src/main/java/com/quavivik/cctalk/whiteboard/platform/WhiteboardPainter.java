/*
 * Keeps whiteboard elements as string maps keyed by id and repaints them all after every real
 * change. Scripts are parsed from JSON into maps and stored in insertion order, and a change asks
 * the runner to run the shared repaint task once. That task clears the context, paints each
 * element in order so later ones cover earlier ones, and commits. Stored values stay in
 * reference-board units; points, pen width and font size are scaled by the current ratio at paint
 * time, so a new ratio only needs a repaint.
 */
package com.quavivik.cctalk.whiteboard.platform;

import com.quavivik.cctalk.whiteboard.model.Color;
import com.quavivik.cctalk.whiteboard.model.Point;
import com.quavivik.cctalk.whiteboard.model.Ratio;
import com.quavivik.cctalk.whiteboard.model.Rect;
import com.quavivik.cctalk.whiteboard.model.Size;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The whiteboard painter, written in Java in place of the native ccwpainter library, which cannot
 * be had. It keeps the elements by id, in the order they were first added, and on every change
 * clears the context, draws them all in reference-board units scaled by the ratio, and commits.
 * <p>
 * An element is the string map WhiteboardView builds: type, points, color (an RGB int), pen (the
 * line width), text and font (the text size). A script (addElement) is that map as a JSON object.
 * points holds numbers taken in order as x,y pairs ("10,20;30,40" or [[10,20],[30,40]]).
 * Types: 1 laser pen (its path, with the cursor at the last point; red unless colored), 2 pen
 * stroke through all points, 3 line, 4 rectangle and 5 ellipse spanning the first and the last
 * point, 6 text at the first point.
 */
public class WhiteboardPainter {
	/**
	 * Element type codes read from the "type" value; any other code draws nothing.
	 */
	private static final int TYPE_LASER = 1;
	private static final int TYPE_PEN = 2;
	private static final int TYPE_LINE = 3;
	private static final int TYPE_RECT = 4;
	private static final int TYPE_ELLIPSE = 5;
	private static final int TYPE_TEXT = 6;

	/**
	 * The pen width when "pen" is missing or not a number, and the font size when "font" is
	 * missing, not a number or not above zero, both in reference units.
	 */
	private static final float DEFAULT_PEN = 2f;
	private static final float DEFAULT_FONT = 16f;
	/**
	 * The laser cursor width in reference units, scaled by the x ratio.
	 */
	private static final float CURSOR_WIDTH = 12f;
	/**
	 * Matches an optional minus sign, digits and an optional fraction; in "10,20;30,40" it finds
	 * 10, 20, 30 and 40 in turn.
	 */
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	private final GraphicContext context;
	private final PaintTaskRunner runner;
	private Ratio ratio;
	/**
	 * A LinkedHashMap keeps the order of the first insertion when an id is put again, so replacing
	 * an element keeps its place in the draw order.
	 */
	private final Map<Integer, HashMap<String, String>> elements = new LinkedHashMap<Integer, HashMap<String, String>>();
	/**
	 * The one task passed to the runner on every refresh; the painting happens when the runner
	 * runs it, not inside the call that changed the elements.
	 */
	private final PaintTask repaint = new PaintTask() {
		@Override
		public void onTaskRun() {
			paintAll();
		}
	};

	private WhiteboardPainter(GraphicContext context, Ratio ratio, PaintTaskRunner runner) {
		this.context = context;
		this.ratio = ratio;
		this.runner = runner;
	}

	public static WhiteboardPainter create(GraphicContext context, Ratio ratio, PaintTaskRunner runner) {
		return new WhiteboardPainter(context, ratio, runner);
	}

	/**
	 * Scaling happens only at paint time, so storing the ratio and repainting redraws everything
	 * at the new scale.
	 */
	public void changeRatio(Ratio ratio) {
		this.ratio = ratio;
		refreshElements();
	}

	public void addElement(int id, String script) {
		// Wraps the single script in a one-entry map, so single and batch adds share the same
		// parsing and change check.
		HashMap<Integer, String> scripts = new HashMap<Integer, String>();
		scripts.put(id, script);
		addElements(scripts);
	}

	public void addElements(HashMap<Integer, String> scripts) {
		HashMap<Integer, HashMap<String, String>> metas = new HashMap<Integer, HashMap<String, String>>();
		for (Map.Entry<Integer, String> script : scripts.entrySet()) {
			try {
				JSONObject json = new JSONObject(script.getValue());
				HashMap<String, String> meta = new HashMap<String, String>();
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					// getString turns each value into a string, and an array becomes its JSON
					// text, whose numbers points() picks out later; a JSONException on any key
					// drops the whole script, not just that key.
					meta.put(key, json.getString(key));
				}
				metas.put(script.getKey(), meta);
			} catch (JSONException e) {
				// A script that is not a JSON object adds nothing.
			}
		}
		// Called even when every script failed; an empty map changes nothing and asks for no
		// repaint.
		addElementsMeta(metas);
	}

	public void addElementMeta(int id, HashMap<String, String> meta) {
		HashMap<Integer, HashMap<String, String>> metas = new HashMap<Integer, HashMap<String, String>>();
		metas.put(id, meta);
		addElementsMeta(metas);
	}

	public void addElementsMeta(HashMap<Integer, HashMap<String, String>> metas) {
		boolean changed = false;
		// |= does not short-circuit, so every entry is stored even after a change was found. put
		// returns the old map, or null for a new id, and equals(null) is false, so a new id always
		// counts as a change.
		for (Map.Entry<Integer, HashMap<String, String>> meta : metas.entrySet()) {
			// The same element added again (WhiteboardView does so on every tick) changes nothing.
			changed |= !meta.getValue().equals(elements.put(meta.getKey(), meta.getValue()));
		}
		// A whole batch asks for only one repaint.
		if (changed) {
			refreshElements();
		}
	}

	public void removeElement(int id) {
		// Removing an unknown id asks for no repaint.
		if (elements.remove(id) != null) {
			refreshElements();
		}
	}

	public void clearAllElements() {
		// Repaints even when the map was already empty, so the context gets cleared.
		elements.clear();
		refreshElements();
	}

	public void refreshElements() {
		runner.performOnce(repaint);
	}

	private void paintAll() {
		// Clearing first removes deleted elements and drawings made at an old scale.
		context.clear();
		for (HashMap<String, String> element : elements.values()) {
			paint(element);
		}
		// Commits once, after all elements are drawn.
		context.commitDraw();
	}

	private void paint(HashMap<String, String> element) {
		// An element without at least one full x,y pair draws nothing and leaves the context state
		// untouched.
		ArrayList<Point> points = points(element.get("points"));
		if (points.isEmpty()) {
			return;
		}
		// Parsed as a float and truncated, so "3" and "3.7" both give 3; a missing type gives 0,
		// which falls to the default case.
		int type = (int) number(element.get("type"), 0);
		// For example "16711680" is 0xff0000, giving bytes 255, 0, 0; a laser pen defaults to red
		// and everything else to black.
		Color color = color(element.get("color"), type == TYPE_LASER ? 0xff0000 : 0x000000);
		Point first = points.get(0);
		Point last = points.get(points.size() - 1);
		// The box spans the first and last points, in either direction: first (10,20) and last
		// (4,30) give origin (4,20) and size 6×10.
		Rect box = new Rect(new Point(Math.min(first.getX(), last.getX()), Math.min(first.getY(), last.getY())),
				new Size(Math.abs(last.getX() - first.getX()), Math.abs(last.getY() - first.getY())));
		// Only the x ratio scales the width: pen "3" with an x ratio of 0.5 gives 1.5.
		context.setLineWidth(number(element.get("pen"), DEFAULT_PEN) * ratio.getX());
		context.setStrokeColor(color);
		switch (type) {
		case TYPE_LASER:
			context.drawLines(points);
			context.setFillColor(color);
			// The cursor sits on the last point, drawn over the trail in the same color.
			context.drawCursor(last, CURSOR_WIDTH * ratio.getX());
			break;
		case TYPE_PEN:
			context.drawLines(points);
			break;
		case TYPE_LINE:
			context.drawLine(first, last);
			break;
		case TYPE_RECT:
			context.drawRect(box);
			break;
		case TYPE_ELLIPSE:
			context.drawEllipse(box);
			break;
		case TYPE_TEXT:
			float font = number(element.get("font"), 0);
			// Font "0" or a missing font gives 16, and a y ratio of 2 makes that 32.
			context.setFontSize((font > 0 ? font : DEFAULT_FONT) * ratio.getY());
			context.setFillColor(color);
			context.drawText(element.get("text"), new Rect(first, new Size(0, 0)));
			break;
		default:
			break;
		}
		// Only the colors are reset; line width and font size stay set, and each element sets its
		// own line width before drawing.
		context.clearStrokeColor();
		context.clearFillColor();
	}

	/** The numbers of the string in order, as x,y pairs scaled to the real board. */
	private ArrayList<Point> points(String text) {
		ArrayList<Point> points = new ArrayList<Point>();
		if (text != null) {
			Matcher matcher = NUMBER.matcher(text);
			while (matcher.find()) {
				float x = Float.parseFloat(matcher.group());
				// With an odd count the last x has no y, and the loop stops and drops it: "1,2,3"
				// gives the single point (1,2).
				if (!matcher.find()) {
					break;
				}
				// Each pair is scaled here, so stored elements keep reference units.
				points.add(new Point(x * ratio.getX(), Float.parseFloat(matcher.group()) * ratio.getY()));
			}
		}
		return points;
	}

	private static Color color(String text, int defaultRgb) {
		// A float holds every integer up to 0xffffff exactly, so 24-bit colors survive the trip
		// through number().
		int rgb = (int) number(text, defaultRgb);
		// Each byte cast keeps the low 8 bits of its shift, so bits above 23 are dropped.
		return new Color((byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb);
	}

	private static float number(String text, float defaultValue) {
		try {
			// A null and an unparsable text both give the default.
			return text == null ? defaultValue : Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
