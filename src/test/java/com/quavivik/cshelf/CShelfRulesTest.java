/*
 * Checks the shelf's rules from component JSON to views. frame builds a component's JSON and parse
 * runs ModelParser over an array of them. CShelfComponentsAdapter turns each model into a view
 * type, and the grid, list and banner-pager views are built in a plain Activity and inspected. The
 * colour helpers are checked on their own. Started activities come from Robolectric's shadows, and
 * analytics events from the shared AnalyticsAgent list.
 */
package com.quavivik.cshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.quavivik.cshelf.data.extension.JModelEXT;
import com.quavivik.cshelf.data.model.BaseModel;
import com.quavivik.cshelf.data.model.FrameGridModel;
import com.quavivik.cshelf.data.model.FrameListModel;
import com.quavivik.cshelf.data.model.ModelParser;
import com.quavivik.cshelf.view.ComponentBeanView;
import com.quavivik.cshelf.view.ComponentListView;
import com.quavivik.cshelf.view.viewpager.AutoScrollViewPager;
import com.quavivik.cshelf.view.viewpager.RecyclingPagerAdapter;
import com.quavivik.framework.analytics.AnalyticsAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CShelfRulesTest {

    /** A component of that template whose body holds items of the given templates (no body for null). */
    private static String frame(String template, String... items) {
        // Item ids and task ids count from 0. frame("grid", "bean", "bean") gives items i0 and i1,
        // and i1's actionValue ends in taskid=1. A header item with no metadata always comes
        // first.
        StringBuilder body = new StringBuilder();
        for (int i = 0; items != null && i < items.length; i++) {
            body.append(i == 0 ? "" : ",").append("{\"id\":\"i").append(i).append("\",\"template\":\"").append(items[i])
                    .append("\",\"metadata\":{\"title\":\"t").append(i).append("\",\"actionValue\":\"quavivik://com.quavivik.normandy/task?taskid=").append(i).append("\"}}");
        }
        // items == null leaves out the body entirely, while an empty items array gives a body with
        // empty data; the tests tell these two cases apart.
        return "{\"id\":\"" + template + "\",\"template\":\"" + template + "\",\"metadata\":{\"textColor\":\"#336699\"},\"data\":["
                + "{\"template\":\"header\"}" + (items == null ? "" : ",{\"template\":\"body\",\"metadata\":{\"column\":2},\"data\":[" + body + "]}") + "]}";
    }

    private static List<Serializable> parse(String... frames) {
        // The frames are joined into one JSON array, which is parsed whole as the server's
        // component list.
        return ModelParser.parseComponents(JsonParser.parseString("[" + String.join(",", frames) + "]").getAsJsonArray());
    }

    @Test
    public void eachComponentGetsItsViewTypeAndAGridTheTypeOfItsFirstItem() {
        // Twelve components but eleven view types come out, because the adapter leaves out the
        // unknown video component.
        List<Serializable> models = parse(frame("grid", "tofu", "bean"), frame("grid", "brick"), frame("grid", "bean"), frame("grid", "image"),
                frame("grid"), frame("grid", (String[]) null), frame("list", "item"), frame("list", "image"), frame("swiper", "image"),
                frame("separator"), frame("carousel", "banner"), frame("video", "image"));
        // The listeners do nothing, and the element-click listener returns false, so they take no
        // part in choosing view types.
        CShelfComponentsAdapter adapter = new CShelfComponentsAdapter(models, (key, data) -> { }, (view, data, template, position) -> false);

        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getContentItemViewType(i));
        }
        // tofu, brick, bean; unknown item, empty body and no body: bean; list items: list-item wrap; image rows: list; swiper,
        // separator, carousel; the unknown component is left out
        assertEquals(List.of(3, 7, 2, 2, 2, 2, 5, 4, 8, 6, 1), types);
        // a header without metadata is no header
        assertFalse(JModelEXT.Companion.dataHeaderEnable((BaseModel<?>) models.get(0)));
        // A grid's item type is the template of its first item. The grid at index 5 has no body
        // and gets null.
        assertEquals("tofu", JModelEXT.Companion.itemViewType((BaseModel<?>) models.get(0)));
        assertNull(JModelEXT.Companion.itemViewType((BaseModel<?>) models.get(5)));
    }

    @Test
    public void colorsTakeTheirAlphaAndUnreadableOnesAreBlack() {
        // With the same colour, 0.5 gives the alpha byte 0x80 and 5 gives 0x05. The leading # may
        // be left out.
        assertEquals(0x80336699, ColorUtilsKtKt.getAlphaColor("#336699", 0.5f));
        assertEquals(0x05336699, ColorUtilsKtKt.getAlphaColor("336699", 5));
        assertEquals(Color.BLACK, ColorUtilsKtKt.getAlphaColor(null, 1f));
        // A null or five-digit colour falls back to black, while getColorValueFromRGB returns 0
        // for text it cannot read.
        assertEquals(Color.BLACK, ColorUtilsKtKt.getAlphaColor("#33669", 1f));
        assertEquals(0, ColorUtilsKtKt.getColorValueFromRGB("blue-ish"));
    }

    @Test
    public void aGridFillsRowsAndPadsOrHidesTheCellsItDoesNotNeed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ComponentBeanView bean = new ComponentBeanView(activity);
        LinearLayout rows = bean.findViewById(com.quavivik.cshelf.R.id.items_view);

        // Five items fill a four-cell row and one cell of a second row. The remaining three cells
        // there stay INVISIBLE, so the row keeps its layout.
        bean.updateComponentFooter((FrameGridModel) parse(frame("grid", "bean", "bean", "bean", "bean", "bean")).get(0));
        assertEquals(2, rows.getChildCount());
        assertEquals(List.of(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE), visibilities((ViewGroup) rows.getChildAt(1)));

        // The same view is updated with two items. Row 0 shows two cells and pads two, and the
        // unused second row is kept but all its cells are GONE.
        bean.updateComponentFooter((FrameGridModel) parse(frame("grid", "bean", "bean")).get(0));
        assertEquals(List.of(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE), visibilities((ViewGroup) rows.getChildAt(0)));
        assertEquals(List.of(View.GONE, View.GONE, View.GONE, View.GONE), visibilities((ViewGroup) rows.getChildAt(1)));
    }

    private static List<Integer> visibilities(ViewGroup row) {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            all.add(row.getChildAt(i).getVisibility());
        }
        return all;
    }

    @Test
    public void aClickListenerThatTakesTheTapStopsTheElementsOwnAction() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ComponentListView component = new ComponentListView(activity);
        component.updateComponentFooter((FrameListModel) parse(frame("list", "image", "image")).get(0));
        ListView list = component.findViewById(com.quavivik.cshelf.R.id.view_component_list_listview);
        List<String> taps = new ArrayList<>();
        component.setMCShelfBIEventListener((key, data) -> taps.add(key));
        int events = AnalyticsAgent.getInstance().getEvents().size();

        // List.add returns true, so this listener reports the tap as taken. The element's own
        // action is then skipped: no activity is started.
        component.setMElementClickListener((view, data, template) -> taps.add(data.getId()));
        // Position 1 with id 1 is the second item, i1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(List.of("i1"), taps);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A listener returning false lets the element act itself. The bean-event listener gets
        // discover_list, and the item's deep link is started.
        component.setMElementClickListener((view, data, template) -> false);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(List.of("i1", "discover_list"), taps);
        assertEquals("quavivik://com.quavivik.normandy/task?taskid=1", shadowOf(activity).getNextStartedActivity().getDataString());
        // The event went to the bean-event listener only; nothing was added to the shared
        // analytics list.
        assertEquals(events, AnalyticsAgent.getInstance().getEvents().size());
    }

    @Test
    public void theBannerPagerTurnsByItselfPausesWhileTouchedAndStaysStoppedWhenStopped() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        // Three pages whose views are reused when a view is handed back.
        pager.setAdapter(new RecyclingPagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup container) {
                return convertView != null ? convertView : new View(activity);
            }
        });
        activity.setContentView(pager);
        // Running the looper lets the pager attach and lay out before scrolling starts.
        ShadowLooper.idleMainLooper();

        pager.startAutoScroll();
        // Two seconds of looper time turn the page once, from 0 to 1. Two manual turns then go 1
        // to 2 and wrap from 2 back to 0.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        pager.scrollToNext();
        pager.scrollToNext();
        assertEquals(0, pager.getCurrentItem());

        // A touch down pauses the turning: two seconds pass with the page still at 0. Lifting
        // resumes it, and the page goes to 1.
        touch(pager, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());
        touch(pager, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // After stopAutoScroll, a touch up does not restart the turning, so the page stays at 1.
        pager.stopAutoScroll();
        touch(pager, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());

        // without smooth scrolling a turn jumps at once
        pager.setSmoothScroll(false);
        // The page turns from 1 to 2, and scrollX already equals two page widths without running
        // the looper.
        pager.scrollToNext();
        assertEquals(2 * pager.getWidth(), pager.getScrollX());
    }

    /**
     * A touch at 100,50 with equal down and event times. The event is recycled once dispatched.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
