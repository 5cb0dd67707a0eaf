/*
 * Wraps the app's SQLite database of two tables. One table has a row per alarm a user saves (time,
 * repeat pattern, label, video, thumbnail and flags). The other has a row per downloaded alarm
 * file with its local path. Each method opens a fresh helper and writable database, runs one
 * statement or query, closes any cursor and closes the helper before returning, so no connection
 * is held between calls. openDB is the exception: it leaves the database open for its caller. The
 * alarm and download methods match rows by user id as well as by row or content id.
 */
package com.elteren.celeclubs.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elteren.celeclubs.application.AppController;
import com.elteren.celeclubs.models.AlarmBean;
import com.elteren.celeclubs.utils.Utilities;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is for creating database table for storing alarms information and downloaded alarm file paths
 */
public class CreateDatabase {
    /**
     * alarm_is_set defaults to 0, and insertAlarm does not set it, so a new alarm starts with 0
     * until updateAlarmStatus or an update method writes it.
     */
    private static final String DATABASE_CREATE_ALARM_TABLE =
            "CREATE TABLE IF NOT EXISTS alarm_info (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                    "alarm_label VARCHAR, " +
                    "alarm_time VARCHAR, " +
                    "alarm_repeat VARCHAR, " +
                    "alarm_thumbnail VARCHAR, " +
                    "alarm_user_id VARCHAR, " +
                    "alarm_is_repeat VARCHAR, " +
                    "alarm_is_set VARCHAR DEFAULT 0 , " +
                    "alarm_video VARCHAR )";

    /**
     * content_id is the integer primary key, but addDownloadedFile supplies it, so inserting a
     * second row with the same content id fails no matter which user it belongs to.
     */
    private static final String DATABASE_CREATE_DOWNLOAD_ALARM_TABLE =
            "CREATE TABLE IF NOT EXISTS downloaded_alarms (" +
                    "content_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " +
                    "content_loacl_path VARCHAR, " +
                    "user_id VARCHAR, " +
                    "image_thumbnail VARCHAR )";

    private final Context mCtx;
    public static final String DATABASE_NAME = "celebDB.sqlite";
    public static final String DATABASE_TABLE_ALARM_INFO = "alarm_info";
    public static final String DATABASE_TABLE_DOWNLOADED_ALARMS = "downloaded_alarms";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is raised above the version stored in
     * the database file.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TAG = "tag", ROW_ID = "id", ALARM_TIME = "alarm_time";
    public static final String ALARM_REPEAT = "alarm_repeat", ALARM_LABEL = "alarm_label",
            ALARM_VIDEO = "alarm_video", ALARM_THUMBNAIL = "alarm_thumbnail", ALARM_USER_ID = "alarm_user_id";
    public static final String ALARM_IS_REPEAT = "alarm_is_repeat", ALARM_IS_SET = "alarm_is_set";

    public static final String USER_ID = "user_id", IMAGE_THUMBNAIL = "image_thumbnail";
    public static final String CONTENT_URL = "content_url", CONTENT_LOCAL_PATH = "content_loacl_path",
            CONTENT_ID = "content_id";


    DatabaseHelper mDbHelper;
    SQLiteDatabase mDb;

    public CreateDatabase(Context ctx) {
        this.mCtx = ctx;
        mDbHelper = new DatabaseHelper(mCtx);
        // Opening once here makes SQLiteOpenHelper run onCreate on first use, which creates both
        // tables. The helper is closed straight away, and later calls reopen it.
        mDb = mDbHelper.getWritableDatabase();
        mDbHelper.close();
    }

    /**
     * Method for deleting the table data
     * @param tblName
     */
    public void DeleteDatabase(String tblName) {
        open();
        // A null where clause removes every row but keeps the table itself.
        mDb.delete(tblName, null, null);
        close();

    }

    /**
     * Method for clearing the value of a column in the rows matching the where clause
     * @param table
     * @param key
     * @param WhereClause
     */
    public void UpdateDatabaseWhere(String table, String key, String WhereClause) {
        // The named column is set to an empty string in every row that matches WhereClause, which
        // is placed into the SQL as given. For example, table alarm_info, key alarm_video and
        // clause id=3 run UPDATE alarm_info SET alarm_video='' WHERE id=3.
        String query = "UPDATE " + table + " SET " + key + "=''" + " WHERE " + WhereClause;
        open();
        mDb.execSQL(query);
        close();
    }

    private CreateDatabase open() throws SQLException {
        // Each open creates a new helper and replaces mDb, and close only closes the latest
        // helper, so every method here pairs one open with one close.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public SQLiteDatabase openDB() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        // Unlike open, this leaves the returned database open until the caller closes it. A later
        // call to any other method here replaces mDbHelper.
        return mDb;
    }

    private void close() {
        mDbHelper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An SQLException while creating a table is logged rather than thrown, so the second
            // CREATE is skipped if the first one fails.
            try {
                db.execSQL(DATABASE_CREATE_ALARM_TABLE);
                db.execSQL(DATABASE_CREATE_DOWNLOAD_ALARM_TABLE);
            } catch (SQLException e) {
                Utilities.logError(e, AppController.getInstance());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /****************************************************
     * Manage Saved Alarms
     *****************************************************/

    /**
     * Method for storing the alarm information in sqlite
     * @param alarmTime
     * @param alarmRepeat
     * @param alarmLabel
     * @param alarmVideo
     * @param alarmThumb
     * @param alarmIsRepeat
     * @param alarmUserId
     * @return
     */
    public long insertAlarm(String alarmTime, String alarmRepeat, String alarmLabel,
                            String alarmVideo, String alarmThumb, String alarmIsRepeat, String alarmUserId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(ALARM_TIME, alarmTime);
        initialValues.put(ALARM_REPEAT, alarmRepeat);
        initialValues.put(ALARM_LABEL, alarmLabel);
        initialValues.put(ALARM_VIDEO, alarmVideo);
        initialValues.put(ALARM_THUMBNAIL, alarmThumb);
        initialValues.put(ALARM_IS_REPEAT, alarmIsRepeat);
        initialValues.put(ALARM_USER_ID, alarmUserId);
        open();
        // insert returns the new row id, or -1 if the row could not be inserted.
        long output = mDb.insert(DATABASE_TABLE_ALARM_INFO, null, initialValues);
        close();
        return output;
    }

    /**
     * Method for fetching all the alarms of particular user
     * @param userId
     * @return
     */
    public ArrayList<AlarmBean> getAllAlarms(String userId) {
        ArrayList<AlarmBean> alarmBeanArrayList = new ArrayList<>();
        AlarmBean alarm;

        String query = "SELECT * FROM " + DATABASE_TABLE_ALARM_INFO + " WHERE " + ALARM_USER_ID + "=?";
        open();
        Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(userId)});
        // The cursor moves to the first row before the count check so the do-while reads that row
        // before advancing. With no matching rows the returned list is empty.
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                alarm = new AlarmBean();
                alarm.setAlarmID(c.getString(c.getColumnIndex(ROW_ID)));
                alarm.setAlarmLabel(c.getString(c.getColumnIndex(ALARM_LABEL)));
                alarm.setAlarmRepeat(c.getString(c.getColumnIndex(ALARM_REPEAT)));
                alarm.setAlarmTime(c.getString(c.getColumnIndex(ALARM_TIME)));
                alarm.setAlarmVideoPath(c.getString(c.getColumnIndex(ALARM_VIDEO)));
                alarm.setAlarmThumb(c.getString(c.getColumnIndex(ALARM_THUMBNAIL)));
                alarm.setIsRepeat(c.getString(c.getColumnIndex(ALARM_IS_REPEAT)));
                // The user id column is not read into the bean.
                alarm.setIsSet(c.getString(c.getColumnIndex(ALARM_IS_SET)));

                alarmBeanArrayList.add(alarm);
            } while (c.moveToNext());
        }
        c.close();
        close();
        return alarmBeanArrayList;
    }

    /**
     * Method for returning only one most recent alarm
     * @param userId
     * @return
     */
    public AlarmBean getRecentAlarms(String userId) {
        // If the user has no alarms, this empty bean is returned rather than null, so its fields
        // stay unset.
        AlarmBean alarm = new AlarmBean();
        String query = "SELECT * FROM " + DATABASE_TABLE_ALARM_INFO + " WHERE " + ALARM_USER_ID
                + "=? ORDER BY " + ROW_ID + " DESC LIMIT 1";
        open();
        Cursor c = mDb.rawQuery(query, new String[]{String.valueOf(userId)});
        c.moveToFirst();
        if (c.getCount() > 0) {
            do {
                alarm.setAlarmID(c.getString(c.getColumnIndex(ROW_ID)));
                alarm.setAlarmLabel(c.getString(c.getColumnIndex(ALARM_LABEL)));
                alarm.setAlarmRepeat(c.getString(c.getColumnIndex(ALARM_REPEAT)));
                alarm.setAlarmTime(c.getString(c.getColumnIndex(ALARM_TIME)));
                alarm.setAlarmVideoPath(c.getString(c.getColumnIndex(ALARM_VIDEO)));
                alarm.setAlarmThumb(c.getString(c.getColumnIndex(ALARM_THUMBNAIL)));
                alarm.setIsRepeat(c.getString(c.getColumnIndex(ALARM_IS_REPEAT)));
                alarm.setIsSet(c.getString(c.getColumnIndex(ALARM_IS_SET)));

            } while (c.moveToNext());
        }
        c.close();
        close();
        return alarm;
    }

    /**
     * Method for deleting the alarm on the basis of particular row id
     * @param rowId
     * @param userId
     * @return
     */
    public boolean deleteAlarm(String rowId, String userId) {
        open();
        // Both the row id and the user id must match, so a row id that belongs to another user
        // deletes nothing and returns false.
        int val = mDb.delete(DATABASE_TABLE_ALARM_INFO, ROW_ID + "=? AND "
                + ALARM_USER_ID + "=?", new String[]{String.valueOf(rowId), String.valueOf(userId)});
        close();
        return val > 0;
    }

    /**
     * Method for updating the time and repetitive value of particular alarm
     * @param rowId
     * @param updatedValue
     * @param status
     * @param userId
     * @return
     */
    public boolean updateAlarm(String rowId, String updatedValue, String status, String userId) {
        // Returns true only when a row with this id and user id was updated. For example, a wrong
        // user id updates 0 rows and gives false.
        ContentValues values = new ContentValues();
        values.put(ALARM_TIME, updatedValue);
        values.put(ALARM_REPEAT, status);
        values.put(ALARM_IS_SET, "0"); // armed again at its new time by AlarmReceiver's next sweep
        open();
        int val = mDb.update(DATABASE_TABLE_ALARM_INFO, values, ROW_ID + "=? AND "
                + ALARM_USER_ID + "=?", new String[]{String.valueOf(rowId), String.valueOf(userId)});
        close();
        return val > 0;
    }

    /**
     * Method for updating the alarm video and its thumbnail
     * @param rowId
     * @param updatedValue
     * @param thumbNail
     * @param userId
     * @return
     */
    public boolean updateAlarmVideo(String rowId, String updatedValue, String thumbNail, String userId) {
        ContentValues values = new ContentValues();
        values.put(ALARM_VIDEO, updatedValue);
        values.put(ALARM_THUMBNAIL, thumbNail);
        values.put(ALARM_IS_SET, "0"); // armed again with the new video by AlarmReceiver's next sweep
        open();
        int val = mDb.update(DATABASE_TABLE_ALARM_INFO, values, ROW_ID + "=? AND "
                + ALARM_USER_ID + "=?", new String[]{String.valueOf(rowId), String.valueOf(userId)});
        close();
        return val > 0;
    }

    /**
     * Method for updating whether the alarm is set
     * @param value
     * @param row_id
     * @param userId
     * @return
     */
    public boolean updateAlarmStatus(String value, String row_id, String userId) {
        ContentValues values = new ContentValues();
        // The value is written into alarm_is_set as given, while the two other update methods
        // reset it to "0".
        values.put(ALARM_IS_SET, value);
        open();
        int val = mDb.update(DATABASE_TABLE_ALARM_INFO, values, ROW_ID + "=? AND "
                + ALARM_USER_ID + "=?", new String[]{String.valueOf(row_id), String.valueOf(userId)});
        close();
        return val > 0;
    }

    /****************************************************
     * Download Alarms
     *****************************************************/

    /**
     * Method for storing all the download alarm information on sqlite
     * @param contentId
     * @param finalOutFilePath
     * @param userId
     * @param imageCover
     * @return
     */
    public long addDownloadedFile(String contentId, String finalOutFilePath, String userId, String imageCover) {
        ContentValues values = new ContentValues();
        // downloaded alarms
        values.put(CONTENT_ID, contentId);
        values.put(CONTENT_LOCAL_PATH, finalOutFilePath);
        values.put(USER_ID, userId);
        values.put(IMAGE_THUMBNAIL, imageCover);
        open();
        // As with insertAlarm, the result is the new row id, or -1 if the insert fails, for
        // example when the content id is already present.
        long output = mDb.insert(DATABASE_TABLE_DOWNLOADED_ALARMS, null, values);
        close();
        return output;
    }

    /**
     * Method for checking if the downloaded file of a content already exists; returns 2 if so, else 0
     * @param contentUrl
     * @param userId
     * @return
     */
    public int checkIfExists(String contentUrl, String userId) {
        // Only the first matching row is inspected.
        String SELECT_QUERY = "SELECT " + CONTENT_LOCAL_PATH + " FROM " + DATABASE_TABLE_DOWNLOADED_ALARMS + " WHERE " + CONTENT_ID + " = ?" + " AND " + USER_ID + "=?";
        open();
        Cursor cursor = mDb.rawQuery(SELECT_QUERY, new String[]{String.valueOf(contentUrl), String.valueOf(userId)});

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            String path = cursor.getString(cursor.getColumnIndex(CONTENT_LOCAL_PATH));
            File f = new File(path);
            // A row alone is not enough: 2 is returned only while a file still exists at the
            // stored path. A row whose file has been removed gives 0, the same as no row.
            if (f.exists()) {
                cursor.close();
                close();
                // The cursor and helper are closed on this early return just as on the normal
                // path.
                return 2;
            }
        }
        cursor.close();
        close();
        return 0;
    }

    /**
     * FOr getting the local file Path
     * @param contentUrl
     * @param userId
     * @return
     */
    public String getFilePath(String contentUrl, String userId) {
        String SELECT_QUERY = "SELECT " + CONTENT_LOCAL_PATH + " FROM " + CreateDatabase.DATABASE_TABLE_DOWNLOADED_ALARMS + " WHERE " + CONTENT_ID + " = ?" + " AND " + USER_ID + "=?";
        open();
        Cursor cursor = mDb.rawQuery(SELECT_QUERY, new String[]{String.valueOf(contentUrl), String.valueOf(userId)});
        cursor.moveToFirst();
        // An empty string is returned when no row matches. Unlike checkIfExists, this does not
        // check that the file is still on disk.
        String filePath = "";
        if (cursor.getCount() > 0) {
            filePath = cursor.getString(cursor.getColumnIndex(CONTENT_LOCAL_PATH));
        }
        cursor.close();
        close();

        return filePath;
    }

}
