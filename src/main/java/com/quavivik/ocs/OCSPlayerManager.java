/*
 * Starts the lesson player: every play and playList overload ends up in the six-argument playList,
 * which validates the list, checks the chosen item in AsyncExecutor's doInBackground step, and in
 * onPostExecute either launches a player activity or reports the error code to the callback.
 * Offline items whose version is not "5" are parsed and permission-checked first; online items and
 * version "5" items skip both steps. Shared state is kept in the OCSPlayerModel singleton (lesson
 * info, items, index) and in the static userPlayData, which each launch overwrites. The remaining
 * methods forward play data, progress and host queries to OCSPlayerModel and ServerPaths.
 */
package com.quavivik.ocs;

import android.content.Context;
import android.content.Intent;

import com.quavivik.OcsConfig;
import com.quavivik.common.async.AsyncExecutor;
import com.quavivik.common.util.FileUtils;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.constant.OcsConstants;
import com.quavivik.ocs.player.DocumentParser;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OCSPlayerManager {

	private OCSPlayerManager() {
	}

	private static OCSPlayerManager instance = null;

	public static OCSPlayerManager getInstance() {
		if (instance == null) {
			synchronized (OCSPlayerManager.class) {
				if (instance == null) {
					instance = new OCSPlayerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Static, and overwritten from the item played on every playList call.
	 */
	public static OCSUserPlayDataDto userPlayData = null;

	/**
	 * Read when the activity is launched and sent as PLAYER_PLAYING_BACKGROUND_KEY; the value
	 * persists across later play calls until it is set again.
	 */
	private boolean fullScreen;

	public static final int ERROR_OTHER = -4;
	public static final int ERROR_NO_INDEX = -2;

	/**
	 * Returns the singleton so the call can be chained, as in
	 * getInstance().setFullScreen(true).play(item).
	 */
	public OCSPlayerManager setFullScreen(boolean fs) {
		fullScreen = fs;
		return OCSPlayerManager.getInstance();
	}

	/**
	 * Returns 0 when the lesson may be played, TrunkFileUtils' nonzero code when the permission
	 * check fails, or ERROR_NO_INDEX when index.hjmp3 is missing. The do/while(false) block lets
	 * each failure break out to the single return.
	 */
	public int checkLessonAvailable(String userID, String userToken, long lessonID, String mediaPath) {
		int ret = 0;
		do {
			// 检测课件是否存在，是否合法
			ret = TrunkFileUtils.checkPermission(OcsConfig.getInstance().getApplication(), lessonID, userID, userToken);
			if (ret != 0) {
				break;
			}

			if (new File(mediaPath).isFile()) {
				// 如果路径是文件,就获取对应的目录
				mediaPath = FileUtils.getDirectory(mediaPath);
			}
			// For a mediaPath that names a file such as lesson/index.xml, the check looks in that
			// file's directory, giving lesson/index.hjmp3.
			File index = new File(mediaPath, "index.hjmp3");
			if (!index.exists()) {
				ret = ERROR_NO_INDEX;
				break;
			}

		} while (false);
		return ret;
	}

	/**
	 * play a lesson
	 *
	 * @param ocsItem
	 */
	public void play(OCSItemEntity ocsItem) {
		play(ocsItem, null);
	}

	/**
	 * play a lesson
	 *
	 * @param ocsItem
	 * @param callback
	 */
	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback) {
		play(ocsItem, callback, (OCSPlayerUIConfig) null);
	}

	/**
	 * play a lesson
	 *
	 * @param ocsItem
	 * @param callback
	 */
	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback,
					 OCSPlayerUIConfig configCallback) {
		play(ocsItem, callback, configCallback, null,null);
	}

	/**
	 * play a lesson
	 *
	 * @param ocsItem
	 * @param callback
	 * @param configCallback
	 * @param playerConfig
	 */
	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback,
					 OCSPlayerUIConfig configCallback, OCSPlayerConfig playerConfig) {
		play(ocsItem, callback, configCallback, playerConfig,null);
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback,
					 OCSPlayerUIConfig configCallback, OCSPlayerConfig playerConfig, Class<? extends OCSPlayerActivity> activityClz) {
		// A single item is wrapped in a one-element list and played at index 0, so it passes the
		// same validation and launch path as a list.
		if (ocsItem == null) {
			throw new NullPointerException("ocsItem can not be null!!!");
		}
		List<OCSItemEntity> ocsItemList = new ArrayList<OCSItemEntity>(1);
		ocsItemList.add(ocsItem);
		playList(ocsItemList, 0, callback, configCallback, playerConfig,activityClz);
	}

	public void playList(List<OCSItemEntity> ocsItems, int curOCSItemIndex) {
		playList(ocsItems, curOCSItemIndex, null);
	}

	public void playList(List<OCSItemEntity> ocsItems, int curOCSItemIndex,
						 OCSPlayerCallback callback) {
		playList(ocsItems, curOCSItemIndex, callback, null);
	}

	public void playList(List<OCSItemEntity> ocsItems, int curOCSItemIndex,
						 OCSPlayerCallback callback, OCSPlayerUIConfig configCallback) {
		playList(ocsItems, curOCSItemIndex, callback, configCallback, null,null);
	}

	public void playList(List<OCSItemEntity> ocsItems, int curOCSItemIndex,
						 OCSPlayerCallback callback, OCSPlayerUIConfig configCallback,
						 OCSPlayerConfig playerConfig) {
		playList(ocsItems, curOCSItemIndex, callback, configCallback, playerConfig,null);
	}

	public void playList(List<OCSItemEntity> ocsItems, int curOCSItemIndex,
						 OCSPlayerCallback callback, OCSPlayerUIConfig configCallback,
						 Class<? extends OCSPlayerActivity> activityClz) {
		playList(ocsItems, curOCSItemIndex, callback, configCallback,null,activityClz);
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback,
					 OCSPlayerUIConfig configCallback, Class<? extends OCSPlayerActivity> activityClz) {
		play(ocsItem, callback, configCallback, null ,activityClz);
	}

	public void playList(final List<OCSItemEntity> ocsItems, final int curOCSItemIndex,
						 final OCSPlayerCallback callback, final OCSPlayerUIConfig configCallback,
						 final OCSPlayerConfig playerConfig, final Class<? extends OCSPlayerActivity> activityClz) {

		// An empty list throws NullPointerException as well, not only a null one; an index equal
		// to or beyond the size throws, so a 3-item list rejects index 3.
		if (ocsItems == null || ocsItems.size() == 0) {
			throw new NullPointerException("ocsItems can't be null or empty!!!");
		}
		if (ocsItems.size() <= curOCSItemIndex) {
			throw new IndexOutOfBoundsException("ocsItems's size is "
					+ ocsItems.size() + ",but curOCSItemPos is "
					+ curOCSItemIndex);
		}

		AsyncExecutor.execute(new AsyncExecutor.Task(null) {

			@Override
			protected Object doInBackground(Object args) {
				return checkLesson(args);
			}

			protected Integer checkLesson(Object args) {
				OCSItemEntity ocsItem = ocsItems.get(curOCSItemIndex);
				// Overwrites the static play data with this item's data on every launch, including
				// launches that then fail the check.
				userPlayData = ocsItem.mUserPlayData;
				int ret = 0;
				do {
					// Only offline items whose version is not "5" are parsed from index.xml and
					// checked; every other item returns 0 and goes straight to launch.
					if (!ocsItem.mIsOnline && !"5".equals(ocsItem.mVersion)) {
						// 解析课件
						LessonInfo lessonInfo = DocumentParser.parseLesson(ocsItem.mMediaPath, "index.xml");
						// The parsed lesson info is stored before the permission check, so
						// onCheckResult can read it from the model to choose the activity.
						OCSPlayerModel.getInstance().setLessonInfo(lessonInfo);

						ret = checkLessonAvailable(ocsItem.mUserID, ocsItem.mUserToken, ocsItem.mLessonID, ocsItem.mMediaPath);
						if (ret != 0) {
							break;
						}
					}
				} while (false);
				return ret;
			}

			@Override
			protected void onPostExecute(Object result) {
				onCheckResult((Integer) result);
			}
		
			protected void onCheckResult(Integer ret) {

				OCSItemEntity ocsItem = ocsItems.get(curOCSItemIndex);

				if (ret == 0) {
					Intent intent = null;
					OCSPlayerModel.getInstance().setItemIndex(curOCSItemIndex);
					OCSPlayerModel.getInstance().setItems(ocsItems);
					LessonInfo lessonInfo = OCSPlayerModel.getInstance().getLessonInfo();
					// A caller-supplied activity class always wins; otherwise the older
					// OCSPlayerActivity is used only when lesson info exists and is not FIFTH. For
					// example, when the lesson info is null and no class is given, the playv5
					// activity is launched.
					if((lessonInfo != null && lessonInfo.getLessonXmlVersion() != XmlVersion.FIFTH) || (activityClz != null)){//课件不是第5版 或者 用户指定了界面
						if(activityClz == null)
							intent = new Intent(OcsConfig
									.getInstance().getContext(), OCSPlayerActivity.class);
						else
							intent = new Intent(OcsConfig
									.getInstance().getContext(), activityClz);
					}else{
						intent = new Intent(OcsConfig
								.getInstance().getContext(), com.quavivik.ocs.playv5.OCSPlayerActivity.class);
					}

					// The callbacks travel as Serializable extras, which is why OCSPlayerCallback
					// and OCSPlayerUIConfig implement Serializable.
					intent.putExtra(OcsConstants.CALLBACK_KEY, callback);
					intent.putExtra(OcsConstants.CONFIG_CALLBACK_KEY, configCallback);
					intent.putExtra(OcsConstants.PLAYER_CONFIG_KEY,playerConfig);
					intent.putExtra(OcsConstants.PLAYER_PLAYING_BACKGROUND_KEY, fullScreen);
					// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
					// context that is not an Activity, such as an application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					OcsConfig.getInstance().getContext().startActivity(intent);
				} else {
					// With no callback, a failed check ends without any report.
					if (callback != null) {
						callback.onError(ocsItem, ret, "");
					}
				}
			}
		});
	}



	public void sendCloseBroadcast(Context context) {
		Intent stopIntent = new Intent("com.quavivik.cctalk.ocsplayer.close");
		context.sendBroadcast(stopIntent);
	}

	public OCSUserPlayDataDto getUserPlayData() {
		return OCSPlayerModel.getInstance().loadPlayData();
	}

	public boolean isLessonCompleted() {
		return OCSPlayerModel.getInstance().isLessonCompleted();
	}

	/**
	 * Returns false if saving throws any Exception; the exception itself is dropped.
	 */
	public boolean setUserPlayData(OCSUserPlayDataDto playData) {
		boolean ret = false;
		try {
			OCSPlayerModel.getInstance().savePlayDto(playData);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	public int getStudyTime() {
		return OCSPlayerModel.getInstance().getStudyTime();
	}

	public int getTotalQuestionCount() {
		return OCSPlayerModel.getInstance().getTotalQuestionCount();
	}

	public String getMediaHostUrl() {
		return ServerPaths.getHostUrl(HostType.MEDIA);
	}

}
