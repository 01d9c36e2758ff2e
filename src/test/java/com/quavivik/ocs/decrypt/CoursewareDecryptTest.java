/*
 * Exercises CoursewareDecrypt end to end under Robolectric. A fetch must return status 0 with
 * content that DocumentParser reads as a v5 lesson, plus a playlist and an offline URL, and must
 * leave a cache entry for the caller's user and courseware. A second call reuses that entry,
 * evictCache removes it, and a different tenant id gets a non-zero status with no data.
 */
package com.quavivik.ocs.decrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quavivik.common.util.HashUtils;
import com.quavivik.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.decrypt.net.DecryptCache;
import com.quavivik.ocs.player.DocumentParser;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** v5 courseware fetched from the stand-in server (courseware 5001, sign-10001 of tenant 7) and decrypted. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareDecryptTest {

    /**
     * Reads the DecryptCache entry the same way the code under test keys it: a hash of the user id
     * with the courseware id appended. For user 10001 and courseware 5001 that is the hash of
     * "100015001"; null means nothing is cached.
     */
    private static String cached(String userId, long csfid) {
        return DecryptCache.get(RuntimeEnvironment.getApplication()).getAsString(HashUtils.Digest.hash(userId + csfid));
    }

    @Test
    public void aCoursewareIsFetchedDecryptedAndParsedThenServedFromTheCache() {
        // User 10001 and courseware 5001 are the same values the cache checks and
        // getDecryptResultCode use below.
        OCSDecryptData data = CoursewareDecrypt.fetchDecryptedData("10001", 5001, "sign-10001", "7");

        assertEquals(0, data.status);
        LessonInfo lesson = DocumentParser.parseLessonSource(data.data.content);
        assertEquals(XmlVersion.FIFTH, lesson.getLessonXmlVersion());
        assertEquals("Colours", lesson.getLessonName());
        // Only the first line of the first playlist is compared, which must be the M3U header.
        assertEquals("#EXTM3U", data.data.m3u8s.get(0).content.split("\n")[0]);
        assertEquals("https://p1.files.example/offline/5001.zip", data.data.offlineUrl);
        // kept under the caller's user id, where lookups and evictCache look
        assertNotNull(cached("10001", 5001));

        // unchanged Last-Modified: the cached keys decrypt the content again
        assertEquals(0, CoursewareDecrypt.getDecryptResultCode("10001", 5001, "sign-10001", "7"));

        // After eviction the same key must read back null.
        CoursewareDecrypt.evictCache("10001", 5001);
        assertNull(cached("10001", 5001));
    }

    @Test
    public void aSignOfAnotherTenantGetsTheServersExpiredSignCode() {
        OCSDecryptData data = CoursewareDecrypt.fetchDecryptedData("10001", 5001, "sign-10001", "8");

        // Same user, courseware and sign as the first test; only the tenant differs, and that
        // alone makes the server's code come back with no data.
        assertEquals(-2127560622, data.status);
        assertNull(data.data);
    }
}
