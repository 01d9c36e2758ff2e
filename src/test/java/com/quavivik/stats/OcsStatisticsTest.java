/*
 * Checks which event OcsStatistics records in the AnalyticsAgent list for each download status,
 * and which parameters that event, a code event and the evaluation event carry. Each check reads
 * the newest event through last(), so it must come straight after its report.
 */
package com.quavivik.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.quavivik.framework.analytics.AnalyticsAgent;
import com.quavivik.ocs.download.OCSDownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** OCS statistics events, as the app's BI reporting records them. */
@RunWith(RobolectricTestRunner.class)
public class OcsStatisticsTest {

    /**
     * Throws IndexOutOfBoundsException when nothing has been recorded yet, because the index is
     * then -1.
     */
    private static AnalyticsAgent.Event last() {
        List<AnalyticsAgent.Event> events = AnalyticsAgent.getInstance().getEvents();
        return events.get(events.size() - 1);
    }

    /**
     * Only the download status varies between calls, and the fixed HTTP status 404 comes back as
     * the string "404".
     */
    private static OCSDownloadInfo download(int status) {
        OCSDownloadInfo info = new OCSDownloadInfo();
        info.setLessonId(3001);
        info.setClassId(301);
        info.setDownloadStatus(status);
        info.setHttpStatus(404);
        return info;
    }

    @Test
    public void downloadStatusesPickTheDownloadUnzipOrDecodeEvent() {
        OcsStatistics.reportDownloadStatus(download(196));
        assertEquals(OcsStatistics.DOWNLOAD_EVENT, last().name);
        assertEquals("404", last().params.get(OcsStatistics.HTTP_CODE_KEY));
        assertEquals("196", last().params.get(OcsStatistics.STATUS_KEY));

        // Status 190 records nothing, so the list keeps the size taken before the call.
        int before = AnalyticsAgent.getInstance().getEvents().size();
        OcsStatistics.reportDownloadStatus(download(190));
        assertEquals(before, AnalyticsAgent.getInstance().getEvents().size());

        // 303 selects the unzip event and 306 the decode event, which leaves out the HTTP code
        // that the info still holds.
        OcsStatistics.reportDownloadStatus(download(303));
        assertEquals(OcsStatistics.UNZIP_EVENT, last().name);
        OcsStatistics.reportDownloadStatus(download(306));
        assertEquals(OcsStatistics.DECODE_EVENT, last().name);
        assertNull(last().params.get(OcsStatistics.HTTP_CODE_KEY));
    }

    @Test
    public void codeEventsCarryTheCommonFieldsAndEvaluationDropsEmptyValues() throws Exception {
        OcsStatistics.setTenantId("7");
        OcsStatistics.reportEventWithParams("10000101", new String[]{"lessonID"}, new String[]{"3001"});
        // Code events carry their fields as one JSON string under "json", beside the event code
        // under "code".
        JSONObject json = new JSONObject(last().params.get("json"));
        assertEquals("3001", json.getString("lessonID"));
        assertEquals("7", json.getString("tenantID"));
        assertEquals(OcsStatistics.sessionId, json.getString("ocsSessonID"));
        assertEquals(OcsStatistics.EVENT_CODE_SIMPLE, last().params.get("code"));

        // The empty last argument leaves no userID key at all in the evaluation event.
        OcsStatistics.showEvaluation(RuntimeEnvironment.getApplication(), "301", "3001", "");
        assertEquals(OcsStatistics.SHOW_EVALUATION_EVENT, last().name);
        assertEquals("3001", last().params.get("lessonID"));
        assertFalse(last().params.containsKey("userID"));
    }
}
