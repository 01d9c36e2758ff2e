/*
 * Parses an XML danmaku document with SAX into the danmaku library's item collection. For each
 * record element, the comma-separated basic attribute creates an item through the BulletContext
 * factory and fills a DanmakuData. The element's text then sets the item's text. Items whose b()
 * returns 7 and whose text is a JSON array also get position, alpha, rotation, motion, easing and
 * a path from that array. A record is added to the result at its closing tag. Coordinates use a
 * 1280×720 reference space and are scaled to the size f×g through scaleX and scaleY.
 */
package com.quavivik.ocs.bullethell.parser;

import android.graphics.Color;
import android.text.TextUtils;

import com.quavivik.ocs.bullethell.model.BulletContext;
import com.quavivik.ocs.bullethell.model.BulletFactory;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.bullethell.model.ExtendedDanmaku;
import com.quavivik.ocs.bullethell.model.SpecialDanmaku;

import java.io.IOException;
import java.util.Locale;

import master.flame.danmaku.danmaku.model.android.e;
import master.flame.danmaku.danmaku.model.g;
import master.flame.danmaku.danmaku.model.m;
import master.flame.danmaku.danmaku.model.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlDanmakuParser extends master.flame.danmaku.danmaku.a.a_2 {

    static {
        // XMLReaderFactory.createXMLReader reads this property, so parse gets the XmlPull SAX2
        // driver. The static block sets it before any instance exists.
        System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
    }

    /**
     * Factors from the 1280×720 reference space to the display size. Both stay 0 until
     * a(displayer) runs, and characters passes them to the factory for motion and paths.
     */
    protected float scaleX;
    protected float scaleY;

    /**
     * Compared with basic field 3 of each record to choose the item's colour.
     */
    private final long currentUserId;

    public XmlDanmakuParser(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    @Override
    public m b() {
        e result = parse();
        return result;
    }

    /**
     * Parses the whole source synchronously. It returns null when d_3 is null or when SAX or IO
     * fails, so a document that fails partway yields null and the items read so far are lost.
     */
    public e parse() {
        if (this.d_3 != null) {
            master.flame.danmaku.danmaku.a.a.a danmakuSource = (master.flame.danmaku.danmaku.a.a.a) this.d_3;
            try {
                XMLReader xmlReader = XMLReaderFactory.createXMLReader();
                XmlHandler xmlHandler = new XmlHandler();
                xmlReader.setContentHandler(xmlHandler);
                // Wraps what the source's c() returns in an InputSource; no encoding is set on it
                // here.
                final InputSource is = new InputSource(danmakuSource.c());
                xmlReader.parse(is);
                return xmlHandler.getResult();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public class XmlHandler extends DefaultHandler {

        private static final String TRUE_VALUE = "true";
        /**
         * Shared by all records; each addition is made while holding the lock object that
         * result.g() returns.
         */
        public e result = new e();
        /**
         * The record being built. startElement sets it; endElement clears it, and so does an
         * invalid special array.
         */
        public ExtendedDanmaku currentItem = null;
        public boolean documentEnded = false;
        /**
         * Advanced once per characters call, not once per record, so a text node split into chunks
         * uses several numbers.
         */
        public int itemIndex = 0;

        public e getResult() {
            return result;
        }

        @Override
        public void startDocument() throws SAXException {

        }

        @Override
        public void endDocument() throws SAXException {
            documentEnded = true;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Readers that are not namespace-aware may give an empty localName, so qName is used
            // instead. Lower-casing and trimming make the "record" match case-insensitive.
            localName = localName.length() == 0 ? qName : localName;
            localName = localName.toLowerCase(Locale.getDefault()).trim();
            if (localName.equals("record")) {
                String basicAttr = attributes.getValue("basic");
                // A missing attribute gives an empty array and no new item. String.split drops
                // trailing empty strings, so "1,2,,,,,,,," counts as two fields and is skipped.
                String[] basics = basicAttr != null ? basicAttr.split(",") : new String[0];
                if (basics.length >= 10) {
                    // Field 7 chooses the kind of item the factory creates; a non-numeric value
                    // becomes 0.
                    int type = parseInt(basics[7]);
                    BulletContext bulletContext = (BulletContext) k;
                    currentItem = (ExtendedDanmaku) bulletContext.factory.create(type, bulletContext);
                    parseRecord(basics);
                }
                // The reserve attribute becomes the data's text; a missing attribute leaves that
                // text null.
                String reserveAttr = attributes.getValue("reserve");
                if (currentItem != null) {
                    currentItem.getData().text = reserveAttr;
                }
            }
        }

        /**
         * Maps basic fields 0 to 9, in order, onto a new DanmakuData, with unparsable numbers
         * becoming 0. Field 7 is used both as the factory type and as data.mode.
         */
        private void parseRecord(String[] basics) {
            if (currentItem == null) {
                return;
            }
            DanmakuData data = new DanmakuData();
            data.startTime = parseLong(basics[0]);
            data.endTime = parseLong(basics[1]);
            data.lifetime = parseLong(basics[2]);
            data.delay = parseLong(basics[3]);
            data.alignment = parseInt(basics[4]);
            data.frame = parseLong(basics[5]);
            data.type = parseInt(basics[6]);
            data.mode = parseInt(basics[7]);
            data.textSize = parseInt(basics[8]);
            // ANDing with ~0L keeps the value unchanged, and the OR sets every bit above the low
            // 24. The int cast then keeps the low 24 bits under a top byte of 0xFF, e.g. 0x123456
            // becomes 0xFF123456, which is negative as an int.
            data.layer = (int) (parseLong(basics[9]) & ~0L | 0xFFFFFFFFFF000000L);
            currentItem.d(data.startTime);
            currentItem.N = 18.0F * c().g();
            int textColor;
            if (data.delay == currentUserId) {
                textColor = Color.parseColor("#f1e83e");
            } else {
                textColor = Color.parseColor("#ffffff");
            }
            currentItem.I = textColor;
            // Both colours parse to opaque values above Color.BLACK in signed int order (e.g.
            // #ffffff is -1, BLACK is -16777216), so L is set to Color.BLACK here.
            currentItem.L = textColor <= Color.BLACK ? Color.WHITE : Color.BLACK;
            currentItem.setData(data);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // A record is kept only when E is non-null, T is non-null and the closing tag is
            // record.
            if (currentItem == null || currentItem.E == null) {
                return;
            }
            if (currentItem.T != null) {
                localName = localName.length() == 0 ? qName : localName;
                if (localName.equalsIgnoreCase("record")) {
                    currentItem.a(e);
                    currentItem.aj = k.u;
                    // Holds the lock result.g() returns, so this addition cannot interleave with
                    // other code that synchronizes on that same object.
                    synchronized (result.g()) {
                        result.a(currentItem);
                    }
                }
            }
            // Clearing here means every record needs its own start tag to produce a new item.
            this.currentItem = null;
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (currentItem != null) {
                // SAX may split one text node over several calls, and each call here handles its
                // chunk alone. "&amp;" is replaced first, so "&amp;lt;" ends as "<".
                String data = unescapeXml(new String(ch, start, length));
                master.flame.danmaku.danmaku.c.a.a(currentItem, data);
                currentItem.U = itemIndex++;
                // Trimmed so that surrounding whitespace does not defeat the bracket test below.
                String txt = String.valueOf(currentItem.E).trim();
                // special danmaku whose text is a JSON array of motion parameters
                if (currentItem.b() == 7) {
                    if (txt.startsWith("[") && txt.endsWith("]")) {
                        String[] array = null;
                        try {
                            JSONArray jsonArr = new JSONArray(txt);
                            array = new String[jsonArr.length()];
                            for (int i = 0; i < array.length; i++) {
                                array[i] = jsonArr.getString(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // At least five entries with a non-empty index 4 are required. A JSON
                        // error leaves array null. In either case the item is cleared, so
                        // endElement adds nothing for this record.
                        if (array == null || array.length < 5 || TextUtils.isEmpty(array[4])) {
                            currentItem = null;
                            return;
                        }
                        // Index 4 becomes the item's text in place of the raw array string.
                        master.flame.danmaku.danmaku.c.a.a(currentItem, array[4]);
                        float beginX = parseFloat(array[0]);
                        float beginY = parseFloat(array[1]);
                        String alphaArray[] = array[2].split("-");
                        // Index 2 is "begin-end", each value multiplied by c.a; "1-0.2" gives
                        // begin c.a×1 and end c.a×0.2, while "0.5" gives equal begin and end.
                        int alphaBegin = (int) (master.flame.danmaku.danmaku.model.c.a * parseFloat(alphaArray[0]));
                        int alphaEnd = alphaBegin;
                        if (alphaArray.length > 1) {
                            alphaEnd = (int) (master.flame.danmaku.danmaku.model.c.a * parseFloat(alphaArray[1]));
                        }
                        // Index 3 is multiplied by 1000, e.g. "4.5" gives 4500. This value also
                        // sizes T and is the default translation duration.
                        long alphaDuration = (long) (parseFloat(array[3]) * 1000);

                        float rotateY = 0, rotateZ = 0;
                        // Rotation is read only when both index 5 and index 6 exist; otherwise
                        // both stay 0.
                        if (array.length >= 7) {
                            rotateZ = parseFloat(array[5]);
                            rotateY = parseFloat(array[6]);
                        }
                        float endX = beginX;
                        float endY = beginY;
                        long translationDuration = alphaDuration;
                        long translationStartDelay = 0;
                        // With fewer than 11 entries, the end point equals the start point and
                        // translation uses alphaDuration with no start delay.
                        if (array.length >= 11) {
                            endX = parseFloat(array[7]);
                            endY = parseFloat(array[8]);
                            if (!"".equals(array[9])) {
                                // Index 9 is used as a whole number, without the ×1000 applied to
                                // index 3, and an empty string keeps the default.
                                translationDuration = parseInt(array[9]);
                            }
                            if (!"".equals(array[10])) {
                                translationStartDelay = (long) (parseFloat(array[10]));
                            }
                        }
                        {
                            // A coordinate whose string contains a dot is multiplied by 1280 for x
                            // or 720 for y, so "0.5" gives 640 while "640" stays 640.
                            if (isDecimal(array[0])) {
                                beginX = beginX * 1280.0F;
                            }
                            if (isDecimal(array[1])) {
                                beginY = beginY * 720.0F;
                            }
                            if (array.length >= 8 && isDecimal(array[7])) {
                                endX = endX * 1280.0F;
                            }
                            if (array.length >= 9 && isDecimal(array[8])) {
                                endY = endY * 720.0F;
                            }
                            // Setting T here is what lets endElement accept this item.
                            currentItem.T = new g(alphaDuration);
                            currentItem.J = rotateZ;
                            currentItem.K = rotateY;
                            BulletFactory factory = ((BulletContext) k).factory;
                            // The coordinates are passed in reference units, together with scaleX
                            // and scaleY.
                            factory.setMotion(currentItem, beginX, beginY, endX, endY,
                                    translationDuration,
                                    translationStartDelay,
                                    scaleX,
                                    scaleY);
                            factory.setAlpha(currentItem, alphaBegin, alphaEnd, alphaDuration);
                            // Index 11 equal to "true", in any letter case, sets L to 0.
                            if (array.length >= 12 && !TextUtils.isEmpty(array[11]) && TRUE_VALUE.equalsIgnoreCase(array[11])) {
                                currentItem.L = 0;
                            }
                            if (array.length >= 13) {

                            }
                            // useEase is true only when index 13 is "0". The cast requires that
                            // the factory created a SpecialDanmaku.
                            if (array.length >= 14) {
                                ((SpecialDanmaku) currentItem).useEase = "0".equals(array[13]);
                            }

                            // The first character is dropped, and the rest is split on 'L' into
                            // "x,y" pairs: "M10,20L30,40" gives [[10,20],[30,40]]. A pair without
                            // a comma stays (0,0).
                            if (array.length >= 15 && !"".equals(array[14])) {
                                String pointStr = array[14].substring(1);
                                if (!TextUtils.isEmpty(pointStr)) {
                                    String[] points = pointStr.split("L");
                                    if (points.length > 0) {
                                        float[][] path = new float[points.length][2];
                                        for (int i = 0; i < points.length; i++) {
                                            String[] point = points[i].split(",");
                                            if (point.length >= 2) {
                                                path[i][0] = parseFloat(point[0]);
                                                path[i][1] = parseFloat(point[1]);
                                            }
                                        }
                                        BulletFactory.setPath(currentItem, path, scaleX, scaleY);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }


        /**
         * Only these four entities are decoded; &apos; and numeric character references stay as
         * written.
         */
        private String unescapeXml(String content) {
            if (content.contains("&amp;")) {
                content = content.replace("&amp;", "&");
            }
            if (content.contains("&quot;")) {
                content = content.replace("&quot;", "\"");
            }
            if (content.contains("&gt;")) {
                content = content.replace("&gt;", ">");
            }
            if (content.contains("&lt;")) {
                content = content.replace("&lt;", "<");
            }
            return content;
        }

    }

    /**
     * A dot marks a value as a fraction of the reference width or height.
     */
    private boolean isDecimal(String value) {
        return value != null && value.contains(".");
    }

    /**
     * Returns 0 for text Float.parseFloat rejects, such as "" or "abc".
     */
    private float parseFloat(String number) {
        float result = 0;
        try {
            result = Float.parseFloat(number);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Returns 0 for null, "" or non-integer text such as "1.5".
     */
    private int parseInt(String number) {
        int result = 0;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Returns 0 for null, "" or non-integer text, like parseInt but over the long range.
     */
    private long parseLong(String number) {
        long result = 0;
        try {
            result = Long.parseLong(number);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * After the parent's a(displayer), derives the scale factors from f and g; a 1920×1080 size
     * gives 1.5 for both. The factory then receives that size and is reset.
     */
    @Override
    public master.flame.danmaku.danmaku.a.a_2 a(n displayer) {
        super.a(displayer);
        scaleX = f / 1280.0F;
        scaleY = g / 720.0F;
        ((BulletContext) k).factory.setDisplaySize(f, g, d());
        ((BulletContext) k).factory.reset();
        return this;
    }
}
