/*
 * Wraps a native audio decoding and playback library in a Java player API. The static block loads
 * "audiodec" and records whether linking worked; the constructor picks the looper that events will
 * be handled on, initializes the native engine and hands native code a weak reference to this
 * object. The public control and query methods delegate one-to-one to native methods, and start,
 * pause, stop and release also take or drop the optional wake lock. Native code reports events
 * through postEventFromNative, which queues them on EventHandler; the handler then calls whichever
 * listener is set at that moment. Construct only after existNDKAudioLib() returns true, since the
 * constructor calls native methods that otherwise throw UnsatisfiedLinkError.
 */
package com.quavivik.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 音频播放器。
 */
public class AudioDec {
	/**
	 * Set only by the static block below, so it is fixed once the class has loaded.
	 */
	static boolean				existNDKAudioLib		= false;
	static
	{
		try
		{
			// The error is caught so a missing or unlinkable library leaves the flag false instead
			// of failing class initialization.
			System.loadLibrary("audiodec");
			existNDKAudioLib = true;
		} catch (UnsatisfiedLinkError e)
		{
			existNDKAudioLib = false;
		}
	}

	/**
	 * Listener fields are read on the handler thread when each event is dispatched; an event whose
	 * listener is null is dropped.
	 */
	StateUpdateListener			mOnStateUpdateListener;
	SeekCompleteListener		mOnSeekCompleteListener;
	InfoListener				mOnInfoListener;
	ErrorListener				mOnErrorListener;
	FrameDecodedListener		mOnFrameDecodedListener;

	/**
	 * Null only when neither the current nor the main looper exists; postEventFromNative then
	 * drops every event.
	 */
	private EventHandler		mEventHandler;
	/**
	 * Stays null until setWakeMode is called, and stayAwake does nothing while it is null.
	 */
	private PowerManager.WakeLock	mWakeLock				= null;

	/**
	 * These are the message what codes that arrive as arg0 in postEventFromNative and that
	 * handleMessage switches on.
	 */
	public static final int	AUDIO_DEC_EVENT_COMPLETE			= 11;
	public static final int	AUDIO_DEC_EVENT_STOPPED				= 10;
	public static final int	AUDIO_DEC_EVENT_PAUSED				= 9;
	public static final int	AUDIO_DEC_EVENT_FRAME_DECODED		= 8;
	public static final int	AUDIO_DEC_EVENT_PLAYING				= 7;
	public static final int	AUDIO_DEC_EVENT_SEEKED				= 6;
	public static final int	AUDIO_DEC_EVENT_THREAD_FINISHED		= 5;
	public static final int	AUDIO_DEC_EVENT_THREAD_RUNING		= 4;
	public static final int	AUDIO_DEC_EVENT_THREAD_INIT			= 3;
	public static final int	AUDIO_DEC_EVENT_GETINFO_FINISHED	= 2;
	public static final int	AUDIO_DEC_ERROR						= 1;

	/**
	 * 判断是否存在NDK音频库
	 * @return true：存在，false，不存在
	 */
	public static boolean existNDKAudioLib()
	{
		return existNDKAudioLib;
	}

	private static final native void initAudioEngine();

	public AudioDec() {
		Looper looper;
		// The constructing thread's looper is preferred so that callbacks run on that thread; a
		// thread without a looper falls back to the main thread.
		if ((looper = Looper.myLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else
		{
			mEventHandler = null;
		}
		// Engine initialization runs before audioSetup; the WeakReference lets native code pass
		// this player back without itself keeping it reachable.
		initAudioEngine();
		audioSetup(new WeakReference<AudioDec>(this));
	}

	/**
	 * 设置音频信息监听函数
	 * @param listener 音频信息监听对象
	 */
	public void setOnInfoListener(InfoListener listener)
	{
		mOnInfoListener = listener;
	}

	/**
	 * 设置音频状态更新监听函数
	 * @param listener 音频状态更新监听对象
	 */
	public void setOnStateUpdateListener(StateUpdateListener listener)
	{
		mOnStateUpdateListener = listener;
	}

	/**
	 * seek完成后的监听函数
	 * @param listener 用于发出seek完成后的事件通知
	 */
	public void setOnSeekCompleteListener(SeekCompleteListener listener)
	{
		mOnSeekCompleteListener = listener;
	}

	/**
	 * 帧解码完成监听函数
	 * @param listener 用于发出帧解码完成后的事件通知
	 */
	public void setOnFrameDecodedListener(FrameDecodedListener listener)
	{
		mOnFrameDecodedListener = listener;
	}

	/**
	 * 播放中错误监听函数
	 * @param listener 用于发出音频播放错误的消息通知
	 */
	public void setOnErrorListener(ErrorListener listener)
	{
		mOnErrorListener = listener;
	}

	/**
	 * Replaces any existing lock with a new one of the given mode plus ON_AFTER_RELEASE. If the
	 * old lock was held, the new one is acquired, so calling this during playback keeps the device
	 * awake. Because the lock is not reference counted, a single release frees it no matter how
	 * many acquires came before.
	 */
	public void setWakeMode(Context context, int mode)
	{
		Boolean washeld = false;
		if (mWakeLock != null)
		{
			if (mWakeLock.isHeld())
			{
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, AudioDec.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld)
		{
			mWakeLock.acquire();
		}
	}

	/**
	 * It acquires only when not held and releases only when held, so repeated start or pause calls
	 * leave the lock state unchanged.
	 */
	private void stayAwake(boolean awake)
	{
		if (mWakeLock != null)
		{
			if (awake && !mWakeLock.isHeld())
			{
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld())
			{
				mWakeLock.release();
			}
		}
	}

	/**
	 * 设置要播放的音频源
	 * @param path 音频源路径
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws DecodeException 
	 * @see AudioDec#setOnErrorListener(ErrorListener)
	 */
	public void setDataSource(String path) throws FileNotFoundException, IOException, IllegalArgumentException,
			IllegalStateException, DecodeException
	{
		setAudioDataSource(path);
	}

	/**
	 * 准备音频源
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws IllegalStateException
	 * @see AudioDec#getDuration()
	 */
	public void prepare() throws FileNotFoundException, IOException, IllegalStateException
	{
		audioPrepare();
	}

	/**
	 * 开始播放音频
	 * @throws IllegalStateException
	 */
	public void start() throws IllegalStateException
	{
		// The lock is taken before the native start, and it is dropped by pause, stop, release,
		// and the COMPLETE and ERROR events.
		stayAwake(true);
		audioStart();
	}

	/**
	 * 停止播放音频
	 * @throws IllegalStateException
	 */
	public void stop() throws IllegalStateException
	{
		stayAwake(false);
		audioStop();
	}

	/**
	 * 暂停播放音频
	 * @throws IllegalStateException
	 */
	public void pause() throws IllegalStateException
	{
		stayAwake(false);
		audioPause();
	}

	/**
	 * 释放音频播放器
	 */
	public void release()
	{
		// Listeners are cleared before the native release, so events still queued in the handler
		// find no listener and are dropped.
		stayAwake(false);
		mOnStateUpdateListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnFrameDecodedListener = null;
		audioRelease();
	}

	/**
	 * 跳转到指定时间进行播放
	 * @param msec 跳至的时间
	 * @throws IllegalStateException
	 */
	public void seekTo(int msec) throws IllegalStateException
	{
		// SeekCompleteListener receives the arg1 of a later SEEKED event as its position.
		audioSeekTo(msec);
	}

	/**
	 * 获取当前播放时间
	 * @return 当前播放时间
	 * @see AudioDec#isPlaying()
	 */
	public int getCurrentPosition()
	{
		return audioGetCurrentPosition();
	}

	/**
	 * 获取当前播放的音频时长
	 * @return 音频时长
	 * @see AudioDec#prepare()
	 */
	public int getDuration()
	{
		return audioGetDuration();
	}

	/**
	 * 是否循环播放
	 * @return true：循环播放，false：不循环播放
	 */
	public boolean isLooping()
	{
		return audioIsLooping();
	}

	/**
	 * 是否播放中
	 * @return true：播放中，false：不是播放
	 * @see AudioDec#start()
	 */
	public boolean isPlaying()
	{
		return audioIsPlaying();
	}

	/**
	 * 是否暂停播放
	 * @return true：暂停播放中，false：不是暂停播放
	 */
	public boolean isPaused()
	{
		return audioIsPaused();
	}

	/**
	 * 是否停止
	 * @return true：停止中，false：当前没有停止
	 */
	public boolean isStopped()
	{
		return audioIsStopped();
	}

	/**
	 * Each method is called for one event: PLAYING, PAUSED, STOPPED or COMPLETE.
	 */
	public interface StateUpdateListener
	{
		void onPlaying(AudioDec dec);
		void onPaused(AudioDec dec);
		void onStopped(AudioDec dec);
		void onComplete(AudioDec dec);
	}

	/**
	 * 播放跳转完成事件监听器
	 *
	 */
	public interface SeekCompleteListener
	{
		/**
		 * 播放跳转完成回调函数
		 * @param dec 回调对象
		 * @param msec 播放位置
		 */
		void onSeekComplete(AudioDec dec, int msec);
	}

	/**
	 * 播放信息监听
	 *
	 */
	public interface InfoListener
	{
		/**
		 * 播放信息回调函数
		 * @param dec 回调对象
		 * @param what 类型
		 * @param extra 额外信息
		 */
		void onInfo(AudioDec dec, int what, int extra);
	}

	/**
	 * 播放错误信息监听
	 *
	 */
	public interface ErrorListener
	{
		/**
		 * 播放出错信息回调函数
		 * @param dec 回调对象
		 * @param what 类型
		 * @param extra 额外信息
		 */
		void onError(AudioDec dec, int what, int extra);
	}

	/**
	 * 帧解码完成事件监听器
	 *
	 */
	public interface FrameDecodedListener
	{

		/**
		 * 帧解码后事件
		 * @param dec 回调对象
		 * @param frameIndex 事件参数一
		 * @param frameSize 事件参数二
		 */
		void onFrameDecoded(AudioDec dec, int frameIndex, int frameSize);
	}

	/**
	 * As a non-static inner class, each instance holds a reference to an enclosing AudioDec and
	 * can only be created through one.
	 */
	public class DecodeException extends Exception {
		private static final long	serialVersionUID	= 1L;
		private String				mExtra;

		public DecodeException(String detailMessage) {
			super(detailMessage);
		}

		public DecodeException(String detailMessage, String extra) {
			super(detailMessage);
			mExtra = extra;
		}

		public String getExtra()
		{
			return mExtra;
		}
	}

	/**
	 * This is an inner class, so it reads the enclosing player's listener fields at dispatch time;
	 * a listener set after an event was posted but before it is handled still receives that event.
	 */
	private class EventHandler extends Handler {
		private AudioDec	audioDec;

		public EventHandler(AudioDec dec, Looper looper) {
			super(looper);
			this.audioDec = dec;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				// THREAD_INIT, THREAD_RUNING, THREAD_FINISHED and GETINFO_FINISHED all go to
				// InfoListener with the event code as what and arg1 as extra; arg2 and obj are
				// ignored.
				case AUDIO_DEC_EVENT_THREAD_INIT:
				{
					if (mOnInfoListener != null)
					{
						mOnInfoListener.onInfo(audioDec, msg.what, msg.arg1);
					}
					break;
				}
				case AUDIO_DEC_EVENT_THREAD_RUNING:
				{
					if (mOnInfoListener != null)
					{
						mOnInfoListener.onInfo(audioDec, msg.what, msg.arg1);
					}
					break;
				}
				case AUDIO_DEC_EVENT_THREAD_FINISHED:
				{
					if (mOnInfoListener != null)
					{
						mOnInfoListener.onInfo(audioDec, msg.what, msg.arg1);
					}
					break;
				}
				// For example, a message (8, 12, 4096) becomes onFrameDecoded(dec, 12, 4096).
				case AUDIO_DEC_EVENT_FRAME_DECODED:
					if (mOnFrameDecodedListener != null)
					{
						mOnFrameDecodedListener.onFrameDecoded(audioDec, msg.arg1, msg.arg2);
					}
					break;
				case AUDIO_DEC_EVENT_GETINFO_FINISHED:
				{
					if (mOnInfoListener != null)
					{
						mOnInfoListener.onInfo(audioDec, msg.what, msg.arg1);
					}
					break;
				}
				case AUDIO_DEC_EVENT_PLAYING:
				{
					if (mOnStateUpdateListener != null)
					{
						mOnStateUpdateListener.onPlaying(audioDec);
					}
					return;
				}
				case AUDIO_DEC_EVENT_PAUSED:
				{
					if (mOnStateUpdateListener != null)
					{
						mOnStateUpdateListener.onPaused(audioDec);
					}
					return;
				}
				case AUDIO_DEC_EVENT_STOPPED:
				{
					if (mOnStateUpdateListener != null)
					{
						mOnStateUpdateListener.onStopped(audioDec);
					}
					return;
				}
				case AUDIO_DEC_EVENT_COMPLETE:
				{
					// The wake lock is released on the handler thread before the listener is
					// notified, the same as for AUDIO_DEC_ERROR.
					stayAwake(false);
					if (mOnStateUpdateListener != null)
					{
						mOnStateUpdateListener.onComplete(audioDec);
					}
					return;
				}
				case AUDIO_DEC_EVENT_SEEKED:
				{
					if (mOnSeekCompleteListener != null)
					{
						mOnSeekCompleteListener.onSeekComplete(audioDec, msg.arg1);
					}
					return;
				}
				// ErrorListener receives arg1 as what and arg2 as extra; the event code itself is
				// not passed on.
				case AUDIO_DEC_ERROR: // 错误
				{
					stayAwake(false);
					if (mOnErrorListener != null)
					{
						mOnErrorListener.onError(audioDec, msg.arg1, msg.arg2);
					}
					return;
				}
			}
		}
	}

	// 由native层回调，把事件转发到事件线程处理
	private static void postEventFromNative(Object audiodec_ref, int arg0, int arg1, int arg2, Object arg3)
	{
		// The argument is the reference given to audioSetup. get() returns null once the player
		// has been collected, and the event is then dropped. arg0 to arg3 become what, arg1, arg2
		// and obj; handleMessage never reads obj.
		AudioDec dec = (AudioDec) ((WeakReference<AudioDec>) audiodec_ref).get();
		if (dec != null && dec.mEventHandler != null)
		{
			Message msg = dec.mEventHandler.obtainMessage(arg0, arg1, arg2, arg3);
			// The message is queued to the handler's looper, so listeners run on that thread and
			// not on the thread that called in from native code.
			dec.mEventHandler.sendMessage(msg);
		}
	}

	private native void audioSetup(Object audiodec_ref);

	private native void setAudioDataSource(String url) throws FileNotFoundException, IOException,
			IllegalArgumentException, IllegalStateException, DecodeException;

	private native void audioPrepare() throws FileNotFoundException, IOException, IllegalStateException;

	private native void audioStart() throws IllegalStateException;

	private native void audioStop() throws IllegalStateException;

	private native void audioPause() throws IllegalStateException;

	private native void audioRelease();

	private native void audioSeekTo(int msec) throws IllegalStateException;

	private native int audioGetCurrentPosition();

	private native int audioGetDuration();

	private native boolean audioIsLooping();

	private native boolean audioIsPlaying();

	private native boolean audioIsPaused();

	private native boolean audioIsStopped();

}
