/*
 * Drives one Player through loading, preparing, playing, pausing and seeking for the current
 * lesson item. It keeps two states: playState is what the player is actually doing, set by
 * listener callbacks and commands, and targetState is what the caller last asked for. loadMedia
 * works out either a single media URL or a list of URL items on a background task and then calls
 * openPlayer, which creates a new player through PlayerFactory and starts preparation. When
 * onMediaPrepared arrives, the controller applies a pending seekPosition or the targetState. Each
 * state change is announced through PlayerDispatcher, and the StudyTimer is started or stopped as
 * playback starts or halts.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;

import com.quavivik.OcsConfig;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ValueCodec;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.decrypt.model.CoursewareModel;
import com.quavivik.ocs.decrypt.model.M3u8Model;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.listener.MediaListener;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.StoryHistoryManager;
import com.quavivik.ocs.playv5.core.StudyTimer;
import com.quavivik.ocs.playv5.core.task.BaseCallbackTask;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ServerPaths;
import com.quavivik.ocs.playv5.device.UrlUtils;
import com.quavivik.ocs.playv5.observer.PlayerDispatcher;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.HJMSUrlItem;

public class PlaybackController {

	/**
	 * hasActivePlayer treats PREPARED, PLAYING, PAUSED and COMPLETED as usable. ERROR, IDLE and
	 * PREPARING are not.
	 */
	private static final int PLAYER_ERROR_STATE = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	private int playState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private Context context;
	private String mediaUrl;
	private List<HJMSUrlItem> urlItems;
	private Player player;
	/**
	 * Handed the new player only when downloadMode is set.
	 */
	private RenderView.SurfaceHost extraCallback;
	/**
	 * Passed negated to fillBackData and digOutData. It also gates extraCallback and
	 * syncLessonData, and release clears it.
	 */
	private boolean downloadMode;
	/**
	 * Set by playAt and read after preparation and after each seek to choose between play and
	 * pause.
	 */
	private boolean autoPlay;
	/**
	 * -1 means no seek is pending. Any other value is applied in onMediaPrepared after preparation.
	 */
	private int seekPosition = -1;
	/**
	 * Set by resetPlayer. While it is set, play and playAt ignore the existing player and call
	 * loadMedia, and the call that does so clears the flag.
	 */
	private boolean pendingReset;

	/**
	 * Turns Player events into playState changes and PlayerDispatcher notifications. The
	 * controller also calls it directly to report its own failures, for example
	 * NETWORK_UNAVAILABLE_ERROR.
	 */
	private MediaListener playerListener = new MediaListener() {

		@Override
		public void onMediaConnecting(Player player) {
			Logger.info("OCSPlayer onConnecting...");
			PlayerDispatcher.getInstance().notifyMediaConnecting(player);
		}

		@Override
		public void onMediaProgress(Player player, int percent) {
			PlayerDispatcher.getInstance().notifyMediaProgress(player, percent);
		}

		@Override
		public void onMediaInfo(Player player, int what, int extra) {
			Logger.info("OCSPlayer onInfo...");
			PlayerDispatcher.getInstance().notifyMediaInfo(player, what, extra);
		}

		@Override
		public void onMediaPrepared(Player player) {
			// Set before dispatching, so listeners that call getDuration or getCurrentPosition
			// already see hasActivePlayer as true.
			playState = STATE_PREPARED;

			// Integer division truncates. For example, 150000 ms gives 150000/60=2500, then
			// 2500/1000=2, logged as 2 minutes.
			Logger.info("OCSPlayer onPrepared. Stream Duration=" + player.getDuration() / 60 / 1000 + " minutes");
			PlayerDispatcher.getInstance().notifyMediaPrepared(player);

			// A pending seek takes precedence. Because playState is now PREPARED, playAt seeks at
			// once and clears seekPosition, and onSeekCompleted then plays or pauses according to
			// autoPlay.
			if (seekPosition != -1) {
				playAt(seekPosition, autoPlay);
			} else {
				if (targetState == STATE_PAUSED) {
					pause();
				} else {
					play();
				}
			}
		}

		@Override
		public boolean onError(OCSPlayerErrors error) {
			Logger.error("OCSPlayer onError:" + error.toString());

			playState = PLAYER_ERROR_STATE;
			PlayerDispatcher.getInstance().notifyPlayerError(error);
			StudyTimer.getInstance().stopTimer();
			return false;
		}

		@Override
		public void onPlayAll() {
			Logger.info("OCSPlayer onCompletion.");

			// Guards against the onCompletion that MediaPlayer sends after an unhandled error, so
			// a failed stream is not announced as completed.
			if (playState != PLAYER_ERROR_STATE) {
				PlayerDispatcher.getInstance().notifyPlayCompleted();
				playState = STATE_COMPLETED;
			}
		}

		@Override
		public void onMediaPaused() {
			Logger.info("OCSPlayer onPause.");

			playState = STATE_PAUSED;
			PlayerDispatcher.getInstance().notifyPlayPaused();
		}

		@Override
		public void onSeekStarted(Player player, int position) {
			Logger.info("OCSPlayer onSeekStart...");
			PlayerDispatcher.getInstance().notifySeekStarted(player, position);
		}

		@Override
		public void onSeekCompleted(Player player, int position) {
			Logger.info("OCSPlayer onSeekComplete.");
			PlayerDispatcher.getInstance().notifySeekCompleted(PlaybackController.this.player, position);

			// A seek always ends by applying autoPlay, so a seek requested with autoPlay false
			// leaves the media paused at the new position.
			if (!hasError()) {
				if (autoPlay) {
					play();
				} else {
					pause();
				}
			}
		}

	};

	public PlaybackController(Context context) {
		this.context = context;
	}

	/**
	 * A null item is reported as DATA_SOURCE_ERROR. A null lesson returns without any callback, so
	 * playState is left unchanged.
	 */
	private void loadMedia() {
		final OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
		final LessonInfo lesson = OCSPlayerModel.getInstance().getLessonInfo();

		if (item == null) {
			playerListener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
		} else {
			if (lesson == null)
				return;

			final String userId = item.mUserID;

			new BaseCallbackTask() {

				@Override
				public Object execute() {
					// Both outputs are cleared first, so openPlayer acts only on this load's
					// result. If neither is set, openPlayer reports DATA_SOURCE_ERROR.
					mediaUrl = null;
					urlItems = null;

					if (lesson != null && lesson.getLessonXmlVersion() == XmlVersion.FIFTH) {
						// Video mode plays the item's media path directly. Otherwise the primary
						// resources decide the source: more than one gives a URL item list, and
						// exactly one gives a single URL chosen from its m3u8 model.
						if (OcsConfig.getInstance().getPlayerConfig().isVideoMode()) {
							mediaUrl = item.mMediaPath;
						} else {
							List<PrimaryRes> resList = StoryHistoryManager.getInstance().getPrimaryResList();

							if (resList != null && resList.size() > 0) {
								List<M3u8Model> m3u8List = getM3u8List();

								if (resList.size() > 1) {
									urlItems = buildUrlItems(m3u8List);
								} else {
									M3u8Model model = findM3u8ForResource(m3u8List, resList.get(0).getId());

									// The model's url is used only when online and it is a real
									// URL. Otherwise the model's content is handed to the player
									// as the data source.
									if (OCSPlayerModel.getInstance().isOnline() && UrlUtils.isUrl(model.url)) {
										mediaUrl = model.url;
									} else {
										mediaUrl = model.content;
									}
								}
							}
						}
					} else {
						String mediaDir = item.mMediaPath;

						if (!StringUtils.isBlank(mediaDir)) {
							// For example, a media path of /x/lesson gives /x/lesson/index.hjmp3
							// with the Unix separator. fillBackData is given that path and the
							// user's trunk file.
							mediaUrl = mediaDir + File.separator + "index.hjmp3";
							String trunkPath = TrunkFileUtils.getTrunkFile(userId);
							PlayerUtils.fillBackData(context, ValueCodec.parse(item.mLessonID), userId, item.mUserToken, mediaUrl,
									trunkPath, !downloadMode);
						}
					}

					return null;
				}

				@Override
				public void onResult(Object t) {
					openPlayer();
				}

				@Override
				public void onError(int code, String msg) {
					// Any exception thrown in execute is reported as DATA_PARSE_ERROR, and
					// openPlayer is not called.
					playerListener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
				}
			}.submit();
		}
	}

	/**
	 * Produces one HJMSUrlItem per primary resource that has a matching m3u8 model. Resources
	 * without a match are skipped, so the list can be shorter than the resource list.
	 */
	private List<HJMSUrlItem> buildUrlItems(List<M3u8Model> m3u8List) {
		List<PrimaryRes> primaryRes = StoryHistoryManager.getInstance().getPrimaryResList();
		List<HJMSUrlItem> urlList = new ArrayList<HJMSUrlItem>();

		for (PrimaryRes res : primaryRes) {
			M3u8Model model = findM3u8ForResource(m3u8List, res.getId());

			if (model != null) {
				ByteBuffer keyBuffer = toByteBuffer(model.content);
				String keyURL = null;

				// The key string has three "????"-separated fields. Online with a URL, url is set,
				// prefix is empty and playmode is 0. Online without a URL, prefix is the media
				// host and playmode is 1. Offline, prefix is the item's media path and playmode is
				// 1.
				if (OCSPlayerModel.getInstance().isOnline()) {
					if (UrlUtils.isUrl(model.url)) {
						keyURL = "url=" + model.url + "????prefix=????playmode=0????";
					} else {
						String mediaPrefix = ServerPaths.getHostUrl(HostType.MEDIA);
						keyURL = "url=????prefix=" + mediaPrefix + "????playmode=1????";
					}
				} else {
					String mediaPath = OCSPlayerModel.getInstance().getCurrentItem().mMediaPath;
					keyURL = "url=????prefix=" + mediaPath + "????playmode=1????";
				}

				// The cast binds before the multiplication, so a fractional time loses its
				// fraction before scaling. For example, 12.7 gives 12000, not 12700.
				HJMSUrlItem urlItem = new HJMSUrlItem(keyURL, (int) res.getStartTime() * 1000,
						(int) res.getEndTime() * 1000, keyBuffer, 1);

				urlList.add(urlItem);
			}
		}

		return urlList;
	}

	/**
	 * Returns the first model whose resourceId equals id, or null when none matches or the list is
	 * empty.
	 */
	private M3u8Model findM3u8ForResource(List<M3u8Model> m3u8List, String id) {
		M3u8Model model = null;

		for (M3u8Model item : m3u8List) {
			if (id.equals(item.resourceId)) {
				model = item;
				break;
			}
		}

		return model;
	}

	/**
	 * Sized from the default-charset bytes of content. Any exception, such as a null content, is
	 * logged and null is returned.
	 */
	private ByteBuffer toByteBuffer(String content) {
		ByteBuffer buffer = null;

		try {
			buffer = ByteBuffer.allocateDirect(content.getBytes().length);
			buffer.put(content.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return buffer;
	}

	/**
	 * Returns null when the model holds no courseware.
	 */
	private List<M3u8Model> getM3u8List() {
		List<M3u8Model> m3u8List = null;
		CoursewareModel model = OCSPlayerModel.getInstance().getCourseware();

		if (model != null) {
			m3u8List = model.m3u8s;
		}

		return m3u8List;
	}

	private void openPlayer() {
		if (mediaUrl != null) {
			// Online playback without a network fails at once, and no player is created or
			// released.
			if (OCSPlayerModel.getInstance().isOnline() && !NetworkUtils.isNetworkAvailable(OcsConfig.getInstance().getContext())) {
			    playerListener.onError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
			} else {
				if (player != null) {
					// The previous player is released first, so only one player ever holds media
					// resources.
					player.release();
				}
				player = PlayerFactory.createPlayer(context, OcsConfig.getInstance().getPlayerConfig());
			    
	            if (player != null) {
	            	// The listener is set before the data source because MediaPlayerWrapper2
	            	// reports data-source failures through it.
	            	player.setListener(playerListener);
	                player.setDataSource(mediaUrl);

	                if (downloadMode && extraCallback != null) {
	                    extraCallback.setPlayer(player);
	                }
	                
	                // Completion of preparation arrives through onMediaPrepared, which moves
	                // playState past PREPARING.
	                player.prepareAsync();
	                playState = STATE_PREPARING;
	                playerListener.onMediaConnecting(player);
	            }
			}
		} else if (urlItems != null) {
			if (player != null) {
				player.release();
			}
			player = PlayerFactory.createPlayer(context, OcsConfig.getInstance().getPlayerConfig());
			player.setListener(playerListener);
			// The list path does not call prepareAsync here. The state is still set to PREPARING,
			// so play only records intent until onMediaPrepared arrives.
			player.setUrlItems(urlItems, OCSPlayerModel.getInstance().getExitTime());
			
			playState = STATE_PREPARING;
			playerListener.onMediaConnecting(player);
		} else {
			playerListener.onError(OCSPlayerErrors.DATA_SOURCE_ERROR);
		}
	}

	/**
	 * Runs PlayerUtils.digOutData on a background task with the last mediaUrl. A failure is
	 * reported as DATA_PARSE_ERROR, and success triggers nothing.
	 */
	private void syncLessonData() {
		final OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();

		if (item != null) {
			final String userId = item.mUserID;

			new BaseCallbackTask() {

				@Override
				public Object execute() throws Exception {
					PlayerUtils.digOutData(context, ValueCodec.parse(item.mLessonID), userId, item.mUserToken, mediaUrl,
							!downloadMode);
					return null;
				}

				@Override
				public void onResult(Object t) {

				}

				@Override
				public void onError(int code, String msg) {
					playerListener.onError(OCSPlayerErrors.DATA_PARSE_ERROR);
				}
			}.submit();
		}
	}

	public void setExtraCallback(RenderView.SurfaceHost callback) {
		this.extraCallback = callback;
	}

	/**
	 * Clamps a target at or past the end, for example 60000 ms with a 60000 ms duration becomes
	 * 58000. When the player is not active, getDuration returns -1 and no clamp applies.
	 */
	public void playAt(int msec, boolean autoPlay) {
		this.autoPlay = autoPlay;

		// resetPlayer sets pendingReset, so a call made while in error takes the reload branch
		// below instead of seeking.
		if (hasError()) {
			resetPlayer();
		}

		if (player != null && !pendingReset) {
			int duration = getDuration();
			
			if (duration > 0 && msec >= duration) {
				msec -= 2000;
			}

			StudyTimer.getInstance().stopTimer();
			// Seek start is announced even when the seek is deferred until preparation finishes.
			playerListener.onSeekStarted(player, msec);

			try {
				if (hasActivePlayer()) {
					player.seekTo(msec);
					seekPosition = -1;
				} else if (!hasError()) {
					// The player is still preparing, so the seek waits for onMediaPrepared.
					seekPosition = msec;
					playState = STATE_PREPARING;
				}
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
			}

			// Records intent for canPlay and for onMediaPrepared when no seek is pending.
			targetState = autoPlay ? STATE_PLAYING : STATE_PAUSED;
		} else {
			pendingReset = false;
			// After the reload, onMediaPrepared calls playAt with this position and the autoPlay
			// set above.
			seekPosition = msec;
			loadMedia();
		}
	}

	public void play() {
		if (player != null && !pendingReset) {
			// start is skipped when already playing, but the study timer is started on every call.
			if (hasActivePlayer()) {
				try {
					if (playState != STATE_PLAYING) {
						player.start();

						playState = STATE_PLAYING;
						PlayerDispatcher.getInstance().notifyMediaStarted(player);
					}

					StudyTimer.getInstance().startTimer();
				} catch (Exception e) {
					e.printStackTrace();
					playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
				}
			} else if (hasError()) {
				loadMedia();
			}

			// While preparing, only the intent is recorded; onMediaPrepared then calls play.
			targetState = STATE_PLAYING;
		} else {
			// Reached when there is no player or a reset is pending. The reload then resolves
			// targetState in onMediaPrepared.
			pendingReset = false;
			loadMedia();
			targetState = STATE_PLAYING;
		}
	}

	/**
	 * Leaves playState unchanged and sets only targetState.
	 */
	public void stop() {
		if (player != null) {
			try {
				StudyTimer.getInstance().stopTimer();

				player.stop();
				PlayerDispatcher.getInstance().notifyMediaStopped();
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
			}

			targetState = STATE_IDLE;
		}
	}

	public void pause() {
		if (player != null) {
			try {
				StudyTimer.getInstance().stopTimer();

				player.pause();
				playState = STATE_PAUSED;
			} catch (Exception e) {
				e.printStackTrace();
				playerListener.onError(OCSPlayerErrors.PLAYER_ERROR);
			}

			targetState = STATE_PAUSED;
		} else {
			pendingReset = false;
			// Set before loading so that onMediaPrepared pauses instead of playing after
			// preparation.
			targetState = STATE_PAUSED;
			loadMedia();
		}
	}

	/**
	 * pendingReset is set even without a player, so the next play or playAt reloads the media.
	 */
	public void resetPlayer() {
		pendingReset = true;

		if (player != null) {
			player.reset();
			playState = STATE_IDLE;

			StudyTimer.getInstance().reportAndReset();
		}
	}

	public void setSpeed(float speed) {
		if (player != null) {
			player.setSpeed(speed);
		}
	}

	public boolean isPlaying() {
		// Parsed as (player != null && hasActivePlayer()) ? ... : false.
		return player != null && hasActivePlayer() ? player.isPlaying() : false;
	}

	public int getCurrentPosition() {
		// Returns -1 when the player is not active, so callers must treat negative values as
		// unknown.
		return hasActivePlayer() ? player.getCurrentPosition() : -1;
	}

	public int getDuration() {
		return hasActivePlayer() ? player.getDuration() : -1;
	}

	/**
	 * True only when playback is wanted and the player is IDLE, PREPARING or PREPARED.
	 */
	public boolean canPlay() {
		return player != null && playState != PLAYER_ERROR_STATE && playState != STATE_PLAYING
				&& playState != STATE_COMPLETED && playState != STATE_PAUSED && targetState == STATE_PLAYING;
	}

	public boolean hasActivePlayer() {
		return player != null && playState != PLAYER_ERROR_STATE && playState != STATE_IDLE
				&& playState != STATE_PREPARING;
	}

	public boolean hasError() {
		return playState == PLAYER_ERROR_STATE;
	}

	/**
	 * Resets the study timer, stops and frees the player, and returns to IDLE. Third-version
	 * lessons in download mode then sync their data back.
	 */
	public void release() {
		StudyTimer.getInstance().reportAndReset();

		if (player != null) {
			try {
				player.stop();
				player.release();
				player = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			playState = STATE_IDLE;
		}

		LessonInfo lesson = OCSPlayerModel.getInstance().getLessonInfo();

		if (lesson != null && lesson.getLessonXmlVersion() == XmlVersion.THIRD && downloadMode) {
			syncLessonData();
		}

		downloadMode = false;
	}

}
