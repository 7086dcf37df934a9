/*
 * Reads and writes play-history and cached-task rows through a DBHelper, mapping history rows to
 * and from PlayRecordModel. saveHistoryToLocal keys history by iptvAlbumId: it updates an existing
 * row in place or inserts a new one, and stamps the current time into the date column.
 * queryHistoryByDate filters on that column using a cutoff from getQueryDate. The helper is a
 * static field shared by every instance and replaced by each constructor. Most writes end by
 * calling the static close(), while methods that return a Cursor leave it open for the caller to
 * close.
 */
package com.letv.tv.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.letv.tv.LeTvApp;
import com.letv.tv.LeTvSetting;
import com.letv.tv.dao.model.PlayRecordModel;
import com.letv.tv.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryDBUtils implements LeTvSetting {
    private static final String TAG = HistoryDBUtils.class.getSimpleName();
    private Context mContext;
    /**
     * Static, so constructing another HistoryDBUtils swaps the helper for every instance, and
     * close() affects them all.
     */
    private static DBHelper mDBHelper;
    /**
     * Projection used by the cache_info queries in findTask and findCompltedCache.
     */
    private String[] mAllFilelds = {"_id", "seriesNum", "playTime", "iptvAlbumId", "smallImage",
            "bigImage", "name", "description", "area", "director", "releaseDate", "rating",
            "votes", "actor", "fraction"};

    public HistoryDBUtils(Context context) {
        this.mContext = context;
        mDBHelper = new DBHelper(mContext);
    }

    /**
     * Returns true when at least one history row has this album id. An empty or null id returns
     * false without opening the database.
     */
    private static boolean checkAlreadySaved(final String albumID) {
        if (!TextUtils.isEmpty(albumID)) {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from history where iptvAlbumId = ?",
                    new String[] {
                        albumID
                    });
            boolean exist;
            if (cursor == null) {
                exist = false;
            } else {
                // On a fresh cursor, isAfterLast() is true only when the result is empty, so this
                // tests for zero rows without moving the cursor.
                if (cursor.isAfterLast()) {
                    exist = false;
                } else {
                    exist = true;
                }
                cursor.close();
            }
            return exist;
        } else {
            return false;
        }

    }

    private static void updateHistoryRecord(PlayRecordModel record) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Refreshes date to the current time, so an updated record moves to the top of
        // queryHistoryByDate's newest-first order.
        String updateDate = getQueryDate(QUERY_TIME.Today);

        String iptvAlbumId = record.getIptvAlbumId();
        String name = record.getName();
        String seriesNum = record.getSeriesNum();
        if (TextUtils.isEmpty(seriesNum)) {
            seriesNum = "";
        }
        String pos = record.getPlayTime();
        String videoInfoId = record.getVideoInfoId();
        String stream = record.getStream();
        // Skips the update when the album id or the formatted date is empty. Only the listed
        // columns change, so images, description and the other metadata keep the values from the
        // first insert.
        if (!TextUtils.isEmpty(updateDate) && !TextUtils.isEmpty(iptvAlbumId)) {
            db.execSQL(
                    "update history set date = ?,playTime = ?,seriesNum = ?, video_info_id =?, name= ? , stream = ? where iptvAlbumId = ?",
                    new String[] {
                            updateDate, pos + "", seriesNum, videoInfoId, name,
                            stream, iptvAlbumId
                    });
        }
    }

    /**
     * Loads the first history row for the album id into a new PlayRecordModel, or returns null
     * when none exists. In both cases the cursor and the database are closed before returning.
     */
    public PlayRecordModel queryByID(String iptvAlbumId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from history where iptvAlbumId = ?", new String[] {
            iptvAlbumId
        });
        if (cursor != null && cursor.moveToNext()) {
            PlayRecordModel iptvHistory = new PlayRecordModel();
            iptvHistory.setSeriesNum(cursor.getString(cursor.getColumnIndex("seriesNum")));
            iptvHistory.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
            iptvHistory.setIptvAlbumId(cursor.getString(cursor.getColumnIndex("iptvAlbumId")));
            iptvHistory.setSmallImage(cursor.getString(cursor.getColumnIndex("smallImage")));
            iptvHistory.setBigImage(cursor.getString(cursor.getColumnIndex("bigImage")));
            iptvHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
            iptvHistory.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            iptvHistory.setArea(cursor.getString(cursor.getColumnIndex("area")));
            iptvHistory.setDirector(cursor.getString(cursor.getColumnIndex("director")));
            iptvHistory.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
            iptvHistory.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
            iptvHistory.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
            iptvHistory.setActor(cursor.getString(cursor.getColumnIndex("actor")));
            iptvHistory.setFraction(cursor.getString(cursor.getColumnIndex("fraction")));
            iptvHistory.setDate(cursor.getString(cursor.getColumnIndex("date")));
            // isAlbum is stored as an integer, and only the value 1 maps to true.
            iptvHistory.setSingleOrAlbum(cursor.getInt(cursor.getColumnIndex("isAlbum")) == 1);
            iptvHistory.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
            iptvHistory.setVideoInfoId(cursor.getString(cursor.getColumnIndex("video_info_id")));
            iptvHistory.setStream(cursor.getString(cursor.getColumnIndex("stream")));
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return iptvHistory;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return null;
        }
    }

    /**
     * Upsert keyed by iptvAlbumId. Records without an album id are ignored, known albums go
     * through updateHistoryRecord, and new ones are inserted with every field of the model.
     */
    public void saveHistoryToLocal(PlayRecordModel playRecord) {
        String iptvAlbumId = playRecord.getIptvAlbumId();
        if (TextUtils.isEmpty(iptvAlbumId)) {
            return;
        }
        if (checkAlreadySaved(iptvAlbumId)) {
            updateHistoryRecord(playRecord);
            close();
            return;
        }

        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        // Uses the same pattern as getQueryDate, so stored dates and query cutoffs share one
        // format that SQLite's date() can parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(curDate);
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // The bound values follow the order of the column list. The current time fills date, and
        // the boolean from isSingleOrAlbum fills isAlbum, which SQLite stores as 1 or 0.
        db.execSQL(
                "insert into history (seriesNum, playTime,iptvAlbumId,smallImage,bigImage,name,description,area,director,releaseDate,rating,votes,actor,fraction,date,isAlbum,video_info_id,stream) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {
                        playRecord.getSeriesNum(), playRecord.getPlayTime(),
                        playRecord.getIptvAlbumId(),
                        playRecord.getSmallImage(), playRecord.getBigImage(),
                        playRecord.getName(), playRecord.getDescription(), playRecord.getArea(),
                        playRecord.getDirector(),
                        playRecord.getReleaseDate(), playRecord.getRating(), playRecord.getVotes(),
                        playRecord.getActor(), playRecord.getFraction(), currentTime,
                        playRecord.isSingleOrAlbum(),
                        playRecord.getVideoInfoId(), playRecord.getStream()
                });
        db.close();
        close();
    }

    /**
     * Looks up by the _id column, not by album id, and reads playTime as an int. When no row
     * matches, the initial value 888 is returned unchanged.
     */
    public int getPlayPosition(String id) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from history where _id = ?", new String[] {
            id
        });
        int playTime = 888;
        if (cursor != null && cursor.moveToNext()) {
            playTime = cursor.getInt(cursor.getColumnIndex("playTime"));
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return playTime;
    }

    /**
     * Returns the records whose date falls on or after the cutoff day, newest first. When nothing
     * matches, the result is an empty list rather than null.
     */
    public List<PlayRecordModel> queryHistoryByDate(QUERY_TIME time) {
        String mDate = getQueryDate(time);
        if (LeTvApp.LOG_PRINT) {
            Log.e(TAG, "查詢日期是   " + mDate + " ！！");
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // date() drops the time part on both sides, so the comparison is by whole days. For
        // Three_days, the cutoff is the day three days before today, and a row saved at any hour
        // of that day is included.
        Cursor cursor = db.rawQuery("select * from history where date(date) >= date(?) order by date desc",
                new String[] {
                    mDate
                });
        List<PlayRecordModel> recordList = new ArrayList<PlayRecordModel>();
        while (cursor != null && cursor.moveToNext()) {
            PlayRecordModel iptvHistory = new PlayRecordModel();
            iptvHistory.setSeriesNum(cursor.getString(cursor.getColumnIndex("seriesNum")));
            iptvHistory.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
            iptvHistory.setIptvAlbumId(cursor.getString(cursor.getColumnIndex("iptvAlbumId")));
            iptvHistory.setSmallImage(cursor.getString(cursor.getColumnIndex("smallImage")));
            iptvHistory.setBigImage(cursor.getString(cursor.getColumnIndex("bigImage")));
            iptvHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
            iptvHistory.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            iptvHistory.setArea(cursor.getString(cursor.getColumnIndex("area")));
            iptvHistory.setDirector(cursor.getString(cursor.getColumnIndex("director")));
            iptvHistory.setReleaseDate(cursor.getString(cursor.getColumnIndex("releaseDate")));
            iptvHistory.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
            iptvHistory.setVotes(cursor.getString(cursor.getColumnIndex("votes")));
            iptvHistory.setActor(cursor.getString(cursor.getColumnIndex("actor")));
            iptvHistory.setFraction(cursor.getString(cursor.getColumnIndex("fraction")));
            iptvHistory.setDate(cursor.getString(cursor.getColumnIndex("date")));
            iptvHistory.setSingleOrAlbum(cursor.getInt(cursor.getColumnIndex("isAlbum")) == 1);
            iptvHistory.setPlayTime(cursor.getString(cursor.getColumnIndex("playTime")));
            iptvHistory.setVideoInfoId(cursor.getString(cursor.getColumnIndex("video_info_id")));
            iptvHistory.setStream(cursor.getString(cursor.getColumnIndex("stream")));
            recordList.add(iptvHistory);
        }
        if (cursor != null) {
            cursor.close();
        }
        close();
        return recordList;
    }

    /**
     * Computes a cutoff from the current time: Today is now, Three_days and One_week go back 3 and
     * 7 days, Last_Month goes back one month and Earliest two months. Each is formatted as
     * yyyy-MM-dd HH:mm:ss, and the default branch leaves null.
     */
    private static String getQueryDate(QUERY_TIME time) {
        String mDate = null;
        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        switch (time) {
            case Today:
                mDate = sdf.format(curDate);
                break;
            case Three_days:
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                mDate = sdf.format(calendar.getTime());
                break;
            case One_week:
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                mDate = sdf.format(calendar.getTime());
                break;
            case Last_Month:
                calendar.add(Calendar.MONTH, -1);
                mDate = sdf.format(calendar.getTime());
                break;
            case Earliest:
                calendar.add(Calendar.MONTH, -2);
                mDate = sdf.format(calendar.getTime());
                break;
            default:
                break;
        }
        return mDate;
    }

    /**
     * newDate is stored exactly as given, so it needs a form that SQLite's date() accepts for
     * queryHistoryByDate to match it.
     */
    public void updateHistoryDate(String id, String newDate) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.execSQL("update history set date=? where _id=?",
                new Object[] {
                        newDate, id
                });
        close();
    }

    public void deleteByID(String id) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.delete("history", "_id=?", new String[] {
            id
        });
        close();
    }

    /**
     * Shorthand for findTask with status "0".
     */
    public Cursor findNoCompletesTask(String channelcode, String categoryid) {
        return findTask(channelcode, categoryid, "0");
    }

    /**
     * The caller owns the returned cursor and must close it. All three values are bound as
     * strings.
     */
    public Cursor findOutOfDateTask(String channelcode, String categoryid, String time) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select * from cache_info where channelcode=? and categoryid=? and time < ?";
        Cursor cursor = db.rawQuery(sql, new String[] {
                String.valueOf(channelcode), String.valueOf(categoryid), String.valueOf(time)
        });
        return cursor;
    }

    /** 根據頻道和類型查詢緩存任務 */
    public Cursor findTask(String channelcode, String categoryid, String status) {
        // Returns an open cursor over cache_info using the mAllFilelds projection; the caller must
        // close it.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query("cache_info", mAllFilelds, "channelcode=? and categoryid=? and status=?",
                new String[] {
                        channelcode, categoryid, status
                }, null, null, null);
        return cursor;
    }

    /** 根據path查詢已緩存任務 */
    public Cursor findCompltedCache(String path) {
        // Matches only rows with status "2" and leaves the returned cursor open for the caller.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        Cursor cursor = db.query("cache_info", mAllFilelds, "path=? and status=?",
                new String[] {
                        path, "2"
                }, null, null, null);
        return cursor;
    }

    /** 根據ID刪除緩存任務 */
    public void delete(int id) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.execSQL("delete from cache_info where _id=?",
                new Object[] {
                    id
                });
        close();
    }

    /**
     * 根據頻道、類型、頁數刪除緩存任務
     */
    public void delete(String channelcode, String categoryid, String page) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.execSQL("delete from cache_info where channelcode=? and categoryid=? and page=?",
                new Object[] {
                        channelcode, categoryid, page
                });
        close();
    }

    /**
     * 全部刪除
     */
    public void deleteAll() {
        // Clears only the history table; cache_info rows stay in place.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.execSQL("delete from history");
        close();
    }

    /**
     * 查詢記錄總數
     */
    public long getCount() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        long result = 0;
        // count(*) always yields exactly one row, so moveToFirst always succeeds, and an empty
        // table reads 0.
        Cursor cursor = db.rawQuery("select count(*) from history", null);
        cursor.moveToFirst();
        result = cursor.getLong(0);
        cursor.close();
        close();
        return result;
    }

    /**
     * Closes the shared helper's open database. A later getWritableDatabase or getReadableDatabase
     * call reopens it, which is why each method can close after its work.
     */
    public static void close() {
        if (mDBHelper != null) {
            mDBHelper.close();
        }
    }

    /**
     * Window sizes for getQueryDate, from now back to two months.
     */
    public enum QUERY_TIME {
        Today, Three_days, One_week, Last_Month, Earliest
    }
}
