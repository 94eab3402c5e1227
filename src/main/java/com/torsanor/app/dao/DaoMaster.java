/*
 * Describes the two-table schema. The constructor registers both DAO classes so their configs land
 * in daoConfigMap, and each newSession hands that map to a DaoSession. OpenHelper creates the SPOT
 * and WORD tables when the database is new. It drops and rebuilds them whenever the stored version
 * differs from SCHEMA_VERSION, and it must be opened before a DaoMaster can wrap the database.
 */
package com.torsanor.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of the local database schema (tables SPOT and WORD): registers the DAOs and opens
 * sessions on the database.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this sends existing databases through onUpgrade, which drops both tables, so the
     * saved word history is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Both DAOs must be registered here: DaoSession takes their configs from daoConfigMap and
        // would fail on a missing one.
        registerDaoClass(SpotDao.class);
        registerDaoClass(WordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The no-argument form caches entities per session; DaoManager uses the typed form with no
        // scope instead.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables with the columns in the order the DAOs read them. Both tables hold data
     * that can be had again (spots are downloaded, words are typed history), so an upgrade drops
     * and recreates them.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is a TEXT primary key, so two spots with the same id can't both be stored; NOT
            // NULL columns reject rows that leave them empty.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS \"SPOT\" (" +
                    "\"_id\" TEXT PRIMARY KEY NOT NULL ,\"LATITUDE\" REAL NOT NULL ," +
                    "\"LONGITUDE\" REAL NOT NULL ,\"PHONE\" TEXT ,\"ADDRESS\" TEXT ," +
                    "\"SERVICE_CODE\" INTEGER NOT NULL ,\"STATUS\" INTEGER NOT NULL ," +
                    "\"LINK\" INTEGER NOT NULL ,\"SPOT_TYPE\" INTEGER NOT NULL ," +
                    "\"CURRENT_TYPE\" INTEGER NOT NULL ,\"PROPERTY_TYPE\" INTEGER NOT NULL ," +
                    "\"SCORE\" INTEGER NOT NULL ,\"CODE_BIT_LIST\" TEXT ,\"OPERATOR_TYPES\" TEXT ," +
                    "\"OPERATE_TYPE\" INTEGER NOT NULL ,\"TAGS\" TEXT ,\"CHARGING_FEE_DESC\" TEXT ," +
                    "\"PAY_TYPE_DESC\" TEXT ,\"BUSINESS_TIME\" TEXT ,\"SERVICE_DESC\" TEXT ," +
                    "\"PROVINCE\" TEXT ,\"CITY\" TEXT ,\"DISTRICT\" TEXT ," +
                    "\"QUANTITY\" INTEGER NOT NULL ,\"NAME\" TEXT ,\"DELETED\" INTEGER NOT NULL ," +
                    "\"SUPPORT_CHARGING_TYPE\" INTEGER NOT NULL" +
                    ");");
            // TEXT is unique, so saving a word again replaces its row instead of adding one.
            db.execSQL("CREATE TABLE IF NOT EXISTS \"WORD\" (" +
                    "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "\"TEXT\" TEXT NOT NULL UNIQUE ," +
                    "\"TIME\" INTEGER NOT NULL );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Dropped before onCreate, because CREATE TABLE IF NOT EXISTS alone would keep the old
            // tables and their old columns.
            db.execSQL("DROP TABLE IF EXISTS \"SPOT\"");
            db.execSQL("DROP TABLE IF EXISTS \"WORD\"");
            onCreate(db);
        }
    }
}
