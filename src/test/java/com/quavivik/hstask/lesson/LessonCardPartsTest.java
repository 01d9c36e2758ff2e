/*
 * Tests lesson card pieces outside the card activity. LessonCardReadingHelper keeps the last
 * reading per task, and LessonCardTabHelper shows a tab's red point until that tab is saved. The
 * older LessonCardAdapter fills the JazzyViewPager inside LessonCardViewPager, and
 * LessonCardFragmentSwitchHelper adds each fragment once and then only hides and shows it. Reads
 * from the reading helper are polled, because saves complete asynchronously.
 */
package com.quavivik.hstask.lesson;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.model.TaskCardTab;
import com.quavivik.hstask.lesson.card.LessonCardAdapter;
import com.quavivik.hstask.lesson.card.LessonCardFragmentSwitchHelper;
import com.quavivik.hstask.lesson.card.helper.LessonCardReadingHelper;
import com.quavivik.hstask.lesson.card.helper.LessonCardTabHelper;
import com.quavivik.hstask.lesson.card.model.LessonCardData;
import com.quavivik.hstask.lesson.card.view.LessonCardView;
import com.quavivik.hstask.lesson.card.view.LessonCardViewPager;
import com.quavivik.hsview.jazzy.JazzyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonCardPartsTest {

    @Test
    public void readingPositionsAreKeptPerTaskAndTabsShowTheirRedPointUntilSeen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LessonCardReadingHelper reading = LessonCardReadingHelper.INSTANCE;
        reading.saveReadingSubTask(context, "7", "7-1", "7-1-1");
        // A save with a null section ID stores nothing readable, as the null lookup for task 8
        // below shows.
        reading.saveReadingSubTask(context, "8", null, "8-1-1");
        // Waits for the first save to land before the second, so the poll below can only end on
        // the newer value.
        waitFor(() -> reading.getTaskLastReadingInfo(context, "7") != null);
        reading.saveReadingSubTask(context, "7", "7-2", "7-2-3");
        // the rewrite truncates the file first, so a read in between may find nothing
        waitFor(() -> {
            kotlin.Pair<String, String> last = reading.getTaskLastReadingInfo(context, "7");
            return last != null && "7-2".equals(last.getFirst());
        });
        // The second save for task 7 replaced the first, so only the latest section and subtask
        // are kept.
        assertEquals("7-2-3", reading.getTaskLastReadingInfo(context, "7").getSecond());
        assertNull(reading.getTaskLastReadingInfo(context, "8"));

        TaskCardTab tab = new Gson().fromJson("{'index': 1, 'linkUrl': 'quavivik://a'}", TaskCardTab.class);
        // The red point shows until saveTab; a tab with the same index but another linkUrl shows
        // it again, and a null task ID never shows it.
        assertTrue(LessonCardTabHelper.INSTANCE.needShowRedPoint("7", tab));
        LessonCardTabHelper.INSTANCE.saveTab("7", tab);
        assertFalse(LessonCardTabHelper.INSTANCE.needShowRedPoint("7", tab));
        assertTrue(LessonCardTabHelper.INSTANCE.needShowRedPoint("7", new Gson().fromJson("{'index': 1, 'linkUrl': 'quavivik://b'}", TaskCardTab.class)));
        assertFalse(LessonCardTabHelper.INSTANCE.needShowRedPoint(null, tab));
    }

    @Test
    public void theOlderPagerShowsCardsLaterAndEmptyCardsAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LessonCardViewPager pager = new LessonCardViewPager(activity);
        // The pager's footer carries the pull-to-next-unit text in its second child.
        assertEquals(activity.getString(R.string.lesson_pull_to_next_unit), ((android.widget.TextView) pager.getFooterLayout().getChildAt(1)).getText().toString());
        JazzyViewPager cards = pager.getRefreshableView();
        // The first item has a study, and the second is an empty LessonCardData, so the two are
        // instantiated differently.
        List<LessonCardData> list = Arrays.asList(new Gson().fromJson("{'study': {'id': 's1'}}", LessonCardData.class), new LessonCardData());
        List<Integer> initialised = new ArrayList<>();
        LessonCardAdapter adapter = new LessonCardAdapter(list, cards, (position, view, all) -> {
            initialised.add(position);
            return kotlin.Unit.INSTANCE;
        });
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The empty item is added to the container at once.
        Object empty = adapter.instantiateItem(container, 1);
        assertEquals(1, container.getChildCount());
        // The card item is a LessonCardView, but its callback runs only after the looper is idled
        // for a second, and only for position 0.
        Object card = adapter.instantiateItem(container, 0);
        assertTrue(card instanceof LessonCardView);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList(0), initialised);
        // The pager's object map registers position 0 under the returned view.
        assertEquals(card, cards.getObjectMap().get(0));
        // Destroying both items empties the object map and the container.
        adapter.destroyItem(container, 0, card);
        adapter.destroyItem(container, 1, empty);
        assertTrue(cards.getObjectMap().isEmpty());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void theSwitcherAddsAFragmentOnceThenHidesAndShows() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.lesson_card_container);
        activity.setContentView(container);
        LessonCardFragmentSwitchHelper switcher = new LessonCardFragmentSwitchHelper(R.id.lesson_card_container, activity.getSupportFragmentManager());
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // The first fragment is added as default; switchContent then adds the second and hides the
        // first.
        switcher.showDefaultContent(first);
        switcher.switchContent(first, second);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(first.isHidden());
        assertTrue(second.isAdded());
        // Switching back twice gives the same result as once, and the manager still holds exactly
        // two fragments, so no fragment is added twice.
        switcher.switchContent(second, first);
        switcher.switchContent(second, first);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
        assertEquals(first, switcher.getCurrentFragment());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
