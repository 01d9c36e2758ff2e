/*
 * Keeps a local table of courseware download tasks keyed by class and lesson, and drives each task
 * through download, unzip and decrypt stages. Tasks enter pendingTasks through addToPending or
 * enqueueTask. scheduleTask moves up to maxConcurrent of them into activeTasks and then, on the
 * main handler, chooses download, decode or decrypt from the stored status. The DownloadManager
 * listener writes progress and status back into the table. saveInfo notifies observers and drops a
 * task from both queues once it reaches a stopping status, which lets the next task start.
 * Database work runs in TaskExecutor and TaskRunner tasks, queue changes are guarded by lock, and
 * most list queries are limited to the current userId plus DEFAULT_USER_ID.
 */
package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.quavivik.OcsConfig;
import com.quavivik.common.annotation.WorkerThread;
import com.quavivik.common.db.OrderBy;
import com.quavivik.common.db.Query;
import com.quavivik.common.db.Where;
import com.quavivik.common.db.WhereGroup;
import com.quavivik.common.db.condition.Operator;
import com.quavivik.common.prefs.PrefsClient;
import com.quavivik.common.storage.DownloadDefaults;
import com.quavivik.common.storage.StorageUtils;
import com.quavivik.common.task.SimpleTask;
import com.quavivik.common.task.TaskExecutor;
import com.quavivik.common.task.TaskRunner;
import com.quavivik.common.util.ArrayUtils;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.UrlUtils;
import com.quavivik.common.util.ValueCodec;
import com.quavivik.download.BaseDownloadManager;
import com.quavivik.download.DownloadListener;
import com.quavivik.download.DownloadManager;
import com.quavivik.download.callback.AddCallback;
import com.quavivik.download.callback.DeleteCallback;
import com.quavivik.download.callback.QueryCallback;
import com.quavivik.download.callback.SaveCallback;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.framework.monitor.NetworkChangeListener;
import com.quavivik.framework.monitor.NetworkMonitor;
import com.quavivik.ocs.decrypt.CoursewareDecrypt;
import com.quavivik.stats.OcsStatistics;
import com.quavivik.trunk.HJFile;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能描述：课件下载管理器
 */
public class OCSDownloadManager extends BaseDownloadManager
{
	private static final String TAG					=	"OCSDownloadManager";
	
	public static final int			STATUS_NONE				=	0;
	public static final int			STATUS_THREE			=	3;
	public static final int			STATUS_FIVE				=	5;
	public static final int			STATUS_EIGHT			=	8;
	public static final int			STATUS_ONE				=	1;

	/**
	 * These are the file names inside a lesson directory. resumeTask and decryptLesson look for
	 * them next to the downloaded file, and decryptFiles reads the first and writes the second,
	 * deleting the first only when that works.
	 */
	public static final String		INDEX_DAT_NAME			=	"index.dat";
	public static final String		INDEX_HJMP3_NAME		=	"index.hjmp3";
	
	public static final int			MODE_ONE				=		1;			// 路径模式一：存储目录/classId/lessonId/filename
	public static final int			MODE_TWO				=		2;			// 路径模式二：存储目录/userId/classId/lessonId/filename
	
	/**
	 * Receives the byte total that getStoreSize computes for storeDir, and is invoked from that
	 * task's post-execute step.
	 */
	public static interface SizeCallback
	{
		void onResult(long size);
	}
	
	/**
	 * Static and mutable, so setDefaultUserId changes it for the whole process. Rows carrying this
	 * id appear in every user's list queries, win only when no real-user row exists in
	 * deduplicateInfos, and are handed to the real user by switchUser.
	 */
	public static String			DEFAULT_USER_ID				=	"0";
	
	/**
	 * Created lazily by getInstance and reset to null by release, so the next getInstance call
	 * builds a fresh manager.
	 */
	private static OCSDownloadManager		instance					;
	private DownloadDatabaseHelper			database					;
	/**
	 * Read only by buildFilePath. Only MODE_TWO adds a userId directory level, and a change
	 * affects only paths built afterwards.
	 */
	private int										pathMode						=	MODE_ONE;
	/**本机最大可同时下载的数量**/
	private int										maxConcurrent					=	1;
	/**
	 * Current owner of new tasks. switchUser replaces it and substitutes DEFAULT_USER_ID for null.
	 * It also feeds the permission check and decode in the non-version-5 decrypt path, and
	 * decryptFiles parses it as an int.
	 */
	private String									userId							=	DEFAULT_USER_ID;
	/**
	 * Passed with userId to the trunk permission check and to HJFile.decode. switchUser replaces
	 * null with an empty string.
	 */
	private String									userToken						=	"";
	/**
	 * Set after the first resetInterruptedStatus call, so the status repair runs once per manager
	 * even though every query calls it.
	 */
	private boolean									initialized						=	false;
	/**
	 * Lowest network type allowed for downloading. isNetworkAllowed requires
	 * NetworkUtils.getNetworkType to be at least this value, and setNetworkType accepts only 1, 2,
	 * 0, -1 or 10.
	 */
	private int										networkType						=	1;
	/**
	 * Outside listeners that networkChangeListener forwards to after the pause policy has run.
	 */
	private List<NetworkChangeListener>				networkListeners				=	new ArrayList< NetworkChangeListener >();
	/**
	 * A task stays in this list while it is active, and scheduleTask iterates it, so the
	 * copy-on-write list lets that iteration coexist with adds from other threads.
	 */
	private List<OCSDownloadInfo>					pendingTasks					=	new CopyOnWriteArrayList< OCSDownloadInfo >();	// 待下载的任务队列
	/**
	 * Keyed by the task's row id. Its size against maxConcurrent decides whether scheduleTask may
	 * start another task.
	 */
	private ConcurrentHashMap<Long, OCSDownloadInfo>	activeTasks						=	new ConcurrentHashMap< Long, OCSDownloadInfo >();		// 正在处理的任务队列
	/**
	 * Held for every compound change to pendingTasks and activeTasks, and by every caller of
	 * scheduleTask.
	 */
	private Object									lock							=	new Object();
	
	/**
	 * Registered with DownloadManager in the constructor. Downloader ids are mapped back to task
	 * rows through the download_id column, so one download can feed several rows for the same
	 * lesson.
	 */
	private DownloadListener		downloadListener				=	new DownloadListener()
	{	
		@Override
		@WorkerThread
		public void onProgress(final long id, final long downloadSize, final long totalSize)
		{
			// Writes straight to every row whose download_id matches, so the rows of different
			// users that share one download advance together. The status is forced to 192 and the
			// HTTP status to 200 on each progress tick.
			ContentValues values	=	new ContentValues();
			values.put("downloaded_size", downloadSize);
			values.put("file_size", totalSize);
			values.put("modify_time", System.currentTimeMillis());
			values.put("download_status", 192);
			values.put("http_status", 200);
			database.updateByWhere(values, new Query()
								.where(new Where()
										.append("download_id", Operator.equal(), id)));
		}

		@Override
		public void onTasksUpdated(DownloadInfo[] results)
		{
			// Loads, in the background, all rows belonging to the reported download ids and then
			// notifies observers with them. No status is changed here.
			TaskExecutor.execute(new TaskExecutor.Task<DownloadInfo[], OCSDownloadInfo[]>(results)
			{
				@Override
				protected OCSDownloadInfo[] doInBackground(final DownloadInfo[] infos)
				{
					int							length				=	infos.length		;
					String[]					idStrings			=	new String[length]	;
					OCSDownloadInfo[]			allFound			=	null				;
					
					for(int index = 0; index < length; index++)
					{
						// Ids are encoded as strings so they can fill the placeholders that
						// Operator.in(length) creates.
						idStrings[index]	=	ValueCodec.encode(infos[index].getId())	;
					}
					
					Query	query	=
							new Query()
							.where(new Where()
								.append("download_id", Operator.in(length), idStrings));
					
					allFound	=	database.queryByWhere(query)	;
					
					return allFound;
				}
				
				@Override
				protected void onPostExecute(OCSDownloadInfo[] result)
				{
					// Observers hear nothing when no row matches any reported download.
					if(!ArrayUtils.allNull(result))
					{
						notifyInfosChanged((Object[])result);
					}
				}
			});
		}
		@Override
		public void onStatusUpdated(final DownloadInfo result)
		{
			// Copies the downloader's status, error, HTTP status, size and path onto every row
			// with this download id, then acts only for the row that the current user can see.
			TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
			{	
				@Override
				protected OCSDownloadInfo[] doInBackground(final Object infos)
				{
						
					Query	query	=
							new Query()
							.where(new Where()
									.append("download_id", Operator.equal(), result.getId()));
					
					OCSDownloadInfo[]	allItems	=	database.queryByWhere(query)	;
					if(!ArrayUtils.allNull(allItems))
					{
						for(OCSDownloadInfo item : allItems)
						{
							item.setDownloadStatus(result.getStatus());
							item.setErrorCode(result.getErrorCode());
							item.setHttpStatus(result.getHttpStatus());
							item.setDownloadedSize(result.getDownloadedSize());
							item.setFilePath(result.getFilePath());
						}
						
						database.updateInfos(allItems);
					}
					else
					{
						// An array holding only nulls is turned into null so that onPostExecute
						// finds no task.
						allItems	=	null;
					}
					
					return allItems;
				}
				
				@Override
				protected void onPostExecute(OCSDownloadInfo[] result)
				{
					// findActiveInfo picks the first row owned by userId or DEFAULT_USER_ID. Rows
					// of other users were updated in the table above but are neither notified nor
					// decoded.
					OCSDownloadInfo		item	=	findActiveInfo(result);
					if(item != null)
					{
						saveInfo(item);
						// For 197, which isFinishedStatus groups as download complete, the row is
						// marked fully downloaded and handed to decodeTask. After unzipping,
						// decodeTask posts decryptLesson.
						if(item.getDownloadStatus() == 197)
						{
							Logger.debug(TAG, "onUpdateStatusComplete:" + item.getLessonName());
							item.setDownloadedSize(item.getFileSize());
							decodeTask(item);
						}
					}
				}
			});
		}
	};
	
	/**
	 * Runs the pause policy first and then forwards the change, so outside listeners see tasks
	 * already paused when the network is lost or too weak.
	 */
	private NetworkChangeListener		networkChangeListener			=	new NetworkChangeListener()
	{	
		@Override
		public void onNetworkChanged(NetworkInfo NetworkInfo)
		{
			applyNetworkPolicy();
			for(NetworkChangeListener listener : networkListeners)
			{
				listener.onNetworkChanged(NetworkInfo);
			}
		}
	};
	
	/**
	 * Starts from the saved preference. When that is empty, the constructor falls back to the
	 * platform storage path.
	 */
	private String				storeDir						=	PrefsClient.getInstance(OcsConfig.getInstance().getBaseContext()).getString("download_store_dir", "");
	
	/**
	 * The runtime array must really be an OCSDownloadInfo[], because the array cast fails for any
	 * other element type.
	 */
	@Override
	public void addTasks(AddCallback callback, Object[] infos)
	{
		addTasks(callback, (OCSDownloadInfo[])infos);
	}
	
	/**
	 * Base-class change notifications are routed through saveInfo, so they also report statistics
	 * and remove tasks that reach a stopping status.
	 */
	@Override
	protected void notifyInfoChanged(Object info)
	{
		saveInfo((OCSDownloadInfo)info);
	}
	
	@Override
	public void addTaskInfo(Object info, AddCallback callback)
	{
		addTaskInfo((OCSDownloadInfo)info, callback);
	}
	
	/**
	 * The downloader is fixed at one download at a time with two retries until setMaxConcurrent
	 * changes the count. Both listeners are registered here and removed in release.
	 */
	private OCSDownloadManager()
	{
		if(TextUtils.isEmpty(storeDir))
		{
			storeDir	=	StorageUtils.getStoragePath(OcsConfig.getInstance().getBaseContext());
		}
		
		database			=	new DownloadDatabaseHelper(OcsConfig.getInstance().getContext());
		DownloadManager.getInstance().setMaxDownloadCount(1);
		DownloadManager.getInstance().setMaxRetryCount(2);
		DownloadManager.getInstance().addDownloadListener(downloadListener);
		NetworkMonitor.getInstance().addListener(networkChangeListener);
	}
	
	/**
	 * Double-checked creation under the class lock. After release sets instance to null, the next
	 * call constructs a new manager with new listeners.
	 */
	public static OCSDownloadManager getInstance()
	{
		if(instance == null)
		{
			synchronized (OCSDownloadManager.class)
			{
				if(instance == null)
				{
					instance		=	new OCSDownloadManager();
				}
			}
		}
		return	instance;
	}

	/**
	 * 功能描述：设置默认用户ID
	 * @param	defaultUserId	默认用户ID
	 */
	public void setDefaultUserId(String defaultUserId)
	{
		// Null or empty ids are ignored, so the previous default id stays.
		if(!TextUtils.isEmpty(defaultUserId))
		{
			DEFAULT_USER_ID		=	defaultUserId	;
		}
	}
	
	public void addNetworkListener(NetworkChangeListener l)
	{
		if(l != null)
		{
			networkListeners.add(l)	;
		}
	}
	
	public void removeNetworkListener(NetworkChangeListener l)
	{
		// Removing a listener that was never added leaves the list unchanged.
		networkListeners.remove(l)	;
	}
	
	/**
	 * 功能描述：重置未完成的下载状态
	 */
	private void resetInterruptedStatus()
	{
		// Every query task calls this before reading, so the first query after start-up repairs
		// rows left in transient states by an earlier run.
		if(!initialized)
		{
			ContentValues			values1			=	null;
			Query					query1			=	null;						
			Where					builder1		=	null;
			
			// 之前下载中的任务均变为暂停
			builder1	=	new Where()
							.append("download_status", Operator.equal(), 192).or()
							.append("download_status", Operator.equal(), 190).or()
							.append("download_status", Operator.equal(), 188).or()
							.append("download_status", Operator.equal(), 191);
			
			// The four in-progress download statuses, the same set as buildUnfinishedQuery and
			// isPausedStatus, become 193. Such rows therefore wait for an explicit resume instead
			// of restarting on their own.
			query1		=	new Query();
			query1.where(builder1);
			values1	=	new ContentValues();
			values1.put("download_status", 193);
			database.updateByWhere(values1, query1);
			
			// 之前解码中均变为解码失败
			
			builder1	=	new Where()
							.append("download_status", Operator.equal(), 301).or()
							.append("download_status", Operator.equal(), 300);
			
			query1		=	new Query();
			query1.where(builder1);
			values1	=	new ContentValues();
			values1.put("download_status", 303);
			database.updateByWhere(values1, query1);
			
			// 之前解密中均变成解密失败
			
			builder1	=	new Where()
							.append("download_status", Operator.equal(), 304).or()
							.append("download_status", Operator.equal(), 307);
			
			query1		=	new Query();
			query1.where(builder1);
			values1	=	new ContentValues();
			values1.put("download_status", 306);
			database.updateByWhere(values1, query1);
			
			// Each row's downloaded size is re-read from disk. For a missing file, the size
			// becomes 0 and the status becomes 196 when no file size was ever recorded, or 193
			// otherwise. For example, a row with file size 1000 and no file turns into 193 with 0
			// downloaded.
			OCSDownloadInfo[]	interruptedTasks	=	database.queryAll()	;
			if(!ArrayUtils.allNull(interruptedTasks))
			{
				for(OCSDownloadInfo item : interruptedTasks)
				{
					File		file	=	new File(item.getFilePath())	;
					
					if(file.exists())
					{
						item.setDownloadedSize(file.length());
					}
					else
					{
						item.setDownloadedSize(0L)	;
						item.setDownloadStatus(item.getFileSize() == 0L ? 196 : 193);
					}
				}
				
				database.updateInfos(interruptedTasks);
			}
		}
		
		initialized		=	true;
	}
	
	/**
	 * 功能描述：按课程ID和课时ID去重
	 * @param	origin	原始任务数据
	 * @return	去重之后的任务	
	 */
	private OCSDownloadInfo[] deduplicateInfos(OCSDownloadInfo[] origin)
	{
		// Groups rows by the class_lesson key. LinkedHashMap keeps the order in which keys first
		// appear, so the query's ORDER BY survives deduplication.
		Map<String, List<OCSDownloadInfo>>		deduplicateMap		=	new LinkedHashMap< String, List<OCSDownloadInfo> >();
		
		for(OCSDownloadInfo item : origin)
		{
			String		taskKey		=	buildTaskKey(item.getClassId(), item.getLessonId());
			if(deduplicateMap.containsKey(taskKey))
			{
				deduplicateMap.get(taskKey).add(item);
			}
			else
			{
				List<OCSDownloadInfo>		dupliList	=	new ArrayList< OCSDownloadInfo >()	;
				dupliList.add(item);
				deduplicateMap.put(taskKey, dupliList);
			}
		}
		
		List<OCSDownloadInfo>		deduplicateResult		=	new ArrayList< OCSDownloadInfo >()			;
		
		for(List<OCSDownloadInfo> list : deduplicateMap.values())
		{
			// The first row that has a non-default user wins, and otherwise the first row in the
			// group. For example, with the default id "0", the rows A(user 0, 5_7), B(user 42,
			// 5_7) and C(user 0, 5_8) yield [B, C].
			OCSDownloadInfo		valued		=	list.get(0)	;
			for(OCSDownloadInfo item : list)
			{
				// 有用户id的任务优先级大于默认的，相同的情况下，先的覆盖后来者
				if(!DEFAULT_USER_ID.equals(item.getUserId()))
				{
					valued	=	item	;
					break;
				}
			}
			deduplicateResult.add(valued);
		}
		
		OCSDownloadInfo[]	deduplicateInfos	=	new OCSDownloadInfo[deduplicateResult.size()]	;
		deduplicateResult.toArray(deduplicateInfos)	;
		
		return	deduplicateInfos		;
	}
	
	/**
	 * 功能描述：查询任务列表
	 * @param	callback				回调函数
	 */
	@Override
	public void queryAll(final QueryCallback callback)
	{
		// Rows of the current and default users, newest add_time first, deduplicated per lesson
		// and reported with code 0.
		TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
		{
			@Override
			protected OCSDownloadInfo[] doInBackground(Object task)
			{
				resetInterruptedStatus();
				
				Query			query	=
									new Query()
									.where(new Where()
										.append("user_id", Operator.equal(), userId).or()
										.append("user_id", Operator.equal(), DEFAULT_USER_ID))
									.orderBy(new OrderBy(OrderBy.Order.DESCEND, "add_time"))	;
				
				return	database.queryByWhere(query)	;
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] items)
			{
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(items));
				}
			}
		});
	}
	
	/**
	 * 功能描述：查询所有已完成的下载任务
	 * @param	callback				回调函数
	 */
	@Override
	public void queryCompleted(final QueryCallback callback)
	{
		// Only rows at status 305, the status set after a successful decrypt, ordered by
		// lesson_index and deduplicated.
		TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
		{

			@Override
			protected OCSDownloadInfo[] doInBackground(Object task)
			{
				resetInterruptedStatus();
				
				Query	query	=
						new Query()
						.where(new WhereGroup()
							.group(new Where()
								.append("user_id", Operator.equal(), userId).or()
								.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.append("download_status", Operator.equal(), 305))
						.orderBy(new OrderBy(OrderBy.Order.ASCEND, "lesson_index"));

				return	database.queryByWhere(query);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] items)
			{
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(items));
				}
			}
		});	
	}
	
	/**
	 * 功能描述：根据查询条件查询任务列表
	 * @param	where					查询条件
	 * @param	callback				回调函数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void query(final Query where, final QueryCallback callback)
	{
		// The caller's Query runs unchanged, with no user filter. The captured where and the task
		// parameter are the same object.
		TaskExecutor.execute(new TaskExecutor.Task<Query, OCSDownloadInfo[]>(where)
		{
			
			@Override
			protected OCSDownloadInfo[] doInBackground(final Query query)
			{
				resetInterruptedStatus();
				
				return	database.queryByWhere(where);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] results)
			{
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(results));
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：查询某课程的课件
	 * @param	classId		课程ID
	 * @param	callback	回调函数
	 */
	public void queryByClass(final long classId, final QueryCallback<OCSDownloadInfo> callback)
	{
		// All rows of one class for the current and default users, in lesson_index order,
		// deduplicated.
		TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
		{

			@Override
			protected OCSDownloadInfo[] doInBackground(Object task)
			{
				resetInterruptedStatus();
				
				Query	query	=	new Query();
				query.where(new WhereGroup()
							.group(new Where()
										.append("user_id", Operator.equal(), userId).or()
										.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.append("class_id", Operator.equal(), classId))
						.orderBy(new OrderBy(OrderBy.Order.ASCEND, "lesson_index"));
				
				return	database.queryByWhere(query)	;
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] items)
			{
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(items));
				}
			}
			
		});
	}

	/**
	 * 查询某课程中某一课时的课件
	 * @param	classId
	 * 					课程ID
	 * @param	lessonId
	 * 					课件ID
	 * @param	callback
	 * 					回调方法
	 */
	public void queryLessonWithCallback(final long classId, final long lessonId, final QueryCallback<OCSDownloadInfo> callback)
	{
		// Matches class and lesson for the current and default users, so deduplication reduces the
		// result to at most one row.
		TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
		{
			@Override
			protected OCSDownloadInfo[] doInBackground(Object task)
			{
				resetInterruptedStatus();
				
				Query	query	=	new Query();
				query.where(new WhereGroup()
							.group(new Where()
										.append("user_id", Operator.equal(), userId).or()
										.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.append("class_id", Operator.equal(), classId).and()
							.append("lesson_id", Operator.equal(), lessonId));
				return	database.queryByWhere(query);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] results) {
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(results));
				}
			}
		});
	}
	/**
	 * 功能描述：查询所有的未完成的任务
	 * @param	callback		回调函数
	 */
	@Override
	public void queryUnfinished(final QueryCallback callback)
	{
		// Everything not yet at 305, oldest add_time first, so this includes paused, failed and
		// decode or decrypt states.
		TaskExecutor.execute(new TaskExecutor.Task<Object, OCSDownloadInfo[]>(null)
		{

			@Override
			protected OCSDownloadInfo[] doInBackground(Object task)
			{
				resetInterruptedStatus();
				
				Query	query	=
						new Query()
						.where(new WhereGroup()
							.group(new Where()
										.append("user_id", Operator.equal(), userId).or()
										.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.append("download_status", Operator.notEqual(), 305))
						.orderBy(new OrderBy(OrderBy.Order.ASCEND, "add_time"));
				
				return	database.queryByWhere(query);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] result)
			{
				if(callback != null)
				{
					callback.onResult(0, deduplicateInfos(result));
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：查询下载任务的封装
	 * @param	where			查询条件
	 * @param	callback		回调
	 */
	@SuppressWarnings("unchecked")
	private void queryAndCallback(final Query where, final QueryCallback<OCSDownloadInfo> callback)
	{
		// Unlike the public queries, the raw rows are returned without deduplication.
		// hasMultipleTasks and scheduleTask rely on seeing the rows of every user.
		TaskExecutor.execute(new TaskExecutor.Task<Query, OCSDownloadInfo[]>(where)
		{

			@Override
			protected void onPostExecute(OCSDownloadInfo[] result)
			{
				if(callback != null)
				{
					callback.onResult(0, result);
				}				
			}

			@Override
			protected OCSDownloadInfo[] doInBackground(final Query query)
			{
				resetInterruptedStatus();
				
				return	database.queryByWhere(where);
			}
			
		});
	}
	
	/**
	 * 功能描述：获取所有的未完成下载的下载任务的查询条件
	 * @return	未完成下载的下载任务
	 */
	private Where buildUnfinishedQuery()
	{
		// These four statuses count as in progress. pauseAll and switchUser combine this group
		// with a user filter.
		return	new Where<>()
				.append("download_status", Operator.equal(), 192).or()
				.append("download_status", Operator.equal(), 190).or()
				.append("download_status", Operator.equal(), 188).or()
				.append("download_status", Operator.equal(), 191);
	}
	
	/**
	 * 功能描述：对当前用户和默认用户的未完成下载任务执行暂停操作
	 */
	@Override
	public void pauseAll()
	{
		// Selects in-progress rows of the current and default users. pause(Query) then sends each
		// row through pauseTask.
		Query	query	=
					new Query()
					.where(new WhereGroup()
							.group(new Where()
									.append("user_id", Operator.equal(), userId).or()
									.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.group(this.buildUnfinishedQuery()));
		pause(query);
	}
	
	/**
	 * 功能描述：根据ID暂停任务
	 * @param	id			课件的对应的数据库ID
	 */
	@Override
	public void pause(final long id)
	{
		// The row is read in the background, and pauseTask runs only when it still exists.
		TaskRunner.run(new SimpleTask<Long, OCSDownloadInfo>(id)
		{

			@Override
			protected OCSDownloadInfo doInBackground(final Long param)
			{
				return	database.queryById(id);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo item)
			{
				if(item != null)
				{
					pauseTask(item);
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：对所有符合条件的任务逐个执行智能暂停
	 * @param	query		查询条件
	 */
	@Override
	public void pause(final Query query)
	{
		// Each matched row goes through pauseTask separately. Rows in download states therefore
		// each start their own pauseByQuery.
		TaskRunner.run(new SimpleTask<Query, OCSDownloadInfo[]>(query)
		{

			@Override
			protected OCSDownloadInfo[] doInBackground(final Query param)
			{
				return	database.queryByWhere(param);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo[] param)
			{
				if(!ArrayUtils.allNull(param))
				{
					for(OCSDownloadInfo item : param)
					{
						pauseTask(item);
					}
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：暂停所有符合条件的任务
	 * @param	query			暂停任务的查询条件
	 * @param	callback		回调函数
	 */
	private void pauseByQuery(final Query query, final ResultCallback<OCSDownloadInfo[]> callback)
	{
		// Runs on one TaskRunner thread: it writes 193 to every matching row in one update,
		// notifies each row, collects the downloader ids, posts the downloader pause to the main
		// handler, and removes the rows from the queues. The callback receives the found rows,
		// possibly null, even when nothing matched, which switchUser relies on to start its
		// migration.
		TaskRunner.run(new Runnable()
		{
			
			@Override
			public void run()
			{
				OCSDownloadInfo[]			infos			=	database.queryByWhere(query)			;
				int							infoCount		=	infos == null ? 0 : infos.length		;
				Logger.debug(TAG, "PauseCount:" + infoCount)			;
				if(!ArrayUtils.allNull(infos))
				{
					ContentValues			values			=	new ContentValues()						;
					values.put("download_status", 193);
					database.updateByWhere(values, query);
					
					List<String>		idList		=	new ArrayList< String >()		;
					for(OCSDownloadInfo item : infos)
					{
						item.setDownloadStatus(193)	;
						// saveInfo with 193 already removes each task from the queues. The later
						// removeInfos call repeats that for the whole batch and reschedules once.
						saveInfo(item);
						if(item.getDownloadId() > 0L)
						{
							idList.add(ValueCodec.encode(item.getDownloadId()))			;
						}
						Logger.debug(TAG, String.format("%d,%s,%s", item.getDownloadId(), item.getClassName(), item.getLessonName()));
					}
					if(idList.size() > 0)
					{
						final Query	idQuery	=	new Query()					;
						// The collected ids are the downloader's ids, so the filter targets the
						// "_id" column of DownloadManager's own records, not the task table.
						idQuery.where(new Where()
										.append("_id", Operator.in(idList.size()), idList))					;
						mainHandler.post(new Runnable()
						{
							@Override
							public void run() {
								DownloadManager.getInstance().pause(idQuery);								
							}
						});
					}
					
					removeInfos(infos);
				}
				if(callback != null)
				{
					callback.onResult(infos);
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：判断该任务是否可以继续下载
	 * @param	task		任务
	 * @return	true 可以继续
	 */
	private boolean isResumable(OCSDownloadInfo task)
	{
		// A task is resumable only when its downloaded size is not past the file size, or the file
		// size is unknown, and its status is 196, 193, -1 or 204. For example, 500 of 1000 at 193
		// passes, 1200 of 1000 fails, and any 197 row fails.
		return	(task.getDownloadedSize() <= task.getFileSize()
				|| task.getFileSize() == 0L)
				&& (task.getDownloadStatus() == 196 
				|| task.getDownloadStatus() == 193
				|| task.getDownloadStatus() == -1
				|| task.getDownloadStatus() == 204);
	}
	
	/**
	 * 功能描述：判断该任务是否处于下载完成或解码失败状态
	 * @param	taskState			任务当前的状态
	 * @return	true 下载完成或解码失败
	 */
	private boolean isFinishedStatus(int taskState)
	{
		return	taskState == 197
				|| taskState == 303;
	}
	
	/**
	 * 功能描述：判断该任务是否处于解码完成或解密失败状态
	 * @param	taskState			任务当前的状态
	 * @return	true 解码完成或解密失败
	 */
	private boolean isFailedStatus(int taskState)
	{
		return 	taskState == 302
				|| taskState == 306;
	}

	/**
	 * 功能描述：根据ID添加任务，插入队列首位
	 * @param	id			任务的ID
	 */
	public void enqueueById(final long id)
	{
		// Looks up the row in the background and, when it exists, moves it to the front of the
		// queue.
		TaskRunner.run(new SimpleTask<Long, OCSDownloadInfo>(id)
		{

			@Override
			protected OCSDownloadInfo doInBackground(final Long param)
			{
				return	database.queryById(id);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo param)
			{
				if(param != null)
				{
					enqueueTask(param);
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：插入任务对象到任务首位
	 * @param	task			任务
	 */
	public void enqueueTask(OCSDownloadInfo task)
	{
		// Rows without a positive id are ignored. An already queued task is moved to the front,
		// and a new one is inserted there.
		if(task.getId() > 0L)
		{
			synchronized (lock)
			{
			int					found		=	this.indexOfInfo(task)		;
			OCSDownloadInfo		first		=	found > -1 ?
														pendingTasks.remove(found)
														:
															task
														;
			
			pendingTasks.add(0, first)			;
			// With nothing active, scheduling starts the front task at once. Otherwise one active
			// task is paused. For a download state, pauseTask goes through pauseByQuery, whose
			// saveInfo with 193 frees the slot, and the rescheduling then picks the task now at
			// the front. The paused task leaves the queue and waits at 193 until it is resumed.
			if(activeTasks.isEmpty())
			{
				scheduleTask();
			}
			else
			{
				Set<Long>			activeSet		=	activeTasks.keySet()		;
				Long[]				activeArray		=	new Long[activeSet.size()]	;
				
				activeSet.toArray(activeArray)	;
				// With maxConcurrent at 1, the key set holds the one running task. With more
				// slots, the first key is whatever the map's iteration yields first.
				pauseTask(activeTasks.get(activeArray[0]));
			}
			}
		}
	}
	
	/**
	 * 功能描述：根据课程ID和课件ID插入任务到队列首位
	 * @param	classId			课程ID
	 * @param	lessonId		课时ID
	 */
	public void enqueueByLesson(final long classId, final long lessonId)
	{
		// Takes the first matching row of the current or default user, or null when none exists,
		// and then front-queues it through enqueueTask.
		TaskRunner.run(new SimpleTask<Object, OCSDownloadInfo>(null)
		{

			@Override
			protected OCSDownloadInfo doInBackground(Object task)
			{
				OCSDownloadInfo[]			infos	=	null		;
				Query	query	=	new Query()				;
				query.where(new WhereGroup()
							.group(new Where()
										.append("user_id", Operator.equal(), userId).or()
										.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
							.append("class_id", Operator.equal(), classId).and()
							.append("lesson_id", Operator.equal(), lessonId));
				
				infos	=	database.queryByWhere(query)	;
				
				return	ArrayUtils.allNull(infos) ? null : infos[0]	;
			}

			@Override
			protected void onPostExecute(OCSDownloadInfo info)
			{
				if(info != null)
				{
					enqueueTask(info);
				}
			}
			
		});

	}
	
	/**
	 * 功能描述：智能继续：根据当前课件的状态和本地文件决定是继续下载、重新解码还是重新解密
	 * @param	task				任务对象
	 */
	public void resumeTask(OCSDownloadInfo task)
	{
		Logger.debug(TAG, "resumeSmartly........");
		int							state		=	task.getDownloadStatus();			// 任务处于的状态
		// Resumable rows restart their download. Status 302 or 306, or an index.dat with no
		// index.hjmp3, goes to markCompleting, which sets 307 and queues the task for decrypt.
		// Status 197 or 303 goes to markWaiting, which sets 300 and queues it for decode. Any
		// other status, such as 305, leaves the task untouched.
		if(isResumable(task))
		{
			OcsStatistics.reportResumeDownload(task);	// 继续下载
			tryStartTask(task);													// 继续
		}
		else
		{
			// Both files are looked up in the lesson directory that holds the downloaded archive.
			File				indexDatFile	=	new File(FileUtils.getParentDir(task.getFilePath()), INDEX_DAT_NAME);
			File				indexMp3File	=	new File(FileUtils.getParentDir(task.getFilePath()), INDEX_HJMP3_NAME);
			
			/**
			 * 解码完成、解密失败，或index.dat存在而index.hjmp3不存在时
			 */
			if(isFailedStatus(state)
				|| (indexDatFile.exists() && !indexMp3File.exists())
				)
			{
				OcsStatistics.reportResumeDecode(task);
				markCompleting(task);							// 等待解密
			}
			else
			{
				/**
				 * 下载完成或解码失败时
				 */
				if(isFinishedStatus(state))
				{
					OcsStatistics.reportResumeUnzip(task);
					markWaiting(task);													// 等待解码
				}
			}
		}
	}
	
	/**
	 * 功能描述：根据状态判断该任务是否可以暂停
	 * @param	state			任务当前的状态
	 * @return	true 任务可以暂停
	 */
	private boolean isPausedStatus(int state)
	{
		return	state == 188
				|| state == 190
				|| state == 191
				|| state == 192;
	}
	
	/**
	 * 功能描述：判断该任务是否处于等待解码或下载完成状态
	 * @param	state			任务当前的状态
	 * @return	true 等待解码或下载完成
	 */
	private boolean isStartableStatus(int state)
	{
		return	state == 300
				|| state == 197;
	}
	
	/**
	 * 功能描述：判断该任务是否处于等待解密或解码完成状态
	 * @param	state			任务当前的状态
	 * @return	true 等待解密或解码完成
	 */
	private boolean isPostProcessStatus(int state)
	{
		return	state == 307
				|| state == 302;
	}

	/**
	 * 功能描述：智能暂停，如果要暂停的任务处于下载状态，会调用下载管理器对该任务进行暂停，
	 * 否则更新任务状态并将这个任务从队列中移除
	 * @param	task			任务
	 */
	public void pauseTask(final OCSDownloadInfo task)
	{
		Logger.debug(TAG, "pauseSmartly........");
		// Download states go through pauseByQuery, which also stops the downloader. Other states
		// are settled locally without touching DownloadManager.
		if(isPausedStatus(task.getDownloadStatus()))	// 能暂停的下载状态
		{
			Query	query	=	new Query()									;
			query.where(new Where().append("_id", Operator.equal(), task.getId()));
			pauseByQuery(query, null)							;
		}
		else
		{
			TaskRunner.run(new Runnable()
			{
				@Override
				public void run()
				{
					// Waiting for decode (300) and download complete (197) become 303. Waiting for
					// decrypt (307) and decoded (302) become 306. Any other status is kept. The
					// row is then written, dropped from the queues and announced. For example, a
					// task at 300 becomes 303, which resumeTask later sends back through
					// markWaiting.
					if(isStartableStatus(task.getDownloadStatus()))
					{
						task.setDownloadStatus(303);
					}
					else if(isPostProcessStatus(task.getDownloadStatus()))
					{
						task.setDownloadStatus(306);
					}
					database.updateInfo(task);
					removeTask(task.getId());
					saveInfo(task);
				}
			});
		}
	}
	
	/**
	 * 功能描述：尝试继续所有的任务
	 */
	@Override
	public void resumeAll()
	{
		// Selects rows of the current and default users below 301, except 192 and 197. The decode
		// and decrypt states 302, 303 and 306 therefore stay put and are left to per-task resume.
		Query			query	=
			new Query()
			.where(new WhereGroup()
					.group(new Where()
							.append("user_id", Operator.equal(), userId).or()
							.append("user_id", Operator.equal(), DEFAULT_USER_ID)).and()
					.append("download_status", Operator.notEqual(), 192).and()
					.append("download_status", Operator.notEqual(), 197).and()
					.append("download_status", Operator.lessThan(), 301))
			;
		resume(query);
	}
	
	/**
	 * 功能描述：根据ID尝试恢复任务的执行
	 * @param	id				任务的ID
	 */
	@Override
	public void resume(final long id)
	{
		// Loads the row by id and hands it to resumeTask when it exists.
		TaskRunner.run(new TaskRunner.Task<Long, OCSDownloadInfo>(id)
		{
			@Override
			protected OCSDownloadInfo doInBackground(Long param)
			{
				return	database.queryById(id);
			}
			
			@Override
			protected void onPostExecute(OCSDownloadInfo param)
			{
				if(param != null)
				{
					resumeTask(param);
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：尝试恢复任务执行
	 */
	private void tryStartTask(final OCSDownloadInfo task)
	{			
		TaskRunner.run(new Runnable()
		{
			@Override
			public void run()
			{
				if(task != null)
				{
					// Stores 190 when the network policy allows downloading and 193 otherwise.
					// Only in the first case is the task queued. With 193, saveInfo removes it
					// from the queues again.
					task.setDownloadStatus(isNetworkAllowed() ? 190 : 193)	;
					database.updateInfo(task);
				}
				
				if(isNetworkAllowed())
				{
					addToPending(task);
				}
				
				saveInfo(task);
			}
		});
	}
	
	/**
	 * 功能描述：对所有符合条件的任务执行智能继续
	 * @param	query			查询条件
	 */
	@Override
	public void resume(final Query query)
	{
		// resumeTask runs for each matched row on this background thread, so rows that are not
		// resumable may start decode or decrypt preparation.
		TaskRunner.run(new Runnable()
		{

			@Override
			public void run()
			{
				OCSDownloadInfo[]		allFound	=	database.queryByWhere(query)		;
				if(!ArrayUtils.allNull(allFound))
				{
					for(OCSDownloadInfo task : allFound)
					{
						resumeTask(task);
					}
				}
			}	
		});
	}
	
	/**
	 * 功能描述：继续下载
	 * @param	task			任务对象
	 */
	private void resumeDownloadTask(OCSDownloadInfo task)
	{
		Logger.debug(TAG, "processResumeDownloadEvent:" + task.getLessonId());
		// Asks DownloadManager to resume by downloadId. Progress and status then arrive through
		// downloadListener.
		DownloadManager.getInstance().resume(task.getDownloadId());
		saveInfo(task);
	}
	
	/**
	 * 功能描述：根据任务的课程ID和课时ID查询是否存在多条下载任务
	 * @param	task			任务
	 * @param	callback			回调
	 */
	private void hasMultipleTasks(OCSDownloadInfo task, final ResultCallback<Boolean> callback)
	{
		// Rows of all users with the same class and lesson are counted. The callers have deleted
		// their own rows by then, so any row left means another user still holds the lesson.
		Query			query	=	new Query();
		query.where(new Where()
									.append("class_id", Operator.equal(), task.getClassId()).and()
									.append("lesson_id", Operator.equal(), task.getLessonId()))			;
		
		queryAndCallback(query, new QueryCallback<OCSDownloadInfo>()
		{

			@Override
			public boolean onResult(int code, OCSDownloadInfo[] results)
			{
				if(callback	!= null)
				{
					// True whenever any row for this class and lesson exists, whatever its user.
					callback.onResult(!ArrayUtils.allNull(results) && results.length > 0);
				}
				
				return	true;
			}
			
		});		
	}

	/**
	 * 功能描述：根据ID删除课件，并删除相关目录
	 * @param	id			任务的ID
	 * @param	callback		回调函数
	 */
	@Override
	public void delete(final long id, final DeleteCallback callback)
	{
		// The background step reads the row, deletes it and drops it from the queues. The post
		// step reports to the callback first. The lesson directory and the downloader record are
		// removed only when the row had a download id and no other user's row still refers to the
		// lesson.
		TaskRunner.run(new TaskRunner.Task<Long, OCSDownloadInfo>(id)
		{

			@Override
			protected void onPostExecute(final OCSDownloadInfo result)
			{
				if(result == null)
				{
					return;
				}
				if(callback != null)
				{
					callback.onResult(0, result == null ? null : new OCSDownloadInfo[]{result});
				}
				if(result.getDownloadId() > 0L)
				{
					hasMultipleTasks(result, new ResultCallback<Boolean>()
					{

						@Override
						public void onResult(Boolean param)
						{
							if(!param)
							{
								// The directory removed is the parent of the task's file, so the
								// unzipped and decrypted files of that lesson go with it.
								deleteDirectory(new File(result.getFilePath()).getParent());
								DownloadManager.getInstance().delete(result.getDownloadId(), new DeleteCallback<DownloadInfo>()
								{
									@Override
									public boolean onResult(int resultCode, DownloadInfo... results)
									{
										return true;
									}
								});
							}
						}
					});
				}
				
			}

			@Override
			protected OCSDownloadInfo doInBackground(final Long id)
			{
				OCSDownloadInfo		result	=	database.queryById(id.longValue());
				
				database.deleteById(id.longValue());
				if(result != null)
				{
					removeTask(result.getId());
				}
				
				return	result;
			}
		});
	}
	
	/**
	 * 功能描述：根据ID删除课件
	 * @param	callback		回调函数
	 * @param	ids			任务的ID
	 */
	@Override
	public void delete(final DeleteCallback callback, final long... ids)
	{
		if(ids != null
				&& ids.length != 0)
		{
			TaskRunner.run(new TaskRunner.Task<long[], OCSDownloadInfo[]>(ids)
			{
	
				@Override
				protected OCSDownloadInfo[] doInBackground(long[] param)
				{
					OCSDownloadInfo[]			found	=	null			;
					String[]				taskIds			=	new String[param.length]	;
					
					for(int index=0; index < param.length; index++)
					{
						taskIds[index]	=	ValueCodec.encode(param[index]);
					}
					
					// The rows are read before deleteByIds so that the callback and the cleanup
					// still receive them after they are gone from the table.
					found	=	database.queryByWhere(new Query()
							.where(new Where()
									.append("_id", Operator.in(ids.length), taskIds)))			;
					
					database.deleteByIds(ids);
					
					if(!ArrayUtils.allNull(found))
					{
						removeInfos(found);
					}
					
					return found;
				}
	
				@Override
				protected void onPostExecute(OCSDownloadInfo[] results)
				{
					if(callback != null)
					{
						callback.onResult(0, results);
					}
					if(!ArrayUtils.allNull(results))
					{
						for(final OCSDownloadInfo info : results)
						{
							if(info.getDownloadId() > 0L)
							{
								hasMultipleTasks(info, new ResultCallback<Boolean>()
								{

									@Override
									public void onResult(Boolean param)
									{
										if(!param)
										{
											deleteDirectory(new File(info.getFilePath()).getParent());
											DownloadManager.getInstance().delete(info.getDownloadId(), new DeleteCallback<DownloadInfo>()
											{
												@Override
												public boolean onResult(int resultCode, DownloadInfo... results)
												{
													return true;
												}
											});
										}
									}
								});
							}
						}
					}
				}		
			});
		}
	}
	
	/**
	 * Deletes the whole directory tree on a TaskExecutor thread, so the caller does not wait for
	 * file I/O.
	 */
	private void deleteDirectory(final String path)
	{
		TaskExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				FileUtils.deleteDir(path);
			}
		});
	}
	
	/**
	 * 功能描述：删除当前用户某课程的某一课时
	 * @param	classId			课程ID
	 * @param	lessonId		课时ID
	 * @param	callback		回调函数
	 */
	public void deleteLesson(final long classId, final long lessonId,
														final DeleteCallback<OCSDownloadInfo> callback)
	{
		// Only the current user's row is deleted. Default-user rows for the same lesson stay, and
		// hasMultipleTasks then keeps the files.
		delete(new Query()
				.where(new Where()
							.append("user_id", Operator.equal(), userId).and()
							.append("class_id", Operator.equal(), classId).and()
							.append("lesson_id", Operator.equal(), lessonId))
							, callback);
	}
	
	/**
	 * 功能描述：根据查询条件删除课件
	 * @param	query				删除条件
	 * @param	callback			回调函数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void delete(final Query query, final DeleteCallback callback)
	{
		// A null query returns at once without calling the callback.
		if(query == null)
		{
			return;
		}
		TaskRunner.run(new TaskRunner.Task<Query, OCSDownloadInfo[]>(query)
		{

			@Override
			protected OCSDownloadInfo[] doInBackground(final Query query)
			{
				OCSDownloadInfo[]			found		=	database.queryByWhere(query);
				database.deleteByWhere(query);
				
				if(!ArrayUtils.allNull(found))
				{
					removeInfos(found);
				}

				return	found;
			}

			@Override
			protected void onPostExecute(OCSDownloadInfo[] results)
			{
				if(callback != null)
				{
					callback.onResult(0, results);
				}
				if(!ArrayUtils.allNull(results))
				{
					for(final OCSDownloadInfo info : results)
					{
						if(info.getDownloadId() > 0L)
						{
							hasMultipleTasks(info, new ResultCallback<Boolean>()
							{

								@Override
								public void onResult(Boolean param)
								{
									if(!param)
									{
										deleteDirectory(new File(info.getFilePath()).getParent());
										DownloadManager.getInstance().delete(info.getDownloadId(), new DeleteCallback<DownloadInfo>()
										{
											@Override
											public boolean onResult(int resultCode, DownloadInfo... results)
											{
												return true;
											}
										});
									}
								}
							});
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：增加任务到下载管理器
	 * @param	callback			回调对象
	 * @param	tasks				添加的任务
	 */
	public void addTasks(final AddCallback<OCSDownloadInfo> callback, final OCSDownloadInfo... tasks)
	{
		if(tasks != null
				&& tasks.length != 0)
		{
			TaskRunner.run(new Runnable()
			{
				@Override
				public void run()
				{
					String filePath = null;
					int length = tasks.length;
					// Every task is stamped first with the user, times, file path and initial
					// status. canAddTasks checks the parent directory of the file path, so the
					// path must be set beforehand.
					for(int index=0; index < length; index++)
					{
						OCSDownloadInfo		task				=	tasks[index];
						filePath				=	buildFilePath(userId, task.getClassId(), task.getLessonId(), task.getDownloadUrl());
						task.setUserId(userId);
						task.setAddTime(System.currentTimeMillis());
						task.setModifyTime(System.currentTimeMillis());
						task.setFilePath(filePath);
						task.setDownloadStatus(isNetworkAllowed() ? 190 : 193);
					}
					for(final OCSDownloadInfo task : tasks)
					{
						// Tasks are checked one at a time, so a rejected duplicate or invalid URL
						// skips only that task. Each rejection posts its own callback.
						if(!canAddTasks(callback, new OCSDownloadInfo[]{task}))
						{
							continue;
						}
						OCSDownloadInfo			dbTask			=	database.insertInfo(task);
						if(isNetworkAllowed())
						{
							addToPending(dbTask);
						}
						saveInfo(dbTask);
						if(callback != null)
						{
							final OCSDownloadInfo		finalTask		=	dbTask	;
							mainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									// Code 13 tells the caller that the task was stored but waits
									// at 193 because the network policy does not allow downloading
									// now.
									callback.onResult(isNetworkAllowed() ? 0 : 13,
												new OCSDownloadInfo[]{finalTask});
								}
							});
						}
					}
					
				}
			});
		}
	}
	
	/**
	 * Fills in empty class name, class key and lesson title, index 0, and a lock state of 0.
	 */
	public void addTask(String url, final long classId, final long lessonId, final AddCallback<OCSDownloadInfo> callback)
	{
		OCSCourseParams courseParams = new OCSCourseParams(classId, "", "");
		DownloadTaskBuilder taskBuilder = new DownloadTaskBuilder(lessonId, "", 0);
		
		addTaskWithFlags(url, courseParams, taskBuilder, 0, callback);
	}
	
	public void addTaskWithFlag(String url, OCSCourseParams courseParams, DownloadTaskBuilder taskBuilder, boolean disableSafety, final AddCallback<OCSDownloadInfo> callback)
	{	
		// disableSafety true is stored as lock state 1, and false as 0.
		addTaskWithFlags(url, courseParams, taskBuilder, disableSafety ? 1 : 0, callback);
	}
	
	public void addTaskWithFlags(String url, OCSCourseParams courseParams, DownloadTaskBuilder taskBuilder,	int thirdPartFlag, final AddCallback<OCSDownloadInfo> callback)
	{
		// The builder's id, title, type and flags become lesson id, name, index and version. The
		// version later selects the decrypt path, where 5 uses CoursewareDecrypt. addTaskInfo sets
		// the times again.
		OCSDownloadInfo		task			=	new OCSDownloadInfo()			;
		task.setDownloadUrl(url);
		task.setUserId(userId);
		task.setClassId(courseParams.classId);
		task.setClassName(courseParams.className);
		task.setClassKey(courseParams.classKey);
		task.setLessonId(taskBuilder.id);
		task.setLessonName(taskBuilder.title);
		task.setLessonIndex(taskBuilder.type);
		task.setLessonVersion(taskBuilder.flags);
		task.setLockState(thirdPartFlag);
		
		long currentTime = System.currentTimeMillis();
		task.setAddTime(currentTime);
		task.setModifyTime(currentTime);
		
		addTaskInfo(task, callback);
	}
	
	public void addTaskInfo(final OCSDownloadInfo task, final AddCallback<OCSDownloadInfo> callback)
	{	
		String							filePath			=	null;
		// The path is built on the caller's thread, and buildFilePath also creates the lesson
		// directory there. The checks and the insert run on TaskRunner.
		filePath			=	buildFilePath(userId, task.getClassId(), task.getLessonId(), task.getDownloadUrl());
		long currentTime = System.currentTimeMillis();
		task.setUserId(userId);
		task.setAddTime(currentTime);
		task.setModifyTime(currentTime);
		task.setFilePath(filePath);
		task.setDownloadStatus(isNetworkAllowed() ? 190 : 193);
		
		TaskRunner.run(new Runnable()
		{
			@Override
			public void run()
			{
				if(!canAddTasks(callback, new OCSDownloadInfo[]{task}))
				{
					return;
				}
				OCSDownloadInfo			dbTask			=	database.insertInfo(task);
				if(isNetworkAllowed())
				{
					addToPending(dbTask);
				}
				saveInfo(task);
				
				if(callback != null)
				{
					final OCSDownloadInfo		finalTask		=	dbTask	;
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onResult(isNetworkAllowed() ? 0 : 13,
										new OCSDownloadInfo[]{finalTask});
						}
					});
				}
			}
		});
		
	}
	
	/**
	 * 功能描述：检查任务是否可以添加，不能添加时通过回调返回原因
	 * @return	true 可以添加任务
	 */
	private boolean canAddTasks(final AddCallback<OCSDownloadInfo> callback, final OCSDownloadInfo...tasks)
	{
		boolean result = false;
		// Rejections are posted to the main thread with a code: 2 for no network, 8 for storage
		// not mounted, 9 for too little space, 10 for invalid URLs (only those tasks), and 6 for a
		// lesson this user has already stored.
		if(tasks != null
				&& tasks.length > 0)
		{
			// 网络未连接
			if(!NetworkUtils.isConnected(OcsConfig.getInstance().getContext()))
			{
				if(callback != null)
				{
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onResult(2, tasks);
						}
					});
				}
			}
			// 判断存储卡是否已经被挂载
			else if(!StorageUtils.isMounted())
			{
				if(callback != null)
				{
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onResult(8, tasks);
						}
					});
				}
			}
			else if(StorageUtils.isSpaceInsufficient(new File(tasks[0].getFilePath()).getParent()))
			{
				// 存储空间不足
				if(callback != null)
				{
					mainHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							callback.onResult(9, tasks);
						}
					});
				}
			}
			else
			{
				final List<OCSDownloadInfo>		allRepeated		=	new ArrayList< OCSDownloadInfo >()	;
				final List<OCSDownloadInfo>		unLegalTasks	=	new ArrayList< OCSDownloadInfo >()						;
				
				
				// 检查下载地址是否合法
				for(OCSDownloadInfo info : tasks)
				{
					if(!UrlUtils.isValidUrl(info.getDownloadUrl()))
					{
						unLegalTasks.add(info);
					}
				}
				
				if(unLegalTasks != null
						&& !unLegalTasks.isEmpty())
				{
					if(callback != null)
					{
						mainHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								OCSDownloadInfo[]	infos	=	null			;
								infos	=	new OCSDownloadInfo[unLegalTasks.size()];
								unLegalTasks.toArray(infos);
								callback.onResult(10, infos);
							}
						});
					}
				}
				else
				{
					// 检查任务是否已经存在
					for(OCSDownloadInfo info : tasks)
					{
						// Duplicates are counted only for the current user. A default-user row for
						// the same lesson does not block the add, and deduplicateInfos later
						// prefers the new row.
						OCSDownloadInfo[] found	=	database.queryByWhere(
						new Query()
						.where(new Where()
								.append("user_id", Operator.equal(), userId).and()
								.append("class_id", Operator.equal(), info.getClassId()).and()
								.append("lesson_id", Operator.equal(), info.getLessonId()))			);
						
						if(found != null
								&& found.length > 0)
						{
							allRepeated.add(info);
						}
					}
					
					if(allRepeated != null
							&& !allRepeated.isEmpty())
					{
						if(callback != null)
						{
							mainHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									OCSDownloadInfo[]	infos	=	null			;
									infos	=	new OCSDownloadInfo[allRepeated.size()];
									allRepeated.toArray(infos);
									callback.onResult(6, infos);
								}
							});
						}
					}
					else
					{
						// 所有检查都通过
						result = true;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * 功能描述：向下载管理器注册任务
	 * @param	tasks				要注册的任务
	 */
	private void registerWithDownloader(final OCSDownloadInfo... tasks)
	{
		if(tasks != null)
		{
			final int						length			=	tasks.length		;
			// Each task becomes one downloader record. The class_lesson key as task id lets the
			// add result, and later lookups, find the matching rows.
			final DownloadInfo[]		downloadInfos	=	new DownloadInfo[tasks.length]	;
			DownloadInfo				task			=	null							;
			
			for(int index=0; index < length; index++)
			{
				task	=	new DownloadInfo();
				task.setUrl(tasks[index].getDownloadUrl());
				task.setFilePath(tasks[index].getFilePath());
				task.setTitle(tasks[index].getLessonName());
				task.setDescription(tasks[index].getLessonName());
				task.setPriority(DownloadDefaults.DEFAULT_PRIORITY);
				task.setTaskId(buildTaskKey(tasks[index].getClassId(), tasks[index].getLessonId()));
				task.setCategoryId(ValueCodec.encode(tasks[index].getClassId()));
				task.setItemId(ValueCodec.encode(tasks[index].getLessonId()));
				downloadInfos[index]	=	task;
			}		
			
			DownloadManager.getInstance().add(new AddCallback<DownloadInfo>()
			{
				@Override
				public boolean onResult(int resultCode, final DownloadInfo... results)
				{
					// On success, each task takes the id of the downloader record that has the
					// same key, the rows are saved, and then observers get status 190. On failure,
					// every task gets 196 and the result code, and saveInfo then drops it from the
					// queues.
					if(resultCode == 0)
					{
						TaskRunner.run(new TaskRunner.Task<OCSDownloadInfo[], OCSDownloadInfo[]>(tasks)
						{

							@Override
							protected OCSDownloadInfo[] doInBackground(OCSDownloadInfo[] param)
							{
								for(OCSDownloadInfo task : param)
								{
									String		taskKey		=	buildTaskKey(task.getClassId(), task.getLessonId())	;
									for(DownloadInfo download : results)
									{
										if(taskKey.equals(download.getTaskId()))
										{
											task.setDownloadId(download.getId());
											break;
										}
									}
								}
								
								database.updateInfos(param);
								
								return param;
							}

							@Override
							protected void onPostExecute(OCSDownloadInfo[] result)
							{
								for(OCSDownloadInfo info : result)
								{
									info.setDownloadStatus(190);
									saveInfo(info);
								}
							}
							
						});
					}					
					else
					{
						for(OCSDownloadInfo task : tasks)
						{
							task.setDownloadStatus(196);
							task.setErrorCode(resultCode);
							saveInfo(task);
						}
					}
					
					return true;
				}
				
			}, downloadInfos);
		}
	}

	/**
	 * 功能描述：添加任务到未处理队列
	 * @param	task			任务
	 */
	private void addToPending(OCSDownloadInfo task)
	{
		if(task != null)
		{
			synchronized (lock)
			{
				// Appended at the tail. scheduleTask starts it only when a slot is free and no
				// earlier pending task is waiting.
				pendingTasks.add(task);		// 插入到任务末尾
				scheduleTask()			;
			}		
		}
	}
	
	private void removeTask(long id)
	{
		synchronized (lock)
		{
			// Scanning from the end removes one occurrence. Clearing the active entry frees a
			// slot, and the rescheduling can start the next pending task.
			for(int index = pendingTasks.size() - 1; index >= 0; index--)
			{
				if(pendingTasks.get(index).getId() == id)
				{
					pendingTasks.remove(index);
					break;
				}
			}
			activeTasks.remove(id);
			scheduleTask();
		}
	}
	
	private void removeTasksById(long[] ids)
	{
		if(ids != null)
		{
			synchronized (lock)
			{
				// Same removal as removeTask for several ids, with a single reschedule at the end.
				for(long id : ids)
				{
					for(int index = pendingTasks.size() - 1; index >= 0; index--)
					{
						if(pendingTasks.get(index).getId() == id)
						{
							pendingTasks.remove(index);
							break;
						}
					}
					activeTasks.remove(id);
				}
				scheduleTask();
			}
		}
	}
	
	private void removeInfos(OCSDownloadInfo[] tasks)
	{
		if(tasks != null)
		{
			Logger.debug(TAG, "removeTask start");
			synchronized (lock)
			{
				// Matches by row id, and then reschedules once after the whole batch.
				for(OCSDownloadInfo t : tasks)
				{
					for(int index = pendingTasks.size() - 1; index >= 0; index--)
					{
						if(pendingTasks.get(index).getId() == t.getId())
						{
							Logger.debug(TAG, "ocsdownloadinfo id:" + t.getId());
							pendingTasks.remove(index);
							break;
						}
					}
					activeTasks.remove(t.getId());
				}

				Logger.debug(TAG, "removeTask end:" + activeTasks.size());
				scheduleTask();
			}
		}
	}
	
	private void clearTasks()
	{
		synchronized (lock)
		{
			// Only the in-memory queues are emptied. Downloads already running are not paused
			// here, and switchUser follows up with pauseByQuery.
			pendingTasks.clear();
			activeTasks.clear();
		}
	}
	
	private boolean containsTaskId(long id, OCSDownloadInfo[] infos)
	{
		// False for an empty array as well as when no element carries the id.
		if(!ArrayUtils.allNull(infos))
		{
			for(OCSDownloadInfo item : infos)
			{
				if(item.getId() == id)
				{
					return true;
				}
			}
			
			return false;
		}
		
		return	false;
	}
	
	private int indexOfTaskId(long id)
	{
		// Returns the first position of the id in pendingTasks, or -1 when it is absent.
		if(!pendingTasks.isEmpty())
		{
			int size = pendingTasks.size();
			for(int index = 0; index < size; index++)
			{
				if(pendingTasks.get(index).getId() == id)
				{
					return index;
				}
			}
		}

		return -1;
	}
	
	private int indexOfInfo(OCSDownloadInfo info)
	{
		return	info == null ? -1 : indexOfTaskId(info.getId());
	}
	
	/**
	 * 功能描述：从待下载队列中取出首个任务，按其状态进行下载、解码或解密
	 */
	private void scheduleTask()
	{
		// Every caller holds lock, so the check of free slots and the claim of a task happen
		// together. For example, with maxConcurrent 1 and one active task, this returns without
		// doing anything.
		Logger.debug(TAG, "scheduleTask:" + activeTasks.size() + "::" + pendingTasks.size());
		if(activeTasks.size() < maxConcurrent)
		{
			if(!pendingTasks.isEmpty())
			{
				// A task stays in pendingTasks while it is active, so the first one not yet active is
				// started. It leaves the queue only through removeTask, removeTasksById or
				// removeInfos, which saveInfo triggers for the terminal statuses.
				OCSDownloadInfo		next	=	null;
				for(OCSDownloadInfo item : pendingTasks)
				{
					if(!activeTasks.containsKey(item.getId()))
					{
						next	=	item;
						break;
					}
				}
				if(next == null)
				{
					return;
				}
				final OCSDownloadInfo	first	=	next;
				// The task is marked active before the post, so a concurrent reschedule cannot
				// start it a second time while the runnable is waiting.
				activeTasks.put(first.getId(), first)	;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Status 197, 303 or 300 goes to decode, and 306 or 307 goes to decrypt.
						// Anything else goes through the download branch.
						int				status		=	first.getDownloadStatus();
						if(status == 197
							|| status == 303
							|| status == 300
							)	// 下载完成，解码失败，等待解码
						{
							decodeTask(first)		;
						}
						else if(status == 306
							|| status == 307
							)	// 解密失败，等待解密
						{
							decryptLesson(first);
						}
						else
						{
							if(first.getDownloadId() > 0L)
							{
								// A known download that is complete goes straight to decode, for
								// example 1000 of 1000 bytes. Otherwise the downloader resumes it,
								// for example at 400 of 1000. A file size of 0 always resumes.
								if(first.getDownloadedSize() == first.getFileSize()
									&& first.getFileSize() > 0L)
								{
									decodeTask(first);
								}
								else
								{
									resumeDownloadTask(first);
								}
							}
							else
							{
								// Without a download id, the downloader is searched by the
								// class_lesson key. When no record exists, a new one is
								// registered. Otherwise another user's row for the lesson, if one
								// exists, provides the state, so both rows share one download.
								// Failing that, the downloader record itself is the source.
								Query		query		=	new Query();
								query.where(new Where()
												.append("task_id", Operator.equal(), buildTaskKey(first.getClassId(), first.getLessonId())));
	
								DownloadManager.getInstance().query(query, new QueryCallback<DownloadInfo>()
								{
										@Override
										public boolean onResult(int code, final DownloadInfo[] downloads)
										{
										
											if(ArrayUtils.allNull(downloads))
											{
												registerWithDownloader(first);
											}
											else
											{
												Query		sameLessonQuery	=	new Query();
												sameLessonQuery.where(new Where()
														.append("_id", Operator.notEqual(), first.getId()).and()
														.append("class_id", Operator.equal(), first.getClassId()).and()
														.append("lesson_id", Operator.equal(), first.getLessonId()));
												
												queryAndCallback(sameLessonQuery , new QueryCallback<OCSDownloadInfo>()
												{
													@Override
													public boolean onResult(int resultCode, OCSDownloadInfo[] infos)
													{
														if(ArrayUtils.allNull(infos))
														{
															copyFromDownloadInfo(first, downloads[0]);
														}
														else
														{
															copyFromInfo(first, infos[0]);
														}														
														return true;
													}
												});
											}
											return	true;
										}
								});
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * 功能描述：从已有任务复制下载信息，保存后按状态继续处理
	 * @param	destInfo		目标任务
	 * @param	fromInfo		来源任务
	 */
	private void copyFromInfo(final OCSDownloadInfo destInfo, final OCSDownloadInfo fromInfo)
	{
		// The times are reset to now. After the row is persisted, saveInfo runs before
		// dispatchByStatus. A copied stopping status such as 303 therefore drops the task from the
		// queues while it is still decoded.
		destInfo.setDownloadId(fromInfo.getDownloadId());
		destInfo.setDownloadStatus(fromInfo.getDownloadStatus());
		destInfo.setDownloadedSize(fromInfo.getDownloadedSize());
		destInfo.setDownloadUrl(fromInfo.getDownloadUrl());
		destInfo.setFileSize(fromInfo.getFileSize());
		destInfo.setFilePath(fromInfo.getFilePath());
		destInfo.setAddTime(System.currentTimeMillis());
		destInfo.setErrorCode(fromInfo.getErrorCode());
		destInfo.setHttpStatus(fromInfo.getHttpStatus());
		destInfo.setModifyTime(System.currentTimeMillis());
		saveInfos(new SaveCallback()
		{	
			@Override
			public boolean onComplete()
			{
				saveInfo(destInfo);
				dispatchByStatus(destInfo);
				
				return true;
			}
		}, new OCSDownloadInfo[]{destInfo});
	}
	
	private void copyFromDownloadInfo(final OCSDownloadInfo destInfo, final DownloadInfo fromInfo)
	{
		// Same as copyFromInfo, but the values come from the downloader's own record, its id
		// becoming the download id.
		destInfo.setDownloadId(fromInfo.getId());
		destInfo.setDownloadStatus(fromInfo.getStatus());
		destInfo.setDownloadedSize(fromInfo.getDownloadedSize());
		destInfo.setDownloadUrl(fromInfo.getUrl());
		destInfo.setFileSize(fromInfo.getFileSize());
		destInfo.setFilePath(fromInfo.getFilePath());
		destInfo.setAddTime(System.currentTimeMillis());
		destInfo.setErrorCode(fromInfo.getErrorCode());
		destInfo.setHttpStatus(fromInfo.getHttpStatus());
		destInfo.setModifyTime(System.currentTimeMillis());
		saveInfos(new SaveCallback()
		{	
			@Override
			public boolean onComplete()
			{
				saveInfo(destInfo);
				dispatchByStatus(destInfo);
				
				return true;
			}
		}, new OCSDownloadInfo[]{destInfo});
	}
	
	/**
	 * 功能描述：按任务状态进行下载、解码或解密
	 * @param	item			任务
	 */
	private void dispatchByStatus(OCSDownloadInfo item)
	{
		int				status		=	item.getDownloadStatus()	;
		
		// Mirrors scheduleTask's dispatch, except that a row at 305 is left alone and a row
		// without a download id is not registered again.
		if(status == 197
			|| status == 303
			|| status == 300
			)	// 下载完成，解码失败，等待解码
		{
			decodeTask(item);
		}
		else if(status == 306
			|| status == 307
			)	// 解密失败，等待解密
		{
			decryptLesson(item);
		}
		else if(status != 305)
		{
			if(item.getDownloadedSize() == item.getFileSize()
					&& item.getFileSize() > 0L)
			{
				decodeTask(item);
			}
			else
			{
				resumeDownloadTask(item);
			}
		}
	}
	
	private static <T> boolean allNull(T... objs)
	{
		if(!ArrayUtils.allNull(objs))
		{
			for(T obj : objs)
			{
				if(obj != null)
				{
					return false;
				}
			}
			
			return true;
		}
		
		return	true;
	}
	
	/**
	 * 批量保存更新记录
	 * @param	callback		回调函数
	 * @param	infos			对象
	 */
	public void saveInfos(final SaveCallback callback, final OCSDownloadInfo... infos)
	{
		// A null or empty array returns without calling the callback. Otherwise the callback runs
		// only after updateInfos has finished.
		if(infos == null
				|| infos.length == 0)
			return;
		
		TaskRunner.run(new TaskRunner.Task<Object, Object>(null)
		{

			@Override
			protected Object doInBackground(Object task)
			{
				database.updateInfos(infos);
				
				return	null;
			}

			@Override
			protected void onPostExecute(Object result)
			{
				if(callback != null)
				{
					callback.onComplete();
				}
			}
			
		});
		
	}
	
	/**
	 * 功能描述：构造任务键
	 * @param	classId			课程ID
	 * @param	lessonId		课件ID
	 * @return	课程ID_课件ID
	 */
	private String buildTaskKey(long classId, long lessonId)
	{
		// For example, class 12 and lesson 345 give "12_345". This key groups rows in
		// deduplicateInfos and names downloader records.
		return	classId + "_" + lessonId;
	}
	
	/**
	 * 功能描述：构造文件路径，按照分类的形式组织目录，方便用户浏览
	 * @param	userId			用户ID
	 * @param	classId			课程ID
	 * @param	lessonId		课件ID
	 * @param	url				下载地址
	 * @return	构造好的本地路径
	 */
	private String buildFilePath(final String userId, final long classId, final long lessonId, String url)
	{
		// For example, with class 12, lesson 345 and a URL file name F, MODE_ONE gives
		// storeDir/12/345/F, and MODE_TWO for user 42 gives storeDir/42/12/345/F.
		StringBuilder			pathBuilder		=	new StringBuilder(storeDir)	;
		pathBuilder.append("/")	;
		if(pathMode == MODE_TWO)	// 路径模式二
		{
			pathBuilder.append(userId);
			pathBuilder.append("/");
		}
		String					path			=	pathBuilder.append(classId)
					.append("/")
					.append(lessonId)
					.append("/")
					.append(UrlUtils.getFileName(url))
					.toString()			;
		
		
		File			parentFile		=	new File(path).getParentFile()	;
		if(parentFile != null)
		{
			// Directory creation is serialized across threads on the class lock.
			synchronized (OCSDownloadManager.class)
			{
				FileUtils.createDirectory(parentFile);
			}
		}
		
		return path ;
	}
	
	private OCSDownloadInfo findActiveInfo(OCSDownloadInfo[] infos)
	{
		OCSDownloadInfo			taskFound		=	null		;
		if(!ArrayUtils.allNull(infos))
		{
			for(OCSDownloadInfo item : infos)
			{
				// With an empty userId, no row is chosen, and the status update is not announced.
				if(!TextUtils.isEmpty(userId)
						&& (userId.equals(item.getUserId())
								|| DEFAULT_USER_ID.equals(item.getUserId()) ))
				{
					taskFound	= item;
					return taskFound	;
				}
			}
			
		}
		
		return	taskFound		;
	}
	
	/**
	 * 功能描述：解码（解压）文件
	 * @param	item		解码对象
	 */
	private void decodeTask(final OCSDownloadInfo item)
	{
		// A row already decoding (301), or a partial download below 197, is only dropped from the
		// queues. For example, 400 of 1000 bytes at 190 returns here without unzipping.
		if(item.getDownloadStatus() == 301
			|| (item.getDownloadedSize() < item.getFileSize()
					&& item.getDownloadStatus() < 197))
		{
			removeTask(item.getId());
			return;
		}
		TaskExecutor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				// 301 is written first, so a second decodeTask call for the same row returns early
				// from the guard above.
				updateStatus(item, 301, 0);
				long				diskSize		=	StorageUtils.getFreeSpace(FileUtils.getParentDir(item.getFilePath()))		;
				long				needSize		=	ZipUtils.getUncompressedSize(item.getFilePath())	;
				
				if(!StorageUtils.isMounted())
				{
					updateStatus(item, 303, 8);
				}					// 存储不可用
				else if(needSize <= 0L)
				{
					updateStatus(item, 303, 11);
				}	// 压缩包无效
				else if(diskSize - needSize * 2L <= 0L)
				{
					updateStatus(item, 303, 9);
				}	// 空间不足
				else
				{
					String zipFilePath = item.getFilePath();						// 获取压缩包的路径
					String dirPath			=	FileUtils.getParentDir(zipFilePath);
					try
					{
						// The archive is unpacked beside itself. On success the row moves to 302
						// and decryption is posted to the main handler.
						ZipUtils.unzip(zipFilePath, dirPath)		;
						updateStatus(item, 302, 0)	;
						mainHandler.post(new Runnable()
						{

							@Override
							public void run()
							{
								decryptLesson(item);							
							}
							
						});
					}
					catch(Exception arg)
					{
						arg.printStackTrace()	;
						updateStatus(item, 303, 11);
					}			// 解码失败
				}
			}

		});

	}
	
	/**
	 * 功能描述：标记某任务为等待解码状态并加入队列
	 * @param	item			任务对象
	 */
	public void markWaiting(final OCSDownloadInfo item)
	{
		TaskExecutor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				// 300 is not a stopping status, so the task stays queued and scheduleTask later
				// sends it to decodeTask.
				updateStatus(item, 300, 0);
				addToPending(item);				
			}
			
		});
	}
	
	/**
	 * 功能描述：解密文件
	 * @param	item			解密对象
	 */
	private void decryptLesson(final OCSDownloadInfo item)
	{
		// A row already decrypting (304), or not yet decoded (below 302), is only dropped from the
		// queues.
		if(item.getDownloadStatus() == 304
			|| item.getDownloadStatus() < 302)
		{
			removeTask(item.getId());
			return;
		}
		
		TaskExecutor.execute(new Runnable()
		{

			@Override
			public void run()
			{
				updateStatus(item, 304, 0)		;
				// Lesson version 5 is checked by CoursewareDecrypt with the row's own user, sign
				// and tenant, after its cache entry is evicted. Other versions use the manager's
				// userId and token through the trunk permission check and decryptFiles. A missing
				// index.dat gives code 12.
				if(item.getLessonVersion() == 5)
				{
					try
					{
						CoursewareDecrypt.evictCache(item.getUserId(), item.getLessonId());
						int			code		= CoursewareDecrypt.getDecryptResultCode(item.getUserId(), item.getLessonId(), item.getUserSign(), item.getTenantId());
						if(code == 0)
						{
							updateStatus(item, 305, 0);
						}					
						else
						{
							updateStatus(item, 306, code);
						}
					}
					catch(Exception arg)
					{
						arg.printStackTrace()	;
						updateStatus(item, 306, -9999);
					}
				}
				else
				{
					int					resultCode			=	TrunkFileUtils.checkPermission(OcsConfig.getInstance().getContext(), item.getLessonId(), userId, userToken);
					Logger.debug(TAG, "code:" + resultCode);
					if(resultCode != 0)
					{
						updateStatus(item, 306, resultCode)		;
					}													// 解密失败
					else
					{
						File				indexDatFile	=	new File(FileUtils.getParentDir(item.getFilePath()), INDEX_DAT_NAME)	;
						File				indexMp3File	=	new File(FileUtils.getParentDir(item.getFilePath()), INDEX_HJMP3_NAME)	;
						if(indexDatFile.exists())
						{
							resultCode	=	decryptFiles(OcsConfig.getInstance().getContext().getApplicationContext(),
																		userId, userToken, indexDatFile, indexMp3File, item);
							if(resultCode == 0)
							{
								updateStatus(item, 305, 0);
							}										// 解密成功
							else
							{
								item.setDownloadStatus(306)		;
								updateStatus(item, 306, resultCode)		;
							}										// 解密失败
						}
						else
						{
							updateStatus(item, 306, 12);
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：标记某任务为等待解密状态并加入队列
	 * @param	info			任务对象
	 */
	public void markCompleting(final OCSDownloadInfo info)
	{
		TaskExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				// 307 keeps the task queued, so scheduleTask later calls decryptLesson for it.
				updateStatus(info, 307, 0);
				addToPending(info);			
			}
			
		});

	}

	/**
	 * 功能描述：更新任务状态和错误码并保存
	 * @param	item			任务
	 * @param	status			状态
	 * @param	code			错误码
	 */
	private void updateStatus(OCSDownloadInfo item, int status, int code)
	{
		// Only status, error code and HTTP status are written, keyed by _id. saveInfo then
		// announces the row and dequeues it if the new status is a stopping one.
		item.setDownloadStatus(status)	;
		item.setErrorCode(code);
		ContentValues		values		=	new ContentValues()							;
		values.put("_id", item.getId());
		values.put("download_status", item.getDownloadStatus());
		values.put("error_code", item.getErrorCode());
		values.put("http_status", item.getHttpStatus());
		database.updateValues(values);
		saveInfo(item);
	}
	
	protected void saveInfo(OCSDownloadInfo info)
	{
		super.notifyInfoChanged(info);
		OcsStatistics.reportDownloadStatus(info);
		
		// 193, 306, 303, 305 and 196 end processing. Removing the task frees its slot and lets
		// scheduleTask start the next pending task.
		if(info.getDownloadStatus() == 193
				|| info.getDownloadStatus() == 306
				|| info.getDownloadStatus() == 303
				|| info.getDownloadStatus() == 305
				|| info.getDownloadStatus() == 196
				)
		{
			// 处理结束，移出队列
			removeTask(info.getId());
		}
	}

	/**
	 * 功能描述：校验课时并解密文件
	 * @param	context			上下文
	 * @param	userId			用户ID
	 * @param	userToken		用户令牌
	 * @param	indexDatFile	待解密文件
	 * @param	indexMp3File	解密后的文件
	 * @param	info			任务
	 * @return	结果码，0 表示成功
	 */
	private int decryptFiles(Context context, String userId, String userToken, File indexDatFile, File indexMp3File, OCSDownloadInfo info)
	{
		if(indexDatFile == null
				|| !indexDatFile.exists()
				|| info == null)
			return	12;
		int								returnCode			=	0						;
		HJFile							hjFile				=	HJFile.getInstance()			;
		String							trunkFile			=	TrunkFileUtils.getTrunkFile(userId);
		
		// userId must be a decimal int string, because the parse runs before the try block, and
		// the lesson id is narrowed to int. Decoding happens only when the lesson validates with
		// code 0.
		returnCode									=	hjFile.validateLessonId(trunkFile, Integer.parseInt(userId),
																											(int)info.getLessonId());
		
		if(returnCode == 0)
		{
			try
            {
	            returnCode								=		hjFile.decode(
																			context,
																			ValueCodec.encode(info.getLessonId()),
																			userId,
																			userToken,
																			indexDatFile.getPath(),
																			indexMp3File.getPath(),
																			trunkFile,
																			isDecryptRequired(info));
	            // index.dat is deleted only after a successful decode that left index.hjmp3.
	            // resumeTask uses the presence of index.dat without index.hjmp3 to send a task
	            // back to decryption.
	            if(returnCode == 0
	            		&& indexMp3File.exists())
	            {
	            	indexDatFile.delete();
	            }
            }
            catch(Exception e)
            {
	            e.printStackTrace();
	            returnCode								=		-9999;
            }
		}
		
		return	returnCode;
	}
	
	/**
	 * 功能描述：判断是否需要进行解密，index.xml 版本为 5 时不需要
	 * @param	info				任务
	 * @return	true 需要解密
	 */
	private static boolean isDecryptRequired(OCSDownloadInfo info)
	{
		int			privacy			=	0;
		try
		{
			// The version is read from index.xml in the lesson directory. A read failure counts as
			// 0, so decryption is then required, and only version 5 returns false.
			privacy			=	IndexXmlUtils.readIndexVersion(FileUtils.getParentDir(info.getFilePath()) + "/index.xml");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			privacy			=	0;
		}		
		
		return	privacy != 5;
	}
	
	/**
	 * 功能描述：切换到某一个用户
	 * @param	newUserId			新用户的用户ID
	 * @param	newUserToken		新用户的令牌
	 */
	public void switchUser(String newUserId, String newUserToken)
	{
		// The same id and token together make this a no-op. A null new id becomes DEFAULT_USER_ID,
		// and a null token becomes an empty string.
		if(userId.equals(newUserId) && userToken.equals(newUserToken))
		{
			return;
		}
		
		String				old		=	userId;
		String				oldToken =	userToken;
		userId	=	newUserId	;
		userToken = newUserToken;

		if(userId == null)
		{
			userId = DEFAULT_USER_ID;
		}
		
		if(userToken == null)
		{
			userToken = "";
		}
		
		// The queues are emptied first. Then the unfinished rows of the default user, and of the
		// old user when that was a real user, are paused in the table and in the downloader.
		clearTasks();
		Where			builder		=	new Where<>();
		builder.append("user_id", Operator.equal(), DEFAULT_USER_ID);
		
		if(!DEFAULT_USER_ID.equals(old))
		{
			builder.or()
			.append("user_id", Operator.equal(), old);
		}
		
		pauseByQuery(
				new Query()
				.where(new WhereGroup()
						.group(builder).and()
						.group(buildUnfinishedQuery())), new ResultCallback<OCSDownloadInfo[]>()
		{

			@Override
			public void onResult(OCSDownloadInfo[] param)
			{
				// The migration runs only for a real new user. For each default-user row, an
				// existing row of the new user for the same lesson takes the download fields when
				// it has no download id, and the default row is deleted. Otherwise the default row
				// is simply given to the new user.
				if(!DEFAULT_USER_ID.equals(userId))
				{
					Query			query			=	new Query()
							.where(new Where()
							.append("user_id", Operator.equal(), DEFAULT_USER_ID));
					OCSDownloadInfo[]		infos			=	database.queryByWhere(query)					;
					
					if(!ArrayUtils.allNull(infos))
					{
						query		=	new Query()
							.where(new Where()
							.append("user_id", Operator.equal(), userId));
						OCSDownloadInfo[]	userInfos		=	database.queryByWhere(query);
						
						for(OCSDownloadInfo item : infos)
						{
							OCSDownloadInfo		dbInfo		=	findByLessonAndClass(item.getClassId(), item.getLessonId(), userInfos);
							if(dbInfo != null)
							{
								if(dbInfo.getDownloadId() <= 0L)
								{
									copyFields(item, dbInfo);
									database.updateInfo(dbInfo);
								}
								database.deleteById(item.getId());
							}
							else
							{
								item.setUserId(userId);
								database.updateInfo(item);
							}
						}
					}
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：复制下载相关字段
	 * @param	srcInfo			来源任务
	 * @param	destInfo		目标任务
	 */
	private void copyFields(OCSDownloadInfo srcInfo, OCSDownloadInfo destInfo)
	{
		if(srcInfo != null
				&& destInfo != null)
		{
			destInfo.setDownloadedSize(srcInfo.getDownloadedSize());
			destInfo.setFileSize(srcInfo.getFileSize());
			destInfo.setModifyTime(srcInfo.getModifyTime());
			destInfo.setErrorCode(srcInfo.getErrorCode());
			destInfo.setHttpStatus(srcInfo.getHttpStatus());
			destInfo.setAddTime(srcInfo.getAddTime());
			destInfo.setDownloadStatus(srcInfo.getDownloadStatus());
			destInfo.setDownloadId(srcInfo.getDownloadId());
			destInfo.setFilePath(srcInfo.getFilePath());
			destInfo.setDownloadUrl(srcInfo.getDownloadUrl());
		}
	}
	
	/**
	 * 功能描述：按课程ID和课时ID查找任务
	 * @param	classId			课程ID
	 * @param	lessonId		课时ID
	 * @param	infos			任务列表
	 * @return	找到的任务，没有时为null
	 */
	private OCSDownloadInfo findByLessonAndClass(long classId, long lessonId, OCSDownloadInfo[] infos)
	{
		if(!ArrayUtils.allNull(infos))
		{
			for(OCSDownloadInfo info : infos)
			{
				if(classId == info.getClassId()
						&& lessonId == info.getLessonId())
				{
					return	info;
				}
			}
		}
		
		return null;
	}

	/**
	 * 功能描述：设置最大可同时下载的任务数量
	 * @param	max				最大可同时下载的任务数量
	 */
	public void setMaxConcurrent(int max)
	{
		// Values of zero or less are ignored. A valid value also sets the downloader's parallel
		// count.
		if(max > 0)
		{
			maxConcurrent	=	max;
			DownloadManager.getInstance().setMaxDownloadCount(max);
		}
	}
	
	/**
	 * 功能描述：设置文件存储路径模式
	 * @param	mode			文件存储路径模式
	 */
	public void setPathMode(int mode)
	{
		// Any value other than MODE_ONE or MODE_TWO falls back to MODE_ONE.
		pathMode		=	(mode == MODE_ONE || mode == MODE_TWO)
							?
								mode
							:
								MODE_ONE
							;
	}
	
	/**
	 * 功能描述：设置最差联网环境
	 * @param	type			联网类型
	 */
	public void setNetworkType(int type)
	{
		// An unsupported type keeps the old value, but the policy is still applied, which may
		// pause all unfinished tasks.
		if(type == 1
				|| type == 2
				|| type == 0
				|| type == -1
				|| type == 10)
		{
			networkType		=	type;
		}
		applyNetworkPolicy()	;
	}
	
	/**
	 * 功能描述：设置文件保存的路径
	 * @param	dir				文件保存的路径
	 */
	public void setStoreDir(String dir)
	{
		// Empty values are ignored. Only paths built later use the new directory, and existing
		// rows keep their file paths.
		if(!TextUtils.isEmpty(dir))
		{
			storeDir		=	dir			;
		}
	}
	
	/**
	 * 功能描述：文件保存的路径
	 * @return	文件保存的路径
	 */
	public String getStoreDir()
	{
		return	this.storeDir;
	}
	
	/**
	 * 功能描述：获取存储目录已占用的大小
	 * @param	callback				回调方法
	 */
	public void getStoreSize(final SizeCallback callback)
	{
		TaskExecutor.execute(new TaskExecutor.Task<Object, Long>(null)
		{

			@Override
			protected Long doInBackground(Object param)
			{
				// Sums the whole storeDir tree on a TaskExecutor thread and passes the total to
				// the callback.
				Long		size	=	FileUtils.getDirectorySize(storeDir);
				return	size;
			}

			@Override
			protected void onPostExecute(Long result)
			{
				if(callback != null)							// 回调有效
				{
					callback.onResult(result);
				}
			}
			
		});
	}
	
	/**
	 * 功能描述：获取当前存储的存储总量
	 * @return	当前存储的存储总量
	 */
	public long getTotalSpace()
	{
		return	StorageUtils.getTotalSpace(storeDir)	;
	}
	
	/**
	 * 功能描述：获取当前存储的剩余存储空间
	 * @return	当前存储的剩余存储空间
	 */
	public long getFreeSpace()
	{
		return	StorageUtils.getFreeSpace(storeDir)	;
	}
	
	/**
	 * 功能描述：退出
	 */
	@Override
	public void release()
	{
		// Network listeners, the queues and the base class state are cleared, and both listeners
		// are unregistered before DownloadManager is released. Afterwards getInstance builds a new
		// manager.
		networkListeners.clear();
		database.close();
		pendingTasks.clear();
		activeTasks.clear();
		clear()	;
		NetworkMonitor.getInstance().removeListener(networkChangeListener);
		DownloadManager.getInstance().removeDownloadListener(downloadListener);
		DownloadManager.getInstance().release();
		database.close();
		database	=	null		;
		instance	=	null		;
	}
	
	private void applyNetworkPolicy()
	{
		// Everything unfinished is paused when there is no connection or the connection type is
		// below networkType. For example, with networkType 2 on type 1, pauseAll runs. This method
		// only pauses and never resumes tasks.
		if(NetworkUtils.isConnected(OcsConfig.getInstance().getContext()))
		{
			if(NetworkUtils.getNetworkType(OcsConfig.getInstance().getContext()) < networkType)
			{
				pauseAll();
			}
		}
		else
		{
			pauseAll();
		}
	}
	
	private boolean isNetworkAllowed()
	{
		// Both conditions must hold. addTasks, addTaskInfo and tryStartTask use this to choose
		// between 190 with queuing and 193 without.
		return NetworkUtils.isConnected(OcsConfig.getInstance().getContext()) &&
								NetworkUtils.getNetworkType(OcsConfig.getInstance().getContext()) >= networkType;
	}
	
}
