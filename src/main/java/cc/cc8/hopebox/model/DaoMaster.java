package cc.cc8.hopebox.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import i.a.a.b_2;
import i.a.a.i.f_2;
import i.a.a.j.d_2;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends b_2 {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(i.a.a.i.a_2 db, boolean ifNotExists) {
        DCSettingsDao.createTable(db, ifNotExists);
        HopeUserDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(i.a.a.i.a_2 db, boolean ifExists) {
        DCSettingsDao.dropTable(db, ifExists);
        HopeUserDao.dropTable(db, ifExists);
    }
    
    public abstract static class OpenHelper extends i.a.a.i.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(i.a.a.i.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(i.a.a.i.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        i.a.a.i.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    public DaoMaster(SQLiteDatabase db) {
        this(new f_2(db));
    }

    public DaoMaster(i.a.a.i.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DCSettingsDao.class);
        registerDaoClass(HopeUserDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
