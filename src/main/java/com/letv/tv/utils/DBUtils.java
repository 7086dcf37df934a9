/*
 * Reads and writes rows of the cache_info table, which tracks cached pages by channel code,
 * category and page, along with a path, count, time and status. Each constructor call creates a
 * DBHelper and stores it in a static field, so every instance uses the helper built most recently.
 * The insert, update and delete methods close the helper afterwards. Methods that return a Cursor
 * leave the database open, and the caller must close the cursor. The status values used here are
 * "0" (found by findNoCompletesTask), "1" (reset to "0" by updateStatus()) and "2" (found by
 * findCompltedCache).
 */
package com.letv.tv.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.letv.tv.dao.model.DownLoadInfoBean;
import com.letv.tv.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBUtils {
	private static DBHelper mDBHelper;
	private Context mContext = null;
	/**
	 * Column order of the cursors from findTask, findCompltedCache and select; index 0 is _id.
	 */
	private String[] mAllFilelds = { "_id", "channelcode", "categoryid", "path", "page", "count", "time", "status" };
	public DBUtils(Context context) {
		mContext = context;
		mDBHelper = new DBHelper(context);
	}

	public void save(DownLoadInfoBean download) {
		// 获得一个可写的数据库
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Parameters bind by position, so the Object array must follow the column list order.
		db.execSQL(
				"insert into cache_info (channelcode, categoryid,path,page,count,time,status) values(?,?,?,?,?,?,?)",
				new Object[] { download.getChannelCode(), download.getCategoryID(), download.getPath(),
						download.getPage(), download.getCount(), download.getTime(), download.getStatus() });
		db.close();
		close();
	}

	public boolean isHasData(String channelCode, String categoryID) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.query("cache_info", new String[] { "_id", }, "channelcode = ? and categoryid = ?", new String[] { channelCode, categoryID }, null, null,
				null);
		// True when at least one row matches both keys, whatever its status.
		boolean bool = cursor.getCount() > 0;
		cursor.close();
		db.close();
		return bool;
	}

	public Cursor findNoCompletesTask(String channelCode, String categoryID) {
		return findTask(channelCode, categoryID, "0");
	}

	/**
	 * 查找过期的
	 * @param channelCode
	 * @param categoryID
	 * @param sDay
	 * @return
	 */
	public Cursor findOutOfDateTask(String channelCode, String categoryID, String sDay) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// time is compared as text. Times written by updateStatus use zero-padded fields from year
		// down to second, so text order equals time order, and sDay must use the same format.
		String sql = "select * from cache_info where channelcode=? and categoryid=? and time < ?";
		return db.rawQuery(sql, new String[] { String.valueOf(channelCode), String.valueOf(categoryID), String.valueOf(sDay) });
	}

	/**
	 * 按状态查找任务
	 * 
	 * @param channelCode
	 * @param categoryID
	 * @param status
	 * @return
	 */
	public Cursor findTask(String channelCode, String categoryID, String status) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		return db.query("cache_info", mAllFilelds, "channelcode=? and categoryid=? and status=?", new String[] { channelCode, categoryID, status }, null, null, null);
	}

	/**
	 * 查缓存
	 * 
	 * @param path
	 * @return
	 */
	public Cursor findCompltedCache(String path) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// Only rows with status "2" are returned.
		return db.query("cache_info", mAllFilelds, "path=? and status=?", new String[] { path, "2" }, null, null, null);
	}
	
	public void updateStatus(String path, String status){
		// 获得一个可写的数据库
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Stamps the current local time in a zero-padded format that sorts correctly as text,
		// which findOutOfDateTask depends on.
		SimpleDateFormat mSdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		db.execSQL("update cache_info set status=?,time=? where path=?", new Object[] { status, mSdfDate.format(new Date()), path });
		db.close();
		close();
	}
	
	public void updateStatus(String channelcode, String categoryid, String page, String status) {
		// 获得一个可写的数据库
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		SimpleDateFormat mSdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		db.execSQL("update cache_info set status=?,time=? where channelcode=? and categoryid=? and page=?", new Object[] { status, mSdfDate.format(new Date()), channelcode, categoryid, page });
		db.close();
		close();
	}
	
	public void updateStatus() {
		SimpleDateFormat mSdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		db = mDBHelper.getDatabase(db, mContext, null);
		// Moves every row with status "1" back to "0" and refreshes its time.
		db.execSQL("update cache_info set status=?,time=? where status=?", new Object[] { "0", mSdfDate.format(new Date()), "1" });
		db.close();
		close();
	}
	public void update(DownLoadInfoBean downloadhead) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Matches on the channel, category and page triple. When no row matches, nothing changes
		// and no row is inserted.
		db.execSQL("update cache_info set path=?,time=?, status=?,count=? where channelcode=? and categoryid=? and page=?",
				new Object[] { downloadhead.getPath(), downloadhead.getTime(), downloadhead.getStatus(), downloadhead.getCount(),
						downloadhead.getChannelCode(), downloadhead.getCategoryID(), downloadhead.getPage() });
		close();
	}

	public Cursor select() {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		// Newest time first.
		Cursor cursor = db.query("cache_info", mAllFilelds, null, null, null, null, "time desc");

		return cursor;

	}

	public DownLoadInfoBean find(Integer id) {
		SQLiteDatabase db = mDBHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select _id,channelcode,categoryid,path,page,count,time,status from cache_info where _id=?",
				new String[] { String.valueOf(id) });
		cursor.moveToNext();
		cursor.close();
		close();
		return null;
	}

	public void delete(int id) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		db.execSQL("delete from cache_info where _id=?", new Object[] { id });
		close();
	}
	public void delete(String channelcode, String categoryid, String page) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		db.execSQL("delete from cache_info where channelcode=? and categoryid=? and page=?", new Object[] { channelcode, categoryid, page });
		close();
	}

	public void deleteAll() {
		mDBHelper.getWritableDatabase().execSQL("delete from cache_info");
		close();
	}

	/**
	 * 遍历并关闭游标，返回结果列表
	 * 
	 * @param cursor
	 * @return
	 */
	public List<DownLoadInfoBean> getScrollData(Cursor cursor) {
		List<DownLoadInfoBean> loginfos = new ArrayList<DownLoadInfoBean>();
		mDBHelper.getReadableDatabase();
		// 遍历
		while (cursor.moveToNext()) {
		}
		// 关闭
		cursor.close();
		close();
		return loginfos;
	}

	public long getCount() {
		Cursor cursor = mDBHelper.getReadableDatabase().rawQuery(
				"select count(*) from cache_info", null);
		cursor.moveToFirst();// 游标移动到第一项
		// count(*) always yields exactly one row, so column 0 after moveToFirst holds the total,
		// which is 0 for an empty table.
		long result = cursor.getLong(0);// 获得结果集中第一个字段的值
		cursor.close();
		close();
		return result;
	}

	/**
	 * Because mDBHelper is static, closing it also closes the database for every other DBUtils
	 * instance.
	 */
	public void close() {
		if (mDBHelper != null)
			mDBHelper.close();
	}

}
