/*
 * Drives the real main screen under Robolectric and checks the content shelf it fills from the
 * server's seeded answer: which component views appear and in what order, which texts they show,
 * where taps on list elements and banners lead, and that empty or missing shelves hold no items.
 * Each test first calls startMain, which resets the shared ShelfConfig provider and waits until
 * the shelf has an adapter. The helpers all and withText then search the shelf's view tree by type
 * or by exact text.
 */
package com.quavivik.cshelf;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.cshelf.config.ShelfConfig;
import com.quavivik.cshelf.view.CShelfView;
import com.quavivik.cshelf.view.ComponentBannerView;
import com.quavivik.cshelf.view.ComponentListView;
import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.normandy.R;
import com.quavivik.normandy.app.main.MainActivity;
import com.quavivik.normandy.app.scheme.SchemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tall screen qualifier gives the shelf room to lay out every component that the first test
 * counts among its children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CShelfTest {

    private MainActivity main;
    private CShelfView shelf;

    /** The main screen, once the application's delayed start has handed in the shelf provider and the shelf has answered. */
    private void startMain() throws Exception {
        // Clears the provider held by the ShelfConfig singleton, so each test starts without one
        // and the shelf gets its provider from this activity start.
        ShelfConfig.INSTANCE.setProvider(null);
        main = Robolectric.setupActivity(MainActivity.class);
        shelf = main.findViewById(R.id.main_shelf);
        // Advances the main looper's clock by seven seconds so the delayed start runs. waitFor
        // then polls until the shelf's answer has set an adapter, and one more second lets work
        // posted after that run before tests read the views.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        waitFor(() -> shelf.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Collects every view that is an instance of type, depth first and starting with view itself,
     * into found and returns that same list; get(0) on the result is the first match in layout
     * order.
     */
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Returns the first TextView under root whose text equals text exactly, comparing against any
     * CharSequence such as styled text. It throws AssertionError when none matches, so a bare call
     * works as an assertion.
     */
    private static View withText(View root, String text) {
        for (TextView view : all(root, TextView.class, new ArrayList<>())) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no text " + text);
    }

    @Test
    public void theMainScreenShowsTheSeededShelf() throws Exception {
        startMain();

        List<String> views = new ArrayList<>();
        for (int i = 0; i < shelf.getChildCount(); i++) {
            views.add(shelf.getChildAt(i).getClass().getSimpleName());
        }
        // The list is compared whole, so an added, missing or reordered component fails the test.
        assertEquals(List.of("ComponentBannerView", "ComponentBeanView", "ComponentDividerView", "ComponentTofuView", "ComponentListView",
                "ComponentSwiperView", "ComponentSwiperView", "ComponentBrickView", "ComponentListItemWrapView"), views);
        for (String text : new String[]{"学语言", "法语", "热门专题", "旅行", "零基础英语口语", "30 节 · 2.1 万人在学", "新课上架", "法语发音", "口语", "全部课程", "旅行日语"}) {
            withText(shelf, text);
        }
    }

    @Test
    public void aTapOnAListElementOpensItsAppUriThroughTheSchemeScreen() throws Exception {
        startMain();
        ListView list = all(shelf, ComponentListView.class, new ArrayList<>()).get(0).findViewById(com.quavivik.cshelf.R.id.view_component_list_listview);

        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(main).getNextStartedActivity();
        // The intent carries the element's app URI as data and names no class; resolving it
        // through the package manager must land on SchemeActivity.
        assertEquals("quavivik://com.quavivik.normandy/task?taskid=12", next.getDataString());
        assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        AnalyticsAgent.Event event = AnalyticsAgent.getInstance().getEvents().get(AnalyticsAgent.getInstance().getEvents().size() - 1);
        assertEquals("discover_list", event.name);
        assertEquals("picks", event.params.get("frameid"));
        assertEquals("零基础英语口语", event.params.get("list"));
    }

    @Test
    public void aTapOnABannerOpensItsWebUrlInTheBrowserOrItsAppUri() throws Exception {
        startMain();
        ComponentBannerView banner = all(shelf, ComponentBannerView.class, new ArrayList<>()).get(0);

        ((View) withText(banner, "公开课").getParent()).performClick();
        // A web link is started explicitly on JSWebViewActivity with the address in an extra,
        // while the app link below only sets the intent's data.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.normandy.example/open-class", web.getStringExtra(JSWebViewActivity.EXTRA_URL));

        ((View) withText(banner, "课程商店").getParent()).performClick();
        assertEquals("quavivik://com.quavivik.normandy/taskstore", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void anEmptyOrFailedShelfAnswerLeavesTheShelfEmpty() throws Exception {
        startMain();
        // an empty shelf, and one the server does not hold (404)
        for (String gallery : new String[]{"empty", "nothing"}) {
            CShelfView view = new CShelfView(main);
            Bundle arguments = new Bundle();
            arguments.putString(CShelfConstants.Companion.getACTION_CSHELF_ID(), gallery);
            ShelfConfig.INSTANCE.withProvider(provider -> view.onViewCreate(arguments, provider));
            waitFor(() -> view.getAdapter() != null);

            // The id is the assertion message, so a failure names which answer left items; the
            // shelf still gets an adapter, only with zero items.
            assertEquals(gallery, 0, view.getAdapter().getItemCount());
        }
    }
}
