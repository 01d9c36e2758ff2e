/*
 * Checks two guide helpers. The first is GuideThemeHelper's language table: each language maps
 * every theme attribute to its own resource. The second is the pair of row animation helpers: only
 * the rows between the first and the last move, by half the list's width. GuideThemeHelper is a
 * shared singleton, so its language is reset afterwards. Each animation check builds a fresh list
 * and idles the main looper so its rows exist and its animations finish.
 */
package com.quavivik.normandy.app.guide.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.normandy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GuideHelpersTest {

    @Test
    public void eachLanguageHasItsOwnResourceForEveryThemeAttribute() {
        // INSTANCE is shared by every test in the process, so the finally block puts the language
        // back to English for later tests.
        GuideThemeHelper helper = GuideThemeHelper.INSTANCE;
        int[] attrs = {R.attr.guide_person, R.attr.guide_bg_top, R.attr.guide_bg_bottom, R.attr.guide_bottom_button,
                R.attr.guide_category_bg, R.attr.guide_checkbox_bg, R.attr.guide_footer_color};
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Set<Integer> ids = new HashSet<>();
        Set<Integer> footers = new HashSet<>();
        try {
            // The range includes both ends. Passing needs at least six languages, each giving
            // seven distinct ids (7 × 6 = 42) and its own footer color.
            for (int lang = helper.getLANG_ENG(); lang <= helper.getLANG_SP(); lang++) {
                helper.setMCurrentLang(lang);
                for (int attr : attrs) {
                    ids.add(helper.getResourceId(attr));
                }
                // Loading the drawable fails if the id is not a drawable resource, so this checks
                // the table's values as well as their count.
                activity.getDrawable(helper.getResourceId(R.attr.guide_bg_top));
                footers.add(activity.getColor(helper.getResourceId(R.attr.guide_footer_color)));
            }
        } finally {
            helper.setMCurrentLang(helper.getLANG_ENG());
        }
        assertEquals(42, ids.size());
        assertEquals(6, footers.size());
    }

    @Test
    public void theAnimationsMoveEachRowBetweenTheEndsOnce() {
        // With 5 and 6 rows, count - 2 animators run, one for each row between the first and the
        // last.
        for (int count = 5; count <= 6; count++) {
            RecyclerView list = list(count);
            new GuideLessonContentCategoryViewAnimHelper(list).startEnterAnim();
            // A previous round's animators have ended during the one-second idle in
            // assertTranslations, so the global count holds only this helper's animators.
            assertEquals(count - 2, ValueAnimator.getCurrentAnimationsCount());
            // The enter animation ends the middle rows at minus half the width and the exit
            // animation at plus half; a list 400 pixels wide gives -200 and 200.
            assertTranslations(list, -list.getWidth() / 2f);

            list = list(count);
            new GuideLessonContentListViewAnimHelper(list).startExistAnim();
            assertEquals(count - 2, ValueAnimator.getCurrentAnimationsCount());
            assertTranslations(list, list.getWidth() / 2f);
        }
    }

    /** After the animations, the first and last rows stay and the rows between stand at the offset. */
    private static void assertTranslations(RecyclerView list, float offset) {
        // One second of main-looper time lets the animations run to their end values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int last = list.getAdapter().getItemCount() - 1;
        for (int i = 0; i <= last; i++) {
            // All rows are 40 pixels tall and laid out, so every position has a view holder here.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == 0 || i == last ? 0f : offset, row.getTranslationX(), 0.01f);
        }
    }

    private static RecyclerView list(final int count) {
        // Each list gets its own activity, so it fills a fresh window and earlier lists keep no
        // views or animations attached to it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        });
        activity.setContentView(list);
        // Idling runs the RecyclerView's layout pass, which creates the rows that the helpers
        // animate.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
