/*
 * Drives LessonAPI and PayAPI through TaskApiTest.call while signed in, covering lesson cards, the
 * latest update, subtask summaries, ratings, rating replies and order and invitation codes. The
 * rating test writes through createOrUpdateRating and reads the effect back through
 * TaskApi.getTaskSimpleInfo, so both APIs must agree on the task's star value. Signing out in
 * After, and midway in the purchase test, leaves the next calls without a token, which answer code
 * -1.
 */
package com.quavivik.hstask.lesson;

import static com.quavivik.hstask.api.TaskApiTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;
import com.quavivik.hsibusiness.account.AccountHammer;
import com.quavivik.hsibusiness.account.UserInfo;
import com.quavivik.hsrating.model.RatingAllTagsResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.SubTaskSummeryResult;
import com.quavivik.hstask.api.model.TaskPaidFilterResult;
import com.quavivik.hstask.api.model.TaskResult;
import com.quavivik.hstask.lesson.card.model.LatestSubtaskResult;
import com.quavivik.hstask.lesson.card.model.LessonCardResult;
import com.quavivik.hstask.lesson.card.model.LessonSectionCardsData;
import com.quavivik.hstask.lesson.pay.PayAPI;
import com.quavivik.hstask.lesson.pay.model.OrderCreateResult;
import com.quavivik.hstask.lesson.pay.model.OrderInfo;
import com.quavivik.hstask.lesson.pay.model.UserConfigInfoResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LessonAPITest {

    @Before
    public void signIn() {
        AccountHammer.getInstance().login(new UserInfo(10002, "小红", ""), "token-10002");
    }

    @After
    public void signOut() {
        AccountHammer.getInstance().logout();
    }

    @Test
    public void cardsUpdatesAndSummariesComeFromTheTask() throws Exception {
        // Section 101-2 of task 101 comes back as two groups: the first has at least two exercises
        // and the second has none, so an empty group is still returned.
        LessonSectionCardsData cards = call(LessonCardResult.class, cb -> LessonAPI.Companion.getLessonCard("101", "101-2", cb)).getData();
        assertEquals("Unit 2", cards.getTitle());
        assertEquals(2, cards.getGroups().size());
        assertEquals("101-2-3", cards.getGroups().get(0).getExercises().get(1).getId());
        assertEquals(0, cards.getGroups().get(1).getExercises().size());
        // Asking task 101 for section 102-1 answers -404, so a section is only served under its
        // own task.
        assertEquals(-404, call(LessonCardResult.class, cb -> LessonAPI.Companion.getLessonCard("101", "102-1", cb)).getCode());

        LatestSubtaskResult.Latest latest = call(LatestSubtaskResult.class, cb -> LessonAPI.Companion.getLatestLessonCard("102", cb)).getData();
        assertEquals("102-2", latest.getId());
        assertEquals("Lesson 2.2", latest.getSubtasks().get(0).getSubTask().getTitle());
        assertEquals("2018-02-06T10:00:00", latest.getSubtasks().get(0).getUpdated_at());
        assertEquals(2, call(SubTaskSummeryResult.class, cb -> LessonAPI.Companion.getSubTaskSummery("101", "101-1-1", cb)).getData().getCount());
        assertEquals("102", call(TaskPaidFilterResult.class, cb -> LessonAPI.Companion.getPaidFilterTasks("102", cb)).getData().getID());
    }

    @Test
    public void ratingsAreMadeChangedRepliedToAndRead() throws Exception {
        // Gson's fromJson reads single-quoted JSON here, so each RatingTag is built with only its
        // id set.
        RatingTag[] tags = new Gson().fromJson("[{'id': '1'}, {'id': '2'}]", RatingTag[].class);
        // The signed-in user has no rating on 103 yet, so data is null and the next call creates
        // the rating.
        assertNull(call(RatingUpdateResult.class, cb -> LessonAPI.Companion.getLessonRating("103", cb)).getData());
        call(RatingUpdateResult.class, cb -> LessonAPI.Companion.createOrUpdateRating("103", "好看", 4f, Arrays.asList(tags), cb));
        // After a first rating of 4 the task's star must be (15.2 + 4) / 5 = 3.84.
        assertEquals((15.2f + 4f) / 5, call(TaskResult.class, cb -> TaskApi.Companion.getTaskSimpleInfo("103", cb)).getData().getStar(), 0.001);
        call(RatingUpdateResult.class, cb -> LessonAPI.Companion.createOrUpdateRating("103", "还行", 2f, Arrays.asList(tags), cb));
        // Rating again with 2 gives (15.2 + 2) / 5 = 3.44, not a further sum, so a second call
        // replaces the caller's earlier rating instead of adding one.
        assertEquals((15.2f + 2f) / 5, call(TaskResult.class, cb -> TaskApi.Companion.getTaskSimpleInfo("103", cb)).getData().getStar(), 0.001);
        assertEquals("还行", call(RatingUpdateResult.class, cb -> LessonAPI.Companion.getLessonRating("103", cb)).getData().getComment());
        // Looking the rating up by the signed-in user ID 10002 returns the updated star 2.
        assertEquals(2f, call(RatingUpdateResult.class, cb -> LessonAPI.Companion.getRatingItemDetail("103", "10002", cb)).getData().getStar(), 0);

        // Page 1 with size 2 still reports a total of 4, so the total covers all ratings and not
        // the page.
        RatingsResult ratings = call(RatingsResult.class, cb -> LessonAPI.Companion.getLessonRatings("101", 1, 2, cb));
        assertEquals(4, ratings.getTotalCount());
        assertEquals("还不错", ratings.getDatas().get(1).getComment());
        // A reply to the existing rating r2 answers code 0, while the unknown r9 answers -404.
        assertEquals(0, call(RatingUpdateResult.class, cb -> LessonAPI.Companion.createOrUpdateRatingReply("101", "谢谢", "r2", cb)).getCode());
        assertEquals(-404, call(RatingUpdateResult.class, cb -> LessonAPI.Companion.createOrUpdateRatingReply("101", "谢谢", "r9", cb)).getCode());
        assertEquals("2", call(RatingAllTagsResult.class, cb -> LessonAPI.Companion.getTaskRatingTags("101", 1, cb)).getData().get(1).getId());
    }

    @Test
    public void purchasesAnswerUnpaid() throws Exception {
        // A new order for task 105 starts unpaid.
        OrderCreateResult.Order order = call(OrderCreateResult.class, cb -> PayAPI.Companion.createOrder(new OrderInfo("105"), cb)).getData();
        assertEquals("unpaid", order.getStatus());
        // Each failing purchase path answers its own code, and the assertions below tell them
        // apart only by that code.
        assertEquals(-40986, call(BaseRequestData.class, cb -> PayAPI.Companion.createOrderByCode("t", "105", "105-1", "ABC123", cb)).getCode());
        assertEquals(-40988, call(BaseRequestData.class, cb -> PayAPI.Companion.createOrderByCode("t", "999", "", "ABC123", cb)).getCode());
        assertEquals(-40989, call(BaseRequestData.class, cb -> PayAPI.Companion.payByInvitationsCode("105", cb)).getCode());
        assertEquals(1, call(UserConfigInfoResult.class, cb -> PayAPI.Companion.getInvitationInfo(cb)).getData().getUnlockCount());
        // After signing out, the same invitation payment answers -1 instead of -40989.
        AccountHammer.getInstance().logout();
        assertEquals(-1, call(BaseRequestData.class, cb -> PayAPI.Companion.payByInvitationsCode("105", cb)).getCode());
    }
}
