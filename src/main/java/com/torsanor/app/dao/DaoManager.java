/*
 * Builds and hands out the app's single DaoSession. The first getInstance call opens or creates
 * the database through DaoMaster.OpenHelper and wraps the writable database in a DaoMaster. It
 * then starts one session with no identity scope, and every later call returns that same session.
 * The first call does the disk work on the calling thread.
 */
package com.torsanor.app.dao;

import android.content.Context;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The app's one greenDAO session over the local database (spots and search words).
 * <p>
 * Stand-in note: the original opened this database encrypted through SQLCipher. SQLCipher's native
 * library can't run here, so the plain Android SQLite database is used; the tables and queries are
 * the same.
 */
public class DaoManager {

    private static final String DB_NAME = "charging.db";

    /**
     * volatile, so a thread that sees the field set also sees the fully built manager, as the
     * double-checked lock requires.
     */
    private static volatile DaoManager instance;

    private final DaoSession daoSession;

    private DaoManager(Context context) {
        // getWritableDatabase can run OpenHelper.onCreate or onUpgrade right here, during the
        // first getInstance.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
        // No entity cache: AbstractSpotDao changes rows by raw SQL (updateStatus), so every load
        // reads the table.
        daoSession = new DaoMaster(helper.getWritableDatabase()).newSession(IdentityScopeType.None);
    }

    /**
     * Opens the database on the first call (with the application context, so no activity is
     * held); later calls share that session whatever context they pass.
     */
    public static DaoManager getInstance(Context context) {
        // Checked once without the lock for speed and again inside it, so two threads racing the
        // first call build only one manager.
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
