/*
 * Keeps download tasks in one SQLite table through a single helper shared by the whole process.
 * save writes rows, getAll reads them back in bulk through DownloadInfo.fromCursor, and delete
 * removes them. Because url is the primary key, each url holds at most one row, and saving a known
 * url overwrites it. Raising DB_VERSION drops the table on upgrade, so every stored task is lost
 * then.
 */
package com.zenvono.pay.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.alarm.download.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Download tasks kept across runs, one row per url. The column names are the ones
 * DownloadInfo.fromCursor reads.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_info";

    /**
     * Created lazily by getInstance under the class lock, so concurrent first calls still build
     * only one helper.
     */
    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to an
            // Activity.
            instance = new DownloadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "url TEXT PRIMARY KEY, "
                + "appId TEXT, "
                + "packgeName TEXT, "
                + "state INTEGER, "
                + "isCover INTEGER, "
                + "isInstall INTEGER, "
                + "targetPath TEXT, "
                + "downloadLength INTEGER, "
                + "totalLength INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored rows rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Every stored task, in a list the caller may add to.
     */
    public List<DownloadInfo> getAll() {
        // The list is wrapped so single adds and reads from several threads each go through one
        // lock.
        List<DownloadInfo> list = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(DownloadInfo.fromCursor(cursor));
            }
        } finally {
            // The cursor is closed in finally, even if fromCursor throws partway through.
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts the task, or replaces the row that has the same url.
     */
    public void save(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("appId", info.getAppId());
        values.put("packgeName", info.getPackageName());
        values.put("state", info.getState());
        // SQLite has no boolean type, so flags are stored as 1 or 0.
        values.put("isCover", info.isCover() ? 1 : 0);
        values.put("isInstall", info.isInstalled() ? 1 : 0);
        values.put("targetPath", info.getTargetPath());
        values.put("downloadLength", info.getDownloadLength());
        values.put("totalLength", info.getTotalLength());
        // CONFLICT_REPLACE removes the existing row with the same url and inserts the new values
        // in its place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
