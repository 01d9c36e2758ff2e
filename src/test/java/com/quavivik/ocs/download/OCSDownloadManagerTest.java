/*
 * Drives OCSDownloadManager through its public calls, against the shared low-level DownloadManager
 * and the manager's own database, and checks the results from the test thread. Each test starts
 * from a released manager for user 10001 with a private store folder. Answer collects callbacks,
 * Gate stalls downloads so that pause, enqueue and concurrency can be seen mid-transfer, and Seen
 * records the status broadcasts. Rows are read back through reflection on the manager's database
 * field. The work finishes on worker threads and on the serial TaskRunner, so settle pumps the
 * main looper while it polls.
 */
package com.quavivik.ocs.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.quavivik.OcsConfig;
import com.quavivik.common.db.Query;
import com.quavivik.common.db.Where;
import com.quavivik.common.db.condition.Operator;
import com.quavivik.common.task.TaskRunner;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.callback.AddCallback;
import com.quavivik.download.callback.DeleteCallback;
import com.quavivik.download.callback.QueryCallback;
import com.quavivik.framework.app.RunTimeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Lesson downloads from the OCS module's start (OcsConfig registered as OCSHelper.init does), on
 * the stand-in server's lesson packages: 3001 (v3: index.xml and an encrypted index.dat), 5001 (v5),
 * 3999 (not a zip); lesson 3404 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class OCSDownloadManagerTest {

    /**
     * Package URLs are this prefix plus the lesson id and ".zip"; the lesson id also names the
     * folder the package unzips into.
     */
    private static final String HOST = "https://p1.files.example/offline/";

    private final Context app = RuntimeEnvironment.getApplication();
    private final Gate gate = new Gate();
    private final Seen seen = new Seen();
    /**
     * The network that was active at setup, put back after tests that drop the connection.
     */
    private NetworkInfo mobile;
    private OCSDownloadManager manager;
    /**
     * Private store folder under the app's files dir; tests build expected paths from it.
     */
    private String store;

    /**
     * Order matters here. Storage is mounted and the config registered before the manager is
     * released and taken again. The listeners attach to that instance, and the store and user are
     * set before runnerIdle waits out whatever the setup put on the serial runner.
     */
    @Before
    public void startTheModule() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mobile = connectivity().getActiveNetworkInfo();
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        // The manager is a singleton, so an earlier test's instance is released before a new one
        // is taken.
        OCSDownloadManager.getInstance().release();
        manager = OCSDownloadManager.getInstance();
        // Gate sits on the low-level DownloadManager, so it receives the progress callback of
        // every download the manager starts.
        DownloadManager.getInstance().addDownloadListener(gate);
        manager.addListener(seen);
        store = new File(app.getFilesDir(), "lessons").getPath();
        manager.setStoreDir(store);
        manager.switchUser("10001", "token-10001");
        runnerIdle();
    }

    /**
     * hold is cleared first so a download thread blocked in Gate.onProgress can return; Gate is
     * removed because the shared DownloadManager would otherwise keep it into the next test.
     */
    @After
    public void release() {
        gate.hold = false;
        manager.release();
        DownloadManager.getInstance().removeDownloadListener(gate);
    }

    @Test
    public void addTaskRecordsTheLessonThenItsPackageIsDownloadedUnzippedAndRefusedByTheLicence() {
        Answer added = new Answer();
        manager.addTask(HOST + "3001.zip", 301, 3001, added);
        // addTask answers through the callback on another thread, so the test polls until code is
        // set.
        settle(() -> added.code != null);

        assertEquals(0, (int) added.code);
        OCSDownloadInfo task = added.infos[0];
        assertEquals(store + "/301/3001/3001.zip", task.getFilePath());
        assertEquals("10001", task.getUserId());
        // 190 is the waiting state the row is stored in before the downloader runs.
        assertEquals(190, row(task.getId()).getDownloadStatus());

        // The end state here is 306: the package was downloaded and unzipped, then the decrypt
        // step failed.
        settle(() -> status(task.getId()) == 306);
        OCSDownloadInfo done = row(task.getId());
        assertEquals(88010001, done.getErrorCode());          // the licence server refused the token
        assertEquals(200, done.getHttpStatus());
        assertTrue(done.getDownloadId() > 0);
        // Unzip wrote both the plain index.xml and the encrypted index.dat into the lesson folder,
        // next to the zip.
        assertTrue(new File(store + "/301/3001/index.xml").isFile());
        assertEquals(24576, new File(store + "/301/3001/index.dat").length());
        // The recorded download size equals the file size, so the transfer itself finished.
        assertEquals(done.getFileSize(), done.getDownloadedSize());
    }

    @Test
    public void aV5PackageAddedWithItsSignIsDecryptedThroughTheCoursewareServer() {
        OCSDownloadInfo info = new OCSDownloadInfo(HOST + "5001.zip", "10001", new OCSCourseParams(50, "Colours", "c50"),
                new DownloadTaskBuilder(5001, "Colours", 1, 5), 0);
        info.setUserSign("sign-10001");
        info.setTenantId("7");
        Answer added = new Answer();
        manager.addTaskInfo(info, added);
        // 305 is the completed status, which queryCompleted then returns.
        settle(() -> added.code != null && status(info.getId()) == 305);

        Answer completed = new Answer();
        manager.queryCompleted(completed);
        settle(() -> completed.code != null);
        assertEquals(1, completed.infos.length);
        assertEquals("Colours", completed.infos[0].getLessonName());
        // A media file from the unpacked v5 package proves the unzip ran before the status reached
        // 305.
        assertTrue(new File(store + "/50/5001/media/right.wav").isFile());
    }

    @Test
    public void eachRefusedAddAnswersItsCodeAndAddsNothing() {
        manager.setNetworkType(10);                                // stored, not run
        add(HOST + "3001.zip", 301, 3001);
        // Same URL, class and lesson as the accepted add, so it is refused as a duplicate.
        assertEquals(6, add(HOST + "3001.zip", 301, 3001));
        // A URL without a scheme or host is refused before any network or storage check.
        assertEquals(10, add("offline/3001.zip", 301, 3002));
        connectivity(null);
        // With no active network the add is refused with 2; the mobile network is restored right
        // after.
        assertEquals(2, add(HOST + "3001.zip", 301, 3003));
        connectivity(mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Storage not mounted gives 8; it is mounted again for the next step.
        assertEquals(8, add(HOST + "3001.zip", 301, 3004));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        manager.setStoreDir("/proc/ocs-lessons");                  // a storage without room
        assertEquals(9, add(HOST + "3001.zip", 301, 3005));
        // Only the first add wrote a row for class 301; every refused add left nothing behind.
        assertEquals(1, lessonRows(301));
    }

    @Test
    public void tasksAddedOffTheAllowedNetworkAreStoredPausedWithTheirFlags() {
        manager.setNetworkType(10);                                // Wi-Fi only, on a mobile network
        Answer one = new Answer();
        manager.addTaskWithFlag(HOST + "3001.zip", new OCSCourseParams(301, "Greetings", "k"),
                new DownloadTaskBuilder(3001, "Hello", 2, 3), true, one);
        Answer batch = new Answer();
        manager.addTasks(batch, info(3002), info(3003));
        // Both answers and all three rows must be seen, because the callbacks and the stored rows
        // arrive separately.
        settle(() -> one.code != null && batch.code != null && lessonRows(301) == 3);

        // 13 means accepted but not started: the rows below sit paused (193) with no download id.
        assertEquals(13, (int) one.code);
        OCSDownloadInfo stored = row(one.infos[0].getId());
        assertEquals(193, stored.getDownloadStatus());
        // The lock state 1 comes from the true flag passed to addTaskWithFlag; index 2 and version
        // 3 come from the DownloadTaskBuilder.
        assertEquals(1, stored.getLockState());
        assertEquals(2, stored.getLessonIndex());
        assertEquals(3, stored.getLessonVersion());
        assertEquals(0, stored.getDownloadId());                 // never handed to the downloader
        // addTasks answers once for the whole batch, with the same code 13.
        assertEquals(13, (int) batch.code);
    }

    @Test
    public void aBrokenArchiveFailsToUnzipAndAMissingPackageFailsToDownload() {
        long broken = addAndGetId(HOST + "3999.zip", 399, 3999);
        long missing = addAndGetId(HOST + "3404.zip", 340, 3404);
        // 3999 downloads but is not a zip, so it ends at 303 with error 11. 3404 is absent on the
        // server, so it ends at 196 and keeps the 404 as its HTTP status.
        settle(() -> status(broken) == 303 && status(missing) == 196);

        assertEquals(11, row(broken).getErrorCode());
        assertEquals(404, row(missing).getHttpStatus());
    }

    @Test
    public void queriesRepairInterruptedRowsOnceAndKeepOneRowPerLesson() throws Exception {
        DownloadDatabaseHelper rows = database();
        // An existing file that the completed rows point at; the rows pointing at gone.zip have no
        // file on disk.
        File zip = new File(store, "done.zip");
        zip.getParentFile().mkdirs();
        zip.createNewFile();
        // Completed row of the user for lesson 1, with an existing file and index 2.
        rows.insertInfo(stored("10001", 7, 1, 305, zip.getPath(), 2));
        // The default user's row for the same lesson 1; it is downloading (192) but has no file.
        rows.insertInfo(stored(OCSDownloadManager.DEFAULT_USER_ID, 7, 1, 192, store + "/gone.zip", 3));
        // A row left decrypting (304), which the first query must turn into the decrypt-failed
        // status.
        long decrypting = rows.insertInfo(stored("10001", 7, 2, 304, zip.getPath(), 1)).getId();
        // Downloading with a known size of 100 but a missing file; the size is what makes the
        // repair pause this row instead of failing it.
        OCSDownloadInfo sized = stored("10001", 8, 3, 192, store + "/gone.zip", 3);
        sized.setFileSize(100);
        long downloading = rows.insertInfo(sized).getId();
        rows.updateInfo(sized);
        // A completed row of another user, 10002; queryAll for 10001 must leave it out.
        rows.insertInfo(stored("10002", 7, 4, 305, zip.getPath(), 4));

        // Three lessons (1, 2 and 3): the two rows of lesson 1 merge into one, and lesson 4 of
        // user 10002 is left out.
        Answer all = query(callback -> manager.queryAll(callback));
        assertEquals(3, all.infos.length);
        assertEquals("10001", lesson(all, 1).getUserId());          // the user's row before the default user's
        assertEquals(306, status(decrypting));                      // was decrypting: decrypt failed
        assertEquals(193, status(downloading));                     // was downloading, file gone: paused
        // Only lesson 1 is complete (305).
        assertEquals(1, query(callback -> manager.queryCompleted(callback)).infos.length);
        Answer unfinished = query(callback -> manager.queryUnfinished(callback));
        assertEquals(196, lesson(unfinished, 1).getDownloadStatus());  // no file, no size: failed
        // queryUnfinished still returns the default user's lesson 1, which is now 196, together
        // with lessons 2 and 3.
        assertEquals(3, unfinished.infos.length);
        Answer byClass = query(callback -> manager.queryByClass(7, callback));
        // Class 7 holds lessons 1 (index 2) and 2 (index 1), and lesson 2 comes first.
        assertArrayEquals(new long[]{2, 1}, new long[]{byClass.infos[0].getLessonId(), byClass.infos[1].getLessonId()});
        // Lesson 3 of class 8 still reads 193, the status the first query's repair stored.
        assertEquals(193, query(callback -> manager.queryLessonWithCallback(8, 3, callback)).infos[0].getDownloadStatus());
        // A raw Query by user_id reaches the other user's row, which the per-user queries hide.
        assertEquals(4, query(callback -> manager.query(new Query().where(new Where<>()
                .append("user_id", Operator.equal(), "10002")), callback)).infos[0].getLessonId());
    }

    @Test
    public void aRunningDownloadPausesAndResumesThenAFailedDecryptIsTriedAgain() {
        // Every download is held in Gate, so the pause arrives while the transfer is still
        // running.
        gate.hold = true;
        long id = addAndGetId(HOST + "3001.zip", 301, 3001);
        // The download must be inside Gate and its id stored in the row before it can be paused.
        settle(() -> gate.waiting.get() > 0 && row(id).getDownloadId() > 0);
        long download = row(id).getDownloadId();

        manager.pause(id);
        // Both the manager's row and the low-level download must read paused.
        settle(() -> status(id) == 193 && DownloadManager.getInstance().get(download).getStatus() == 193);
        settleFor(500);                                      // the downloader's own word reaches the manager
        gate.hold = false;
        manager.resume(id);
        settle(() -> status(id) == 306);
        assertTrue(new File(store + "/301/3001/index.dat").isFile());

        seen.statuses.setLength(0);
        manager.resume(id);                                  // decrypt failed: waits for decrypting again
        // 307 heard by the listener shows the task queued for decrypting again; it ends at 306
        // again because the decrypt still fails.
        settle(() -> seen.statuses.indexOf("307 ") >= 0 && status(id) == 306);
        File index = new File(store + "/301/3001/index.xml");
        // With index.xml deleted, it can only reappear if the archive is unzipped again, so the
        // check below proves the unzip really ran.
        index.delete();
        seen.statuses.setLength(0);
        manager.markWaiting(row(id));                        // waits for unzipping again
        settle(() -> seen.statuses.indexOf("300 ") >= 0 && status(id) == 306 && index.isFile());
    }

    @Test
    public void pausingEnqueuingAndTheNetworkPolicyStopTheRunningDownload() {
        // Held downloads keep the first task running, so the second one queues behind it.
        gate.hold = true;
        long first = addAndGetId(HOST + "3001.zip", 301, 3001);
        long second = addAndGetId(HOST + "5001.zip", 50, 5001);
        settle(() -> gate.waiting.get() > 0);
        assertEquals(190, status(second));                   // waits behind the running one
        manager.pause(second);
        settle(() -> status(second) == 193);

        manager.enqueueById(second);                         // jumps the queue: the running one pauses
        // Enqueuing the second task must pause the first, start a download for the second and
        // reach Gate.
        settle(() -> status(first) == 193 && row(second).getDownloadId() > 0 && gate.waiting.get() > 0);
        manager.pauseAll();
        // gate.waiting reaching 0 shows the held download thread left Gate after pauseAll.
        settle(() -> status(second) == 193 && gate.waiting.get() == 0);
        // Lets the downloader's late pause reports arrive before the next resume.
        settleFor(500);

        manager.resume(second);
        settle(() -> gate.waiting.get() > 0);
        connectivity(null);                                  // the network goes: the download pauses
        // Dropping the network must pause the running download the same way an explicit pause
        // does.
        settle(() -> status(second) == 193 && gate.waiting.get() == 0);
        settleFor(500);

        connectivity(mobile);
        gate.hold = false;
        manager.resumeAll();
        // Once released, both tasks finish the download and unzip and stop at the failed decrypt,
        // 306.
        settle(() -> status(first) == 306 && status(second) == 306);
    }

    @Test
    public void tasksRunSideBySideUpToTheConcurrencyEachStartedOnce() {
        // With two slots both downloads sit in Gate at once; with one slot the second would wait
        // at 190, as in the test above.
        manager.setMaxConcurrent(2);
        gate.hold = true;
        long first = addAndGetId(HOST + "3001.zip", 301, 3001);
        long second = addAndGetId(HOST + "5001.zip", 50, 5001);
        settle(() -> gate.waiting.get() == 2 && row(second).getDownloadId() > 0);
        // Distinct download ids show that each task got its own downloader entry.
        assertTrue(row(first).getDownloadId() != row(second).getDownloadId());
        gate.hold = false;
        settle(() -> status(first) == 306 && status(second) == 306);
    }

    @Test
    public void deletingKeepsTheFilesWhileAnotherUsersRowHoldsTheLesson() {
        long mine = addAndGetId(HOST + "3001.zip", 301, 3001);
        settle(() -> status(mine) == 306);
        long download = row(mine).getDownloadId();
        manager.switchUser("10002", "token-10002");
        // switchUser's work goes through the serial runner, so it must finish before the next add
        // is tied to user 10002.
        runnerIdle();
        long theirs = addAndGetId(HOST + "3001.zip", 301, 3001);   // the downloaded lesson is shared
        settle(() -> status(theirs) == 306);
        // The second user's row reuses the first row's download id instead of downloading again.
        assertEquals(download, row(theirs).getDownloadId());

        Answer deleted = new Answer();
        // deleteLesson acts for the current user 10002 and removes only that row.
        manager.deleteLesson(301, 3001, deleted);
        settle(() -> deleted.code != null);
        assertNull(row(theirs));
        settleFor(500);
        // The files stay after the delete has settled, because user 10001's row still holds the
        // lesson.
        assertTrue(new File(store + "/301/3001/index.xml").isFile());

        manager.switchUser("10001", "token-10001");
        Answer last = new Answer();
        manager.delete(last, mine);
        // Deleting the last row for the lesson removes its folder and the low-level download
        // record.
        settle(() -> last.code != null && !new File(store + "/301/3001").exists()
                && DownloadManager.getInstance().get(download) == null);
        assertEquals(mine, last.infos[0].getId());
    }

    @Test
    public void signingInMovesTheDefaultUsersRowsToTheUserAndPausesThem() {
        // Clearing the identity signs the user out; the row below is inserted as waiting (190) for
        // DEFAULT_USER_ID.
        OcsConfig.getInstance().updateIdentity(null, null);
        runnerIdle();
        long waiting = database().insertInfo(stored(OCSDownloadManager.DEFAULT_USER_ID, 301, 3001, 190, "", 0)).getId();

        OcsConfig.getInstance().updateIdentity("10003", "token-10003");
        // Signing in as 10003 must move the row to that user and pause it.
        settle(() -> status(waiting) == 193 && "10003".equals(row(waiting).getUserId()));
    }

    @Test
    public void storeSettingsShapeThePathAndSizes() {
        // MODE_TWO puts the user id between the store and the class folder:
        // store/10001/301/3001/3001.zip.
        manager.setPathMode(OCSDownloadManager.MODE_TWO);
        // The Wi-Fi-only setting on a mobile network keeps the task from downloading, so only its
        // path is checked.
        manager.setNetworkType(10);
        Answer added = new Answer();
        manager.addTask(HOST + "3001.zip", 301, 3001, added);
        settle(() -> added.code != null);
        assertEquals(store + "/10001/301/3001/3001.zip", added.infos[0].getFilePath());
        assertEquals(store, manager.getStoreDir());
        assertTrue(manager.getFreeSpace() > 0 && manager.getTotalSpace() >= manager.getFreeSpace());

        new File(store, "a.bin").getParentFile().mkdirs();
        long[] size = {-1};
        com.quavivik.common.util.FileUtils.writeString("12345", store + "/a.bin");
        // getStoreSize answers through a callback; the -1 start value lets settle tell when the
        // answer has come.
        manager.getStoreSize(result -> size[0] = result);
        settle(() -> size[0] >= 0);
        // The store holds just the five bytes of "12345".
        assertEquals(5, size[0]);
    }

    @Test
    public void unzipKeepsEveryEntryInsideItsFolderAndSumsTheSizes() throws Exception {
        File zip = new File(app.getFilesDir(), "slip.zip");
        // An archive with a normal entry followed by one whose path climbs out of the target
        // folder.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("lesson/index.xml"));
            out.write("<lesson/>".getBytes());
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes());
        }
        // 10 is the 9 bytes of "<lesson/>" plus 1 of "x"; the escaping entry is counted too.
        assertEquals(10, ZipUtils.getUncompressedSize(zip.getPath()));
        File target = new File(app.getFilesDir(), "target");
        try {
            // unzip must throw on the "../" entry. The entry before it is already written, and
            // nothing may land outside target.
            ZipUtils.unzip(zip.getPath(), target.getPath());
            fail();
        } catch (IOException expected) {
            assertTrue(new File(target, "lesson/index.xml").isFile());
            assertFalse(new File(app.getFilesDir(), "outside.txt").exists());
        }
    }

    @Test
    public void theMediaTypeIsReadFromALessonsIndexXml() throws Exception {
        assertEquals(5, MediaTypeParser.parseMediaType(new File(getClass().getResource("/ocs/lesson-v4/index.xml").toURI()).getPath()));
    }

    // --- helpers

    /**
     * Holds each download at its progress until the lesson's row knows it (so that a quick download
     * does not end before the manager has stored its id), and while held.
     */
    private final class Gate extends DownloadListener {
        /**
         * While true, every download stays in onProgress.
         */
        volatile boolean hold;
        /**
         * Number of download threads currently inside onProgress; tests wait on it to know a
         * transfer is mid-flight.
         */
        final AtomicInteger waiting = new AtomicInteger();

        /**
         * Blocks the downloader's thread and polls every 10 ms while hold is set or no row yet
         * stores this download id. It gives up after 10 s so a download can never stay blocked for
         * good.
         */
        @Override
        public void onProgress(long id, long size, long total) {
            waiting.incrementAndGet();
            try {
                long end = System.currentTimeMillis() + 10000;
                while ((hold || database().queryByWhere(new Query().where(new Where<>()
                        .append("download_id", Operator.equal(), id))).length == 0) && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the download thread still sees it.
                Thread.currentThread().interrupt();
            }
            waiting.decrementAndGet();
        }
    }

    /** The statuses the manager's listeners hear, in order. */
    private static final class Seen implements OCSDownloadListener {
        /**
         * StringBuffer because the listener appends from other threads while the test reads and
         * clears it. Each status is followed by a space, so "307 " matches only the whole code.
         */
        final StringBuffer statuses = new StringBuffer();

        @Override
        public void onTasksUpdated(OCSDownloadInfo[] infos) {
        }

        @Override
        public void onStatusUpdated(OCSDownloadInfo info) {
            statuses.append(info.getDownloadStatus()).append(' ');
        }
    }

    private static final class Answer implements AddCallback<OCSDownloadInfo>, QueryCallback<OCSDownloadInfo>,
            DeleteCallback<OCSDownloadInfo> {
        /**
         * code is volatile and written after infos, so a thread that sees a non-null code also
         * sees the infos.
         */
        volatile Integer code;
        OCSDownloadInfo[] infos;

        @Override
        public boolean onResult(int code, OCSDownloadInfo... infos) {
            this.infos = infos;
            this.code = code;
            // Returns true for every result it records.
            return true;
        }
    }

    private interface Call {
        void run(Answer callback);
    }

    /**
     * Starts a call with a fresh Answer and waits until it has answered.
     */
    private Answer query(Call call) {
        Answer answer = new Answer();
        call.run(answer);
        settle(() -> answer.code != null);
        return answer;
    }

    /**
     * First row of the answer with that lesson id, or null.
     */
    private static OCSDownloadInfo lesson(Answer answer, long lessonId) {
        for (OCSDownloadInfo info : answer.infos) {
            if (info.getLessonId() == lessonId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the add's code without checking it, for adds that are meant to be refused.
     */
    private int add(String url, long classId, long lessonId) {
        Answer answer = new Answer();
        manager.addTask(url, classId, lessonId, answer);
        settle(() -> answer.code != null);
        return answer.code;
    }

    /**
     * Fails the test unless the add is accepted, then returns the new row's id.
     */
    private long addAndGetId(String url, long classId, long lessonId) {
        Answer answer = new Answer();
        manager.addTask(url, classId, lessonId, answer);
        settle(() -> answer.code != null);
        assertEquals(0, (int) answer.code);
        return answer.infos[0].getId();
    }

    /**
     * No user id and a builder with no version, for the batch add under class 301.
     */
    private static OCSDownloadInfo info(long lessonId) {
        return new OCSDownloadInfo(HOST + lessonId + ".zip", null, new OCSCourseParams(301, "Greetings", "k"),
                new DownloadTaskBuilder(lessonId, "Lesson " + lessonId, 0), 0);
    }

    /**
     * Builds a row in any state: the status and file path are set directly, as the manager would
     * store them after a run.
     */
    private static OCSDownloadInfo stored(String userId, long classId, long lessonId, int status, String path, int index) {
        OCSDownloadInfo info = new OCSDownloadInfo("http://p1.files.example/offline/" + lessonId + ".zip", userId,
                new OCSCourseParams(classId, "Class " + classId, ""), new DownloadTaskBuilder(lessonId, "Lesson " + lessonId, index), 0);
        info.setDownloadStatus(status);
        info.setFilePath(path);
        return info;
    }

    /**
     * Rows of every user for that class, read straight from the database.
     */
    private int lessonRows(long classId) {
        return database().queryByWhere(new Query().where(new Where<>().append("class_id", Operator.equal(), classId))).length;
    }

    /** The manager's own database (rows as the manager stores them). */
    private DownloadDatabaseHelper database() {
        try {
            // The field is looked up by the name "database"; if it is renamed, each caller fails
            // with an AssertionError.
            Field field = OCSDownloadManager.class.getDeclaredField("database");
            field.setAccessible(true);
            return (DownloadDatabaseHelper) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private OCSDownloadInfo row(long id) {
        return database().queryById(id);
    }

    /**
     * Gives -2 for a missing row, so the settle conditions keep polling instead of failing on
     * null.
     */
    private int status(long id) {
        OCSDownloadInfo row = row(id);
        return row == null ? -2 : row.getDownloadStatus();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Sets the active network (null: none) and lets the system tell the app. */
    private void connectivity(NetworkInfo info) {
        shadowOf(connectivity()).setActiveNetworkInfo(info);
        // The broadcast lets receivers of CONNECTIVITY_ACTION react, and idling the main looper
        // delivers it before the method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the jobs given to the manager's serial runner so far are done. */
    private static void runnerIdle() {
        // The runner is serial, so this counter job runs only after every job queued before it.
        AtomicInteger done = new AtomicInteger();
        TaskRunner.run(done::incrementAndGet);
        settle(() -> done.get() > 0);
    }

    /**
     * Waits a fixed time while still pumping the main looper.
     */
    private static void settleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper while the worker threads go on, until done holds. */
    private static void settle(BooleanSupplier done) {
        // The limit is 20 s, with a poll every 20 ms; each round idles the main looper first so
        // posted callbacks run before the check.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
