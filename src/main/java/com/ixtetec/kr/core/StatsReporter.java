package com.ixtetec.kr.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtetec.kr.model.LogRecord;
import com.ixtetec.kr.model.Message;
import com.ixtetec.kr.model.Session;

/**
 * The kr store, one SQLite database: the "config" table keeps numbers and flags by key (the
 * AuthScheduler times), the "session" and "message" tables keep the log records as their
 * getContentValues() give them, each row with its own id. Values always go in as SQL arguments.
 */
public final class StatsReporter extends SQLiteOpenHelper {

    private static final String DB_NAME = "kr_stats.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_CONFIG = "config";
    private static final String TABLE_SESSION = "session";
    private static final String TABLE_MESSAGE = "message";

    private static StatsReporter sInstance;

    private final Context appContext;

    private StatsReporter(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /**
     * One store per application. A new Application object (a new process) gets a new one.
     */
    public static synchronized StatsReporter getInstance(Context c) {
        Context app = c.getApplicationContext();
        if (sInstance == null || sInstance.appContext != app) {
            if (sInstance != null) {
                sInstance.close();
            }
            sInstance = new StatsReporter(app);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (key TEXT PRIMARY KEY, value INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_SESSION
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cmd TEXT NOT NULL, \"begin\" INTEGER, \"end\" INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, cmd TEXT NOT NULL, time INTEGER, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored records are only statistics: an older layout is dropped and built anew.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
        onCreate(db);
    }

    public long getLong(String key, long defValue) {
        Cursor c = getReadableDatabase().rawQuery("SELECT value FROM " + TABLE_CONFIG + " WHERE key = ?",
                new String[]{key});
        try {
            return c.moveToFirst() ? c.getLong(0) : defValue;
        } finally {
            c.close();
        }
    }

    public void putLong(String key, long value) {
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + TABLE_CONFIG + " (key, value) VALUES (?, ?)",
                new Object[]{key, value});
    }

    /** Flags are kept as 1 (true) and 0 (false) in the same table as the numbers. */
    public boolean getBoolean(String key, boolean defValue) {
        return getLong(key, defValue ? 1L : 0L) != 0L;
    }

    public void putBoolean(String key, boolean value) {
        putLong(key, value ? 1L : 0L);
    }

    /** True when the key was ever written, whatever its value. */
    public boolean contains(String key) {
        Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_CONFIG + " WHERE key = ?",
                new String[]{key});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Stores the session and gives it the id of its row. */
    public void saveSession(Session session) {
        session.id = (int) insert(TABLE_SESSION, session);
    }

    /** Stores the message and gives it the id of its row. */
    public void saveMessage(Message message) {
        message.id = (int) insert(TABLE_MESSAGE, message);
    }

    private long insert(String table, LogRecord record) {
        ContentValues values = record.getContentValues();
        return getWritableDatabase().insertOrThrow(table, null, values);
    }
}
