/*
 * Stores download records in one SQLite table. The table is created at version 4, and columns are
 * added step by step when an older file is opened. Every public read and write holds dbLock, so
 * calls on one helper instance run one at a time. Reads hand their cursor to readInfos or
 * readInfo, which turn rows into OCSDownloadInfo objects and close the cursor. Writes either map
 * an OCSDownloadInfo to ContentValues or take ContentValues directly, and most of them match rows
 * by the _id primary key.
 */
package com.quavivik.ocs.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.common.db.QueryCondition;
import com.quavivik.common.util.ValueCodec;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {
	private static final int VERSION_1 = 1;
	private static final int VERSION_2 = 2;
	private static final int VERSION_3 = 3;
	private static final int VERSION_4 = 4;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, while onCreate builds
	 * the full current schema directly, so a new column must go both in createTable and in a new
	 * upgrade step.
	 */
	private static final int DATABASE_VERSION = VERSION_4;

	private static final String DATABASE_NAME = "ocs_download.db";
	private static final String TABLE_NAME = "ocs_download";

	/**
	 * Guards every database call in this class; it only serializes callers sharing this one helper
	 * instance.
	 */
	private final Object dbLock = new Object();

	public DownloadDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each upgrade method runs its own step and then calls the next one, so starting at the
		// old version applies every later step in order; for example an old version 2 adds
		// user_sign and tenant_id, then extra. An old version of 4 or higher matches no branch and
		// changes nothing.
		if (oldVersion == VERSION_1) {
			upgradeFromVersion1(db);
		} else if (oldVersion == VERSION_2) {
			upgradeFromVersion2(db);
		} else if (oldVersion == VERSION_3) {
			upgradeFromVersion3(db);
		}
	}

	private void upgradeFromVersion1(SQLiteDatabase db) {
		// http_status gets DEFAULT 0, so rows written before the upgrade read 0 rather than null.
		String sql = "ALTER TABLE " + TABLE_NAME
				+ " ADD http_status INTEGER DEFAULT 0; ";
		db.execSQL(sql);

		upgradeFromVersion2(db);
	}

	private void upgradeFromVersion2(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD user_sign TEXT; ");
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD tenant_id VARCHAR; ");

		upgradeFromVersion3(db);
	}

	private void upgradeFromVersion3(SQLiteDatabase db) {
		db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD extra TEXT; ");
	}

	private void createTable(SQLiteDatabase db) {
		try {
			// Drops any existing table first, so calling this on a populated database discards all
			// download rows.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append(TABLE_NAME);
			sb.append("(");
			// Every name in DownloadColumns.ALL_COLUMNS must exist in this column list, or every query on
			// the table fails.
			sb.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
			sb.append("download_id INTEGER, ");
			sb.append("user_id VARCHAR NOT NULL, ");
			sb.append("class_id INTEGER, ");
			sb.append("class_name VARCHAR NOT NULL, ");
			sb.append("class_key VARCHAR, ");
			sb.append("lesson_id INTEGER, ");
			sb.append("lesson_name VARCHAR NOT NULL, ");
			sb.append("lesson_version INTEGER, ");
			sb.append("lesson_index INTEGER, ");
			sb.append("islock INTEGER, ");
			sb.append("download_url VARCHAR, ");
			sb.append("download_status INTEGER DEFAULT 0, ");
			sb.append("file_size INTEGER DEFAULT 0, ");
			sb.append("downloaded_size INTEGER DEFAULT 0, ");
			sb.append("file_path TEXT, ");
			sb.append("error_code INTEGER DEFAULT 0, ");
			sb.append("add_time INTEGER DEFAULT 0, ");
			sb.append("modify_time INTEGER DEFAULT 0, ");
			sb.append("prompted INTEGER DEFAULT 0, ");
			sb.append("http_status INTEGER DEFAULT 0, ");
			sb.append("user_sign TEXT, ");
			sb.append("tenant_id VARCHAR, ");
			sb.append("extra TEXT");

			sb.append(");");

			db.execSQL(sb.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据查询条件查询下载表中所有的记录
	 *
	 * @param where
	 *            查询条件
	 */
	public OCSDownloadInfo[] queryByWhere(QueryCondition where) {
		OCSDownloadInfo[] result = null;
		// A null condition returns null rather than every row; queryAll is the way to read
		// everything.
		if (null == where) {
			return result;
		}

		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			// All five query parts come from the condition, so a null selection there matches
			// every row.
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					where.getSelection(), where.getSelectionArgs(), where.getGroupBy(), where.getHaving(), where
							.getOrderBy());
			result = readInfos(cursor);
		}

		return result;
	}

	/**
	 * 查询指定用户的下载信息
	 *
	 * @param userId
	 *            用户ID
	 */
	public OCSDownloadInfo[] queryByUserId(String userId) {
		OCSDownloadInfo[] downloads;
		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					"user_id=?", new String[] { userId },
					null, null, null);
			downloads = readInfos(cursor);
		}
		return downloads;
	}

	/***
	 * 获取所有下载记录
	 */
	public OCSDownloadInfo[] queryAll() {
		OCSDownloadInfo[] downloads = null;
		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					null, null, null, null, null);
			downloads = readInfos(cursor);
		}
		return downloads;
	}

	/**
	 * 查询指定用户下载状态为197的下载信息
	 *
	 * @param userId
	 *            用户ID
	 */
	public OCSDownloadInfo[] queryByUserIdAndStatus(String userId) {
		OCSDownloadInfo[] downloads;
		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					"download_status=? AND "
							+ "user_id=?",
					new String[] { ValueCodec.toString(197), userId },
					null, null, null);
			downloads = readInfos(cursor);
		}
		return downloads;
	}

	/**
	 * 查询指定用户下载状态不为197的下载信息
	 *
	 * @param userId
	 *            用户ID
	 */
	public OCSDownloadInfo[] queryByUserIdExcludingStatus(String userId) {
		OCSDownloadInfo[] downloads;
		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					"download_status<>? AND "
							+ "user_id=?",
					new String[] { ValueCodec.toString(197), userId },
					null, null, null);
			downloads = readInfos(cursor);
		}
		return downloads;
	}

	/**
	 * 根据id查询下载任务的详细信息
	 *
	 * @param id
	 *            主键ID值
	 * @return 下载任务详细信息
	 */
	public OCSDownloadInfo queryById(long id) {
		OCSDownloadInfo info;
		synchronized (dbLock) {
			SQLiteDatabase db = getReadableDatabase();
			Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
					"_id=?", new String[] { ValueCodec.toString(id) }, null,
					null, null);
			// _id is the primary key, so at most one row matches, and readInfo returns null when
			// none does.
			info = readInfo(cursor);
		}
		return info;
	}

	/**
	 * 将cursor中的下载记录封装成DownloadInfo对象
	 *
	 * @param cursor
	 *            包含下载记录的cursor
	 * @return DownloadInfo
	 */
	private OCSDownloadInfo[] readInfos(Cursor cursor) {
		// Returns null only for a null cursor; a cursor with no rows yields an empty array. Any
		// non-null cursor is closed here, so callers must not reuse it.
		OCSDownloadInfo[] downloads = null;
		if (null == cursor) {
			return downloads;
		}
		cursor.moveToFirst();
		int count = cursor.getCount();
		downloads = new OCSDownloadInfo[count];
		int i = 0;
		// count > 0 covers the empty case, where no row exists to build an info from. Each
		// OCSDownloadInfo is built from the cursor's current row, so the array keeps the query's
		// order.
		while (count > 0 && !cursor.isAfterLast()) {
			OCSDownloadInfo download = new OCSDownloadInfo(cursor);
			downloads[i] = download;
			cursor.moveToNext();
			i++;
		}
		cursor.close();
		return downloads;
	}

	/**
	 * 将cursor中的下载记录封装成DownloadInfo对象
	 *
	 * @param cursor
	 *            包含下载记录的cursor
	 * @return DownloadInfo
	 */
	private OCSDownloadInfo readInfo(Cursor cursor) {
		OCSDownloadInfo download = null;
		if (null == cursor) {
			return download;
		}
		// Only the first row is read; any further rows are ignored.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			download = new OCSDownloadInfo(cursor);
		}
		cursor.close();
		return download;
	}

	/**
	 * 更新指定的下载信息
	 */
	public int updateInfos(OCSDownloadInfo... infos) {
		int result = 0;
		if (null == infos || infos.length <= 0) {
			return result;
		}

		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			// The updates run in one transaction: setTransactionSuccessful is reached only if
			// every update returns, so an exception rolls all of them back. result sums the rows
			// changed, e.g. three infos whose ids all exist give 3.
			db.beginTransaction();
			try {
				for (OCSDownloadInfo info : infos) {
					// info.getId() must hold the row id set by insertInfo or insertInfos; an id
					// with no row adds 0 to result.
					result += db.update(TABLE_NAME, info.toContentValues(), "_id"
							+ "=?", new String[] { ValueCodec.toString(info.getId()) });
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 根据条件更新
	 *
	 * @param values
	 *            需要更新的值
	 * @param where
	 *            查询条件
	 */
	public int updateByWhere(ContentValues values, QueryCondition where) {
		int result = 0;
		if (null == where) {
			// With no condition the row is picked by the _id entry inside values, so values must
			// carry _id in that case.
			result = updateValues(values);
			return result;
		}

		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			result += db.update(TABLE_NAME, values, where.getSelection(), where
					.getSelectionArgs());
		}

		return result;
	}

	/**
	 * 更新指定的下载信息
	 */
	public int updateInfo(OCSDownloadInfo info) {
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			return db.update(TABLE_NAME, info.toContentValues(), "_id=?",
					new String[] { ValueCodec.toString(info.getId()) });
		}
	}

	/**
	 * 按主键值更新指定的下载信息
	 *
	 * @param values
	 *            更新的值
	 */
	public int updateValues(ContentValues values) {
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			// values must hold _id, and because values are also the update itself, the _id column
			// is written back with the same value.
			return db.update(TABLE_NAME, values, "_id=?",
					new String[] {
							ValueCodec.toString(values.getAsLong("_id")) });
		}
	}

	/**
	 * 批量按主键值更新指定的下载信息值
	 *
	 * @param values
	 *            更新的值
	 */
	public int updateAllValues(ContentValues... values) {
		int result = 0;
		if (null == values || values.length <= 0) {
			return result;
		}

		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				for (ContentValues value : values) {
					// Each ContentValues picks its own row by its _id entry, and all of them share
					// one transaction.
					result += db.update(TABLE_NAME, value, "_id"
							+ "=?", new String[] { ValueCodec.toString(value
							.getAsLong("_id")) });

				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		return result;
	}

	/**
	 * 根据条件删除下载表中的数据
	 */
	public int deleteByWhere(QueryCondition where) {
		int result = 0;
		if (null == where) {
			// A null condition deletes nothing and returns 0, while a condition whose selection is
			// null deletes every row.
			return result;
		}
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			result = db.delete(TABLE_NAME, where.getSelection(), where.getSelectionArgs());
		}
		return result;
	}

	/**
	 * 根据主键删除指定数据信息
	 *
	 * @param whereArgs
	 *            主键ID值，按照value方式传入
	 */
	public int deleteByIds(long... whereArgs) {
		int result = 0;
		if (null == whereArgs || whereArgs.length <= 0) {
			return result;
		}

		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			// All deletes share one transaction and are committed together. result counts the rows
			// removed, e.g. ids 4 and 9 where only 4 exists give 1.
			db.beginTransaction();
			for (long whereArg : whereArgs) {
				result += db.delete(TABLE_NAME, "_id=?",
						new String[] { ValueCodec.toString(whereArg) });
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}

		return result;
	}

	/**
	 * 按主键ID值删除指定数据信息
	 *
	 * @param id
	 *            主键ID值
	 */
	public int deleteById(long id) {
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			return db.delete(TABLE_NAME, "_id=?",
					new String[] { ValueCodec.toString(id) });
		}
	}

	/**
	 * 批量插入
	 */
	public OCSDownloadInfo[] insertInfos(OCSDownloadInfo... infos) {
		if (null == infos || infos.length <= 0) {
			return null;
		}
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			for (OCSDownloadInfo info : infos) {
				// SQLiteDatabase.insert returns -1 when a row cannot be inserted, and that value
				// is stored as the info's id. The same array comes back with its ids set in place.
				long id = db.insert(TABLE_NAME, null, buildContentValues(info));
				info.setId(id);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return infos;
	}

	/**
	 * 插入指定的下载记录
	 */
	public OCSDownloadInfo insertInfo(OCSDownloadInfo info) {
		OCSDownloadInfo result = null;
		synchronized (dbLock) {
			SQLiteDatabase db = getWritableDatabase();
			// The passed info itself receives the new row id and is returned.
			long id = db.insert(TABLE_NAME, null, buildContentValues(info));
			info.setId(id);

			result = info;
		}

		return result;
	}

	/**
	 * Maps an info to the columns of a new row. _id is left out so AUTOINCREMENT assigns it, and
	 * file_size, downloaded_size, error_code and prompted take their table default of 0.
	 */
	private ContentValues buildContentValues(OCSDownloadInfo info) {
		ContentValues values = new ContentValues();
		values.put("download_id", info.getDownloadId());
		values.put("user_id", info.getUserId());
		values.put("class_id", info.getClassId());
		values.put("class_name", info.getClassName());
		values.put("class_key", info.getClassKey());
		values.put("lesson_id", info.getLessonId());
		values.put("lesson_name", info.getLessonName());
		values.put("lesson_index", info.getLessonIndex());
		values.put("lesson_version", info.getLessonVersion());
		values.put("islock", info.getLockState());
		values.put("download_url", info.getDownloadUrl());
		values.put("file_path", info.getFilePath());
		// A new row starts at the status the info holds. add_time and modify_time share a single
		// clock reading.
		values.put("download_status",
				info.getDownloadStatus());
		long now = System.currentTimeMillis();
		values.put("add_time", now);
		values.put("modify_time", now);
		values.put("http_status", info.getHttpStatus());
		values.put("user_sign", info.getUserSign());
		values.put("tenant_id", info.getTenantId());
		values.put("extra", info.getExtra());
		return values;
	}
}
