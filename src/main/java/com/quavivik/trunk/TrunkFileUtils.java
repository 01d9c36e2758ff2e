/*
 * Decides whether a user may open a lesson by checking a per-user trunk file locally first and,
 * only when that check fails, running an online check through HJFile and then checking the file
 * again. Every HJFile call uses the same path, built from the storage root for the configured
 * cache key plus the user ID. A successful online check also sets the file's modification time,
 * which getTrunkFileDate reads back. Codes from HJFile are returned as they are, except -1, which
 * becomes ERROR_NETWORK.
 */
package com.quavivik.trunk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.OcsConfig;
import com.quavivik.common.annotation.Async;
import com.quavivik.common.annotation.Sync;
import com.quavivik.common.concurrent.AsyncExecutor;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.util.Logger;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;

public class TrunkFileUtils {

	public static final int CODE_SUCCESS = 0;
	
	public static final int ERROR_TOKEN_EMPTY = 88010000;//token为空
	public static final int ERROR_TOKEN_ERROR = 88010001;//token错误
	public static final int ERROR_IN_BLACKLIST = 88010002;//黑名单用户（限制使用）
	public static final int ERROR_DEVICE_MORE_THEN_5 = 88010003;//该用户token活动设备超过5台
	public static final int ERROR_SYNC_MORE_THEN_5 = 88010004;//同步到硬件的设备数超过5个
	public static final int ERROR_INVALID_CHANNEL = 88010005;//渠道验证失败
	
	public static final int ERROR_NETWORK = 88020004;//网络错误
	
	
	
	private static final String TAG = "TrunkFileUtils";
	
	
	/**
	 * On local success the callback runs on the caller's thread; otherwise the online check and
	 * the second file check run on AsyncExecutor, and the callback fires from that task.
	 */
	@Async
	public static void checkPermission(final Context context, final long lessonID, final String userID, final String userToken, final CheckPermissionCallback callBack) {
		int permissionFromFile = getPermissionInFile(context, userToken,lessonID, userID);
		
		if (permissionFromFile == CODE_SUCCESS) {
			callBack.checkPermissionFinished(CODE_SUCCESS);
		}else{
			AsyncExecutor.execute(new Runnable() {
				
				@Override
				public void run() {
					int onLineResult = checkOnLine(context, userToken, userID, false);
					Logger.debug(TAG, "checkPermissionResult:" + onLineResult);
					if (onLineResult == CODE_SUCCESS) {
						// checkOnline takes no lesson ID, so the lesson itself is only tested by
						// this second file check.
						callBack.checkPermissionFinished(getPermissionInFile(context, userToken,lessonID, userID));
					}else{
						callBack.checkPermissionFinished(onLineResult);
					}
				}
			});
		}
	}
	
	/**
	 * Same order as the callback variant, but it blocks, so the online check runs on the calling
	 * thread.
	 */
	@Sync
	public static int checkPermission(Context context, long lessonID, String userID, String userToken){
		int permissionFromFile = getPermissionInFile(context, userToken,lessonID, userID);
		if (permissionFromFile == CODE_SUCCESS) {
			return CODE_SUCCESS;
		}
		
		int onLineCheckResult = checkOnLine(context, userToken, userID, false);
		if (onLineCheckResult == CODE_SUCCESS) {
			return getPermissionInFile(context, userToken,lessonID, userID);
		}else {
			return onLineCheckResult;
		}
		
	}
	
	private static int getPermissionInFile(Context context,String token,long lessonID,String userID){
		// The lesson ID is passed as its decimal text, e.g. 42 becomes "42".
		String lessonIDValue = "" + lessonID; 
		int checkResult = HJFile.getInstance().checkAll(context, lessonIDValue, userID, token, getTrunkFile(userID));
		return checkResult;
	}
	
	/**
	 * Returns false only when neither the per-user file nor the fixed-name file at the external
	 * storage root exists.
	 */
	public static boolean isTrunkFileExist(String userID){
		String trunkFilePath = getTrunkFile(userID);
		File trunkFile = new File(trunkFilePath);
		boolean isTrunkFileExist = true;
		if (!trunkFile.exists()) {
			String OldTrunkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + "mamashuomingzichangdianhuigenganquan.aaa";
			File OldTrunkFile = new File(OldTrunkFilePath);
			if (!OldTrunkFile.exists()) {
				isTrunkFileExist = false;
			}
		}
		return isTrunkFileExist;
	}
	
	public static String getTrunkFile(String userID){
		if (TextUtils.isEmpty(userID)) {
			// An empty ID maps to ".../-1.tuk", so all callers with an empty ID share one file.
			userID = "-1";
		}
		final String filePath = StorageUtils.getRootPath(OcsConfig.getInstance().getCacheKey())+ "/" + userID + ".tuk";
		return filePath;
	}
	
	public static int checkOnLine(Context context,String token,String userID,boolean isOnlyCheckRightID){
		
		String trunkFilePath = getTrunkFile(userID);
		
		try {
			// A null token makes encode throw, which the catch below turns into ERROR_NETWORK; the
			// result is empty only for an empty token.
			String TokenValue = URLEncoder.encode(token, "utf-8");
			if (TextUtils.isEmpty(TokenValue)) {
				TokenValue = "-1";
			}
			int checkResult = HJFile.getInstance().checkOnline(context, TokenValue, trunkFilePath, isOnlyCheckRightID);
			switch (checkResult) {
			case 0:
				// Only result 0 touches the file date.
				try {
					updateTrunkFileDate(userID);
				} catch (Exception e) {
					// a failed date update does not change the successful result
					e.printStackTrace();
				}
				break;
			case 88010000:
				break;
			case 88010001:
				break;
			case 88010002:
				break;
			case 88010003:
				break;
			case 88010004:
				break;
			case -1:
				// Other codes, listed or not, are returned unchanged.
				checkResult = ERROR_NETWORK;
				break;
				
			default:
				break;
			}
			return checkResult;
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR_NETWORK;
		}
	
	}
	

	public static boolean isTrunkFileValid(Context context,String userID){
	
		String TrunkFilePath = getTrunkFile(userID);
		int validateTrunkValue = HJFile.getInstance().validateChunkBaseInfo(context, TrunkFilePath);
		// Only a result of 0 counts as valid.
		return validateTrunkValue == 0 ? true : false;
	}
	
	
	public static long getTrunkFileDate(String userID){
		
		// Returns 0 for an empty ID instead of reading the shared "-1" file; lastModified also
		// gives 0 when the file is missing.
		if(TextUtils.isEmpty(userID)){
			return 0;
		}
		else{
			
			File trunkFile = new File(getTrunkFile(userID));
			return trunkFile.lastModified();
		}
		
	}
	
	public static boolean updateTrunkFileDate(String userID){
		
		// Returns false for an empty ID or when the new time can't be set.
		if(TextUtils.isEmpty(userID)){
			return false;
		}
		else{
			File trunkFile = new File(getTrunkFile(userID));
			return trunkFile.setLastModified(Calendar.getInstance().getTimeInMillis());
		}
	}
	
	
}
