/*
 * greenDAO data access object that maps HopeUser to the HOPE_USER table. The key is the USER_NAME
 * text column, declared NOT NULL PRIMARY KEY. Unlike DCSettings, the key is never generated:
 * updateKeyAfterInsert returns the existing username and ignores the row id. The column order,
 * userName then password, is shared by Properties, createTable, the bind indexes 1 and 2, and
 * cursor offsets 0 and 1.
 */
package cc.cc8.hopebox.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HOPE_USER".
 */
public class HopeUserDao extends AbstractDao<HopeUser, String> {

    public static final String TABLENAME = "HOPE_USER";

    /**
     * Properties of entity HopeUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks userName as the primary key, stored in USER_NAME.
         */
        public final static Property UserName = new Property(0, String.class, "userName", true, "USER_NAME");
        public final static Property Password = new Property(1, String.class, "password", false, "PASSWORD");
    }


    public HopeUserDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public HopeUserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL makes the database reject a row whose username was left unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"HOPE_USER\" (" +
                "\"USER_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: userName
                "\"PASSWORD\" TEXT);"); // 1: password
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HOPE_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HopeUser entity) {
        // Clears bindings left over from the previous entity, because the statement is reused.
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            // A null userName leaves index 1 unbound, which the NOT NULL constraint rejects on
            // insert.
            stmt.bindString(1, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HopeUser entity) {
        // Must stay in step with the SQLiteStatement overload above.
        stmt.clearBindings();
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(1, userName);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(2, password);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the text column at the entity's first cursor position.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public HopeUser readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read, so a NULL column becomes a null field.
        HopeUser entity = new HopeUser(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // password
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HopeUser entity, int offset) {
        // Refills an existing entity in place, with the same column mapping as the constructor
        // form.
        entity.setUserName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPassword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HopeUser entity, long rowId) {
        // The text key was supplied by the caller, so the row id is not needed.
        return entity.getUserName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(HopeUser entity) {
        if(entity != null) {
            return entity.getUserName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HopeUser entity) {
        // The entity must be non-null here; only getKey accepts null.
        return entity.getUserName() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows rows to be updated by username.
        return true;
    }
    
}
