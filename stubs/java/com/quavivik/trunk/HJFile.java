package com.quavivik.trunk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavivik.common.http.HttpClientProvider;


/**
 * Stand-in for the lesson licence SDK (a native library that cannot be had), written from its
 * callers (TrunkFileUtils, InnerWorker, OcsFileUtils, PlayerUtils, OCSDownloadManager). The licence
 * stays in force: this stand-in knows no licence format, so it makes no key and accepts no trunk
 * file (.tuk); every check, decode, fill-back and dig-out fails and leaves the files as they are.
 * checkOnline asks the licence server for the user's trunk file through InnerWorker; the server's
 * stand-in (stubs/server OcsEndpoints) always refuses, with 403 for a refused token.
 */
public class HJFile {

	/** A trunk file that is missing or that grants nothing. */
	public static final int ERROR_NO_LICENCE = -1;

	/** Where the trunk file is fetched (the host setting points it at the stand-in server). */
	public static final String TRUNK_URL = "http://trunk-api.example/v1/trunk";

	private static final HJFile INSTANCE = new HJFile();

	public static HJFile getInstance() {
		return INSTANCE;
	}

	public int checkAll(Context context, String lessonId, String userId, String token, String trunkFile) {
		if (TextUtils.isEmpty(token)) {
			return TrunkFileUtils.ERROR_TOKEN_EMPTY;
		}
		return validateChunkBaseInfo(context, trunkFile);
	}

	/** Fetches the trunk file into trunkFile; 0, a TrunkFileUtils code, or -1 for no answer. */
	public int checkOnline(Context context, String token, String trunkFile, boolean onlyCheckRightId) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		InnerWorker worker = new InnerWorker(HttpClientProvider.resolveUrl(TRUNK_URL) + "?token=" + token
				+ "&deviceid=" + deviceId, trunkFile);
		worker.run();
		switch (worker.getResult()) {
			case 200:
				return validateChunkBaseInfo(context, trunkFile);
			case 401:
			case 403:
				return TrunkFileUtils.ERROR_TOKEN_ERROR;
			default:
				return -1;
		}
	}

	public int validateChunkBaseInfo(Context context, String trunkFile) {
		return ERROR_NO_LICENCE;
	}

	public int validateLessonId(String trunkFile, int userId, int lessonId) {
		return validateChunkBaseInfo(null, trunkFile);
	}

	/** Would decrypt index.dat into index.hjmp3 under the licence; without one it writes nothing. */
	public int decode(Context context, String lessonId, String userId, String token, String inDat, String outHjmp3,
			String trunkFile, boolean decrypt) {
		return checkAll(context, lessonId, userId, token, trunkFile);
	}

	public int fillBack(Context context, String resId, String resType, String destPath, String srcPath,
			String password, boolean deleteFile) {
		return ERROR_NO_LICENCE;
	}

	public int digOut(Context context, String resId, String resType, String originPath, String destPath,
			boolean deleteFlag) {
		return ERROR_NO_LICENCE;
	}

	/** The SDK's own string table is not known here: no string. */
	public String getResString(int id) {
		return null;
	}
}
