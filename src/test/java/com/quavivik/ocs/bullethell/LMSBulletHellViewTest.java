/*
 * Exercises LMSBulletHellView, BulletHellRepository and the HTTP task queue. Each test builds a
 * view 1280 pixels wide and loads a lesson's barrages with a sign, a tenant and a lesson id. It
 * waits through waitFor for callbacks that arrive from another thread, then draws into an
 * off-screen bitmap and collects the items the view reports shown. drawAt hides, draws, shows and
 * seeks, then draws again, so each check sees a fresh layout at the requested time. Native
 * graphics mode gives the Canvas real text sizes.
 */
package com.quavivik.ocs.bullethell;

import static com.quavivik.hsinterface.http.HSAPIClientTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.quavivik.common.util.SecurityUtils;
import com.quavivik.ocs.bullethell.constants.BulletHellSort;
import com.quavivik.ocs.bullethell.http.HttpCallback;
import com.quavivik.ocs.bullethell.http.HttpResponse;
import com.quavivik.ocs.bullethell.model.DanmakuData;
import com.quavivik.ocs.bullethell.model.SendBulletHellResult;
import com.quavivik.ocs.bullethell.task.BaseTask;
import com.quavivik.ocs.bullethell.task.HttpTask;
import com.quavivik.ocs.bullethell.task.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.d;
import master.flame.danmaku.danmaku.model.f;

/**
 * The barrage overlay on the stand-in barrage server (seed-barrage.json): lesson 501 holds "老师好"
 * (top, 2000 ms), "打卡学习" (user 10001's, scrolling, 2500 ms) and "这一段讲得真清楚" (6000 ms);
 * 503 a special barrage on a path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LMSBulletHellViewTest {

    /**
     * Captures a request's outcome: onSuccess stores the data and the status as code, and onError
     * stores the error code and message. code stays null until a callback runs, which waitFor
     * polls.
     */
    static class Answer<T> extends HttpCallback<T> {
        T data;
        Integer code;
        String message;

        @Override
        public void onSuccess(HttpResponse<T> response) {
            data = response.data;
            code = response.status;
        }

        @Override
        public void onError(int errCode, String message) {
            code = errCode;
            this.message = message;
        }
    }

    /** Items the view reports shown. */
    private final List<d> shown = new ArrayList<>();
    /**
     * Set by the callback's no-argument a(); load clears it before each request.
     */
    private boolean prepared;

    private LMSBulletHellView view(int height) {
        LMSBulletHellView view = new LMSBulletHellView(RuntimeEnvironment.getApplication());
        // An exact measure and layout give the view a size before drawing, and the off-screen
        // bitmap needs a non-zero width and height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, height);
        view.setCallback(new master.flame.danmaku.a.c.a() {
            @Override
            public void a() {
                prepared = true;
            }

            @Override
            public void a(f timer) {
            }

            @Override
            public void a(d danmaku) {
                // Every item passed to this callback is appended to shown.
                shown.add(danmaku);
            }

            @Override
            public void b() {
            }
        });
        return view;
    }

    private Answer<String> load(LMSBulletHellView view, String sign, long lesson) throws InterruptedException {
        // Clearing the flag stops waitFor from passing on the previous load's state.
        prepared = false;
        view.setCredentials(sign, "ocs-tenant-1", lesson);
        Answer<String> answer = new Answer<>();
        view.loadBarrages(answer);
        // Both the preparation callback and the answer must arrive, because they come back
        // separately.
        waitFor(() -> prepared && answer.code != null);
        return answer;
    }

    private static void draw(LMSBulletHellView view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The texts shown at that time, laid out afresh. */
    private List<String> drawAt(LMSBulletHellView view, long time) {
        // Hiding and drawing once clears what is on screen before the view is shown and moved to
        // the new time.
        view.hide();
        draw(view);
        view.show();
        view.seekTo(time);
        // Clearing just before the final draw leaves only the items of that frame.
        shown.clear();
        draw(view);
        List<String> texts = new ArrayList<>();
        for (d danmaku : shown) {
            texts.add(danmaku.E);
        }
        return texts;
    }

    @Test
    public void loadsInItsSortShowsSeeksPausesAndStops() throws Exception {
        LMSBulletHellView view = view(720);
        view.setBaseTime(10001);
        view.setSort(BulletHellSort.APPEARANCE_AT);
        Answer<String> answer = load(view, "sign-10001", 501);
        // Sorted by appearance, the 2000 ms barrage comes before the 6000 ms one in the returned
        // data.
        assertTrue(answer.data.indexOf("老师好") < answer.data.indexOf("这一段讲得真清楚"));
        assertTrue(view.isPrepared());

        // At 3000 ms the barrages starting at 2000 and 2500 ms are on screen, and the 6000 ms one
        // is not yet.
        assertEquals(Arrays.asList("老师好", "打卡学习"), drawAt(view, 3000));
        assertEquals(Color.WHITE, shown.get(0).I);
        assertEquals(Color.parseColor("#f1e83e"), shown.get(1).I);

        // While the barrage is hidden, drawing at 7000 reports nothing; after showBarrage the same
        // time reports the 6000 ms barrage.
        view.hideBarrage();
        shown.clear();
        view.seekTo(7000L);
        draw(view);
        assertEquals(Collections.emptyList(), shown);
        view.showBarrage();
        draw(view);
        assertEquals("这一段讲得真清楚", shown.get(0).E);

        view.pauseBarrage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // p() stays at 7000 through a second of idling while paused and moves to 8000 after a
        // second resumed; resetBarrage takes it to 0.
        assertEquals(7000, view.p());
        view.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(8000, view.p());
        view.clearBarrage();
        draw(view);
        assertFalse(shown.get(0).k());
        view.resetBarrage();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, view.p());

        view.stop();
        assertFalse(view.isRunning());
        view.release();
    }

    @Test
    public void fallsBackToTheCacheWhenTheServerRefuses() throws Exception {
        LMSBulletHellView view = view(720);
        load(view, "sign-10001", 501);
        // The cache file lives under the lesson's folder and is named by the encoded lesson id;
        // the test waits because it is written after the answer arrives.
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "barrages/501/" + SecurityUtils.ENCODER.encode("501"));
        waitFor(() -> cache.length() > 0);

        // The unknown sign is refused, yet the status is 0 and the cached barrages draw as before.
        Answer<String> cached = load(view, "sign-unknown", 501);
        assertEquals(0, (int) cached.code);
        assertEquals(Arrays.asList("老师好", "打卡学习"), drawAt(view, 3000));

        // no copy of lesson 504: the caller hears the refusal, the view runs with no barrage
        Answer<String> refused = load(view, "sign-unknown", 504);
        assertEquals(401, (int) refused.code);
        assertEquals(Collections.emptyList(), drawAt(view, 3000));
    }

    @Test
    public void alphaScaleSpeedLimitAndDefaultFilter() throws Exception {
        LMSBulletHellView view = view(720);
        // Alpha is given out of 255: 51 / 255 = 0.2.
        view.setAlpha(51);
        assertEquals(0.2f, view.getAlpha(), 0.001f);
        view.setScale(2f);
        view.setSpeedScale(0.5f);
        // A limit of 1 shows only the first barrage, and a limit of 0 lets both through.
        view.setDanmakuLimit(1);
        load(view, "sign-10001", 501);
        assertEquals(Collections.singletonList("老师好"), drawAt(view, 3000));
        view.setDanmakuLimit(0);
        assertEquals(2, drawAt(view, 3000).size());
        assertTrue(shown.get(0).S > 36);
        assertEquals(2000, shown.get(1).T.a);

        // one row: without the filter the second draws over the first; with it, it is left out
        LMSBulletHellView band = view(50);
        load(band, "sign-10001", 501);
        assertEquals(2, drawAt(band, 3000).size());
        band.applyDefaultFilter();
        assertEquals(Collections.singletonList("老师好"), drawAt(band, 3000));
    }

    @Test
    public void sendsABarrageAddsItLocallyAndRefusesASensitiveWord() throws Exception {
        LMSBulletHellView view = view(720);
        load(view, "sign-10001", 502);
        DanmakuData sent = new DanmakuData();
        sent.startTime = 4000;
        sent.delay = 10001;
        sent.source = "第一次来";
        Answer<SendBulletHellResult> ok = new Answer<>();
        BulletHellRepository.sendBarrage(sent, ok);
        waitFor(() -> ok.code != null);
        assertEquals(0, (int) ok.code);
        // The sent barrage is added locally, so with a start of 4000 it draws at 5000.
        view.addBarrage(sent);
        assertEquals(Collections.singletonList("第一次来"), drawAt(view, 5000));

        DanmakuData bad = new DanmakuData();
        bad.source = "考试作弊";
        Answer<SendBulletHellResult> refused = new Answer<>();
        BulletHellRepository.sendBarrage(bad, refused);
        waitFor(() -> refused.code != null);
        assertEquals(-2127560592, (int) refused.code);
        assertEquals("内容含有敏感词", refused.message);

        // Reloading the lesson lists the accepted barrage and not the refused one.
        Answer<String> listed = load(view, "sign-10001", 502);
        assertTrue(listed.data.contains("第一次来"));
        assertFalse(listed.data.contains("作弊"));
    }

    @Test
    public void specialBarrageFollowsItsPathAfterItsDelay() throws Exception {
        LMSBulletHellView view = view(720);
        load(view, "sign-10001", 503);
        // 1000 ms after its start and 500 ms into the motion: halfway along the first leg
        assertEquals(Collections.singletonList("飞过"), drawAt(view, 2500));
        assertEquals(384, shown.get(0).c(), 1);
        assertEquals(230, shown.get(0).d(), 1);
        assertEquals(207, shown.get(0).ag);
    }

    @Test
    public void queuedTasksAreUpdatedAndCancelledThroughTheirWrappers() throws Exception {
        // Two tasks hold their threads on the release latch until the end, so the third task is
        // submitted while both are still running.
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            new HttpTask() {
                @Override
                public Object doInBackground() throws Exception {
                    started.countDown();
                    release.await();
                    return null;
                }
            }.execute();
        }
        assertTrue(started.await(10, TimeUnit.SECONDS));
        HttpTask queued = new HttpTask() {
            @Override
            public Object doInBackground() {
                return null;
            }
        };
        queued.execute();
        queued.notifyStarted();
        TaskManager.getInstance().notifyQueuedTasks();
        assertEquals(BaseTask.DEFAULT_PRIORITY, queued.getPriority());
        // cancelAll marks the queued task as canceled through its wrapper.
        TaskManager.getInstance().cancelAll();
        assertTrue(queued.isCanceled());
        // Releasing the latch lets the two blocked tasks finish so their threads do not stay stuck
        // after the test.
        release.countDown();
    }
}
