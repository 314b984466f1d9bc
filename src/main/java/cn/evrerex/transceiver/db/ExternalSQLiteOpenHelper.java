package cn.evrerex.transceiver.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.evrerex.transceiver.utils.Utils;

import java.io.File;

/**
 * Opens a database by file path rather than through a Context. Unlike SQLiteOpenHelper, it runs
 * onCreate on every open and never calls onUpgrade.
 */
public abstract class ExternalSQLiteOpenHelper {
    private static final String TAG = ExternalSQLiteOpenHelper.class.getSimpleName();

    private SQLiteDatabase mDatabase = null;
    private boolean mIsInitializing = false;
    private final String mName;
    private final SQLiteDatabase.CursorFactory mFactory;
    private final int mNewVersion;

    public ExternalSQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        // Versions start at 1. Zero or negative is rejected before any folder is made.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }

        File f = new File(name);
        String parentPath = f.getParent();
        // A bare file name has no parent, so no folder is created for it.
        if (!TextUtils.isEmpty(parentPath)) {
            Utils.ensureFolder(parentPath);
        }

        mName = name;
        mFactory = factory;
        mNewVersion = version;
    }

    public SQLiteDatabase getWritableDatabase() {
        // Reuses the cached handle only while it is open and writable. A closed one is replaced.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }

        // onCreate or onOpen calling back in here would loop, so the flag turns that into an
        // exception.
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            mIsInitializing = true;

            if (mName == null) {
                // A null name gives an in-memory database, which is discarded when closed.
                db = SQLiteDatabase.create(null);
            } else {
                File f = new File(mName);
                String parentPath = f.getParent();
                if (!TextUtils.isEmpty(parentPath)) {
                    // Checked again because the folder may have been removed since construction.
                    Utils.ensureFolder(parentPath);
                }
                db = SQLiteDatabase.openOrCreateDatabase(mName, mFactory);
            }

            db.getVersion();

            db.beginTransaction();
            // onCreate runs on every open, so it must tolerate tables that already exist. If it
            // throws, the transaction rolls back and the version is not written.
            try {
                onCreate(db);
                db.setVersion(mNewVersion);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            onOpen(db);
            success = true;

            return db;

        } finally {
            mIsInitializing = false;
            if (success) {
                // On success the new handle replaces the cached one. A failure while closing the
                // old handle is ignored, so the swap still happens.
                if (mDatabase != null) {
                    try { mDatabase.close(); } catch (Exception e) { }
                }
                mDatabase = db;
            } else {
                // On failure the new handle is closed and any cached one stays as it was.
                if (db != null) db.close();
            }
        }
    }

    /**
     * Called inside a transaction every time the database is opened by
     * {@link #getWritableDatabase()}.
     *
     * @param db The database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Hook for schema upgrades; this class does not call it itself.
     *
     * @param db The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Called when the database has been opened.  The implementation
     * should check {@link SQLiteDatabase#isReadOnly} before updating the
     * database.
     *
     * @param db The database.
     */
    public void onOpen(SQLiteDatabase db) {}

    public void close() {
        // mDatabase stays set. The next getWritableDatabase sees it closed and opens a new one.
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
    }
}
