/*
 * Creates and versions a local SQLite database with two tables: a cache table keyed by channel,
 * category, path and page, and a watch-history table of album and video details. Both constructors
 * read the app's SD card path into a static field that all instances share. onCreate uses that
 * path to clear the directory on a background thread before it builds the tables. Any version
 * change drops and rebuilds both tables, so stored rows are lost on upgrade. checkVersionCreate
 * and getDatabase let callers open and version a database themselves.
 */
package com.letv.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.letv.tv.LeTvApp;
import com.letv.tv.utils.FileUtils;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Static, so every helper sees the value set by the most recently constructed one. It stays
	 * null until a constructor runs, and while it is null onCreate skips the directory cleanup.
	 */
	private static String DEFAULT_SDCARD_PATH;

	private static final String ROOT_DIR_TEMP = "/letv_tmp/";

	private static final String NAME = "letv.sqlite";
	public static final String TABLENAME = "cache_info";
	public static final String TABLENAME_HISTORY = "history";
	// column
	public static final String ID = "_id";
	public static final String CHANNELCODE = "channelcode";
	public static final String CATEGORYID = "categoryid";
	public static final String PATH = "path";
	public static final String PAGE = "page";
	public static final String COUNT = "count";
	public static final String STATUS = "status";
	public static final String TIME = "time";

	// column for history
	public static final String ID_HISTORY = "_id";
	public static final String SERIESNUM = "seriesNum";
	public static final String PLAYTIME = "playTime";
	public static final String IPTVALBUMID = "iptvAlbumId";
	public static final String SMALLIMAGE = "smallImage";
	public static final String BIGIMAGE = "bigImage";
	public static final String NAME_HISTORY = "name";
	public static final String DESCRIPTION = "description";
	public static final String AREA = "area";
	public static final String DIRECTOR = "director";
	public static final String RELEASEDATE = "releaseDate";
	public static final String RATING = "rating";
	public static final String VOTES = "votes";
	public static final String ACTOR = "actor";
	public static final String FRACTION = "fraction";
	public static final String DATE = "date";
	public static final String ISALBUM = "isAlbum";

	public static final String VIDEO_INFO_ID = "video_info_id";
	public static final String STREAM = "stream";

	/**
	 * The time column defaults to the insert timestamp, so inserts may leave it out.
	 */
	public static final String _CREATETABLE_SQL = "create table "
			+ TABLENAME + " (" + ID
			+ " INTEGER PRIMARY KEY autoincrement," + CHANNELCODE
			+ " text , " + CATEGORYID + " text , " + PATH + " text , " + PAGE
			+ " text , " + COUNT + " text , " + STATUS + " text , " + TIME + " DATETIME DEFAULT CURRENT_TIMESTAMP) ";

	/**
	 * Rating is the only real column, and date has no default, unlike the cache table's time
	 * column.
	 */
	public static final String _CREATETABLE_SQL_HISTORY = "create table "
			+ TABLENAME_HISTORY
			+ " ("
			+ ID_HISTORY
			+ " INTEGER PRIMARY KEY autoincrement,"
			+ SERIESNUM
			+ " text , "
			+ PLAYTIME
			+ " text , "
			+ IPTVALBUMID
			+ " text , "
			+ SMALLIMAGE
			+ " text , "
			+ BIGIMAGE
			+ " text , "
			+ NAME_HISTORY
			+ " text , "
			+ DESCRIPTION
			+ " text , "
			+ AREA
			+ " text , "
			+ DIRECTOR
			+ " text , "
			+ RELEASEDATE
			+ " text , "
			+ RATING
			+ " real , "
			+ VOTES
			+ " text, "
			+ ACTOR
			+ " text , "
			+ FRACTION 
			+ " text , "
			+ DATE 
			+ " DATETIME , "
			+ ISALBUM 
			+ " boolean ,"
			+ VIDEO_INFO_ID 
			+ " text , "
			+ STREAM
			+ " text"
			+ ")";
	
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		init();
	}

	public DBHelper(Context context) {
		// Version 5 is the schema version; raising it triggers onUpgrade, which empties both
		// tables.
		super(context, NAME, null, 5);
		init();
	}

	private void init() {
		DEFAULT_SDCARD_PATH = LeTvApp.getDEFAULT_SDCARD_PATH();
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		// If the SD card directory exists, it is renamed to a temp folder under external storage
		// and then deleted on a separate thread, so table creation does not wait on file removal.
		// Deletion runs only when the rename succeeds.
		if (DEFAULT_SDCARD_PATH != null) {
			final File file = new File(DEFAULT_SDCARD_PATH);
			if (file.exists()) {
				File temp = Environment.getExternalStorageDirectory();
				final File tempFile = new File(temp.toString() + ROOT_DIR_TEMP);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (file.renameTo(tempFile)) {
							FileUtils.deleteFile(tempFile);
						}
					}
				}).start();
			}
		}
		sqLiteDatabase.execSQL(_CREATETABLE_SQL);
		sqLiteDatabase.execSQL(_CREATETABLE_SQL_HISTORY);
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion) {
		// Both tables are dropped whatever the old and new versions are, then recreated empty.
		sqLiteDatabase.execSQL("drop table if exists " + TABLENAME);
		sqLiteDatabase.execSQL("drop table if exists " + TABLENAME_HISTORY);
		onCreate(sqLiteDatabase);
	}

	/**
	 * onCreate and onUpgrade all in this
	 * 
	 * @param sqLiteDatabase
	 * @param mNewVersion
	 */
	public void checkVersionCreate(SQLiteDatabase sqLiteDatabase,
			int mNewVersion) {
		// Version 0 means a fresh database and gets onCreate; any other mismatch gets onUpgrade.
		// Example: stored 3 and requested 5 drops and recreates both tables, then sets version 5.
		// If either step throws, setTransactionSuccessful is skipped and endTransaction rolls
		// everything back, so the old version stays.
		int oldVersion = sqLiteDatabase.getVersion();
		if (oldVersion != mNewVersion) {
			sqLiteDatabase.beginTransaction();
			try {
				if (oldVersion == 0) {
					onCreate(sqLiteDatabase);
				} else {
					onUpgrade(sqLiteDatabase, oldVersion, mNewVersion);
				}

				sqLiteDatabase.setVersion(mNewVersion);
				sqLiteDatabase.setTransactionSuccessful();
			} finally {
				sqLiteDatabase.endTransaction();
			}
		}
	}

	public SQLiteDatabase getDatabase(SQLiteDatabase mDatabase, Context mContext, SQLiteDatabase.CursorFactory mFactory) {
		// Reopens when the given handle is null, closed or read-only. With null, the OR
		// short-circuits and isReadOnly is never called. An open, writable handle is returned
		// unchanged.
		if (!(mDatabase != null && mDatabase.isOpen()) || mDatabase.isReadOnly()) {
			String path = NAME;
			if (path == null) {
				// Memory databases can't be read-only...
				mDatabase = SQLiteDatabase.create(null);
			} else {
				mDatabase = mContext.openOrCreateDatabase(NAME, Context.MODE_PRIVATE, mFactory);
			}
		}
		return mDatabase;
	}
}
