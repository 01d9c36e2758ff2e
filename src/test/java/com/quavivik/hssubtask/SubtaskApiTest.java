/*
 * Calls the subtask and listening endpoints through TaskApiTest.call and checks the replies
 * against the test server's stored data. A user is signed in before each test. Completion is
 * checked by reading the record count before and after, so the checks hold whatever earlier runs
 * left behind. The favourites test also checks that listening play lists hold only listening
 * items, and that a signed-out request is refused.
 */
package com.quavivik.hssubtask;

import static com.quavivik.hstask.api.TaskApiTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsbase.api.apimodel.BooleanRequestData;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hssubtask.listening.ListeningApi;
import com.quavivik.hssubtask.listening.model.ExtensiveListeningSubTaskRecordResult;
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.news.model.NewsSubTaskDetailResult;
import com.quavivik.hstask.api.model.TaskResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SubtaskApiTest {

    @Before
    public void signIn() {
        // Every test needs a signed-in account because these endpoints are asked for as a user.
        // Favourites and completion records are kept per user, so this id fixes whose data is read
        // and changed.
        AccountHammer.getInstance().login(new UserInfo(10003, "小刚", ""), "token-10003");
    }

    /**
     * Reduces a play-list reply to its subtask ids in server order, so a whole list can be
     * compared with one equals.
     */
    private static List<String> ids(ListeningPlayListResult result) {
        return result.getDatas().stream().map(ListeningSubtaskV2::getId).collect(Collectors.toList());
    }

    @Test
    public void playListsDetailMarkAndCompletionAnswerFromTheStore() throws Exception {
        // Asking for section 126-1 of task 126 returns its three listening subtasks in order.
        ListeningPlayListResult section = call(ListeningPlayListResult.class, cb -> SubtaskApi.Companion.getPlayList("126", "126-1", cb));
        assertEquals(List.of("126-1-1", "126-1-2", "126-1-3"), ids(section));
        // The CMS audio URL is checked only by its ending, because the host part comes from the
        // configured server.
        assertTrue(section.getDatas().get(0).getCmsData().getAudioUrl().endsWith("/listening/audio/126-1-1.wav"));
        assertEquals("126-2-2", call(NewsSubTaskDetailResult.class, cb -> SubtaskApi.Companion.getNewsSubTask("126", "126-2-2", cb)).getData().getId());
        // A code of 0 is taken as success for the reading mark.
        assertEquals(0, call(BaseRequestData.class, cb -> SubtaskApi.Companion.readingSubtask("126", "126-1-3", cb)).getCode());

        // The count is read first and not taken as a fixed number, so the +1 check below holds
        // even after earlier runs have completed the same subtask.
        int before = call(ExtensiveListeningSubTaskRecordResult.class, cb -> ListeningApi.INSTANCE.loadExtensiveRecord("126", "126-1-3", cb)).getData().getCount();
        // Completing a subtask answers with its parent task, so the returned task id is 126.
        assertEquals("126", call(TaskResult.class, cb -> SubtaskApi.Companion.completeSubTask("126", "126-1-3", cb)).getData().getID());
        assertEquals(before + 1, call(ExtensiveListeningSubTaskRecordResult.class, cb -> ListeningApi.INSTANCE.loadExtensiveRecord("126", "126-1-3", cb)).getData().getCount());
    }

    @Test
    public void aFavouriteJoinsTheFavouritesPlayListUntilUnfavoured() throws Exception {
        assertTrue(call(BooleanRequestData.class, cb -> SubtaskApi.Companion.favSubTask("126", "126-1-3", cb)).getData());
        // The getFavoritePlayList call needs only a callback, so a method reference is enough to
        // fit call's callback-taking shape.
        assertEquals(List.of("126-1-3"), ids(call(ListeningPlayListResult.class, SubtaskApi.Companion::getFavoritePlayList)));
        // An exercise is a favourite too, but nothing to listen to.
        call(BooleanRequestData.class, cb -> SubtaskApi.Companion.favSubTask("126", "126-2-2", cb));
        // Exercise 126-2-2 is now a favourite too, but the listening play list still holds only
        // 126-1-3.
        assertEquals(List.of("126-1-3"), ids(call(ListeningPlayListResult.class, SubtaskApi.Companion::getFavoritePlayList)));

        call(BooleanRequestData.class, cb -> SubtaskApi.Companion.unfavSubTask("126", "126-1-3", cb));
        call(BooleanRequestData.class, cb -> SubtaskApi.Companion.unfavSubTask("126", "126-2-2", cb));
        // Both favourites are removed, so this test leaves the account's favourites as it found
        // them for later tests.
        assertEquals(List.of(), ids(call(ListeningPlayListResult.class, SubtaskApi.Companion::getFavoritePlayList)));

        // Signing out comes last so that every earlier request is still made as the user.
        AccountHammer.getInstance().logout();
        // Without a session the server answers with code -1 and not a normal result.
        assertEquals(-1, call(BooleanRequestData.class, cb -> SubtaskApi.Companion.favSubTask("126", "126-1-3", cb)).getCode());
    }
}
