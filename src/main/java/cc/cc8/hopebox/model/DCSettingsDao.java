/*
 * greenDAO data access object that maps DCSettings to the DCSETTINGS table. Columns keep the same
 * order (id, voice, lang) across Properties, createTable, the bind methods and the cursor readers.
 * Bind indexes are 1-based, while cursor columns are read at offset plus 0, 1 and 2. A null field
 * stays unbound after clearBindings, so it is stored as SQL NULL. An insert without an id receives
 * a row id from SQLite, which updateKeyAfterInsert copies back into the entity.
 */
package cc.cc8.hopebox.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "DCSETTINGS".
 */
public class DCSettingsDao extends AbstractDao<DCSettings, Long> {

    public static final String TABLENAME = "DCSETTINGS";

    /**
     * Properties of entity DCSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset + 0 and bind index 1. The true flag marks the primary
         * key, which is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Voice = new Property(1, String.class, "voice", false, "VOICE");
        public final static Property Lang = new Property(2, String.class, "lang", false, "LANG");
    }


    public DCSettingsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public DCSettingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this when the table already exists does nothing instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DCSETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOICE\" TEXT," + // 1: voice
                "\"LANG\" TEXT);"); // 2: lang
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DCSETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DCSettings entity) {
        // The statement is reused, so clearing comes first. Otherwise a null field would keep the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions: 1 is _id, 2 is VOICE, 3 is LANG.
            stmt.bindLong(1, id);
        }
 
        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(2, voice);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(3, lang);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DCSettings entity) {
        // Same binding as the SQLiteStatement overload, done through greenDAO's DatabaseStatement
        // wrapper. If the columns change, both methods must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(2, voice);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(3, lang);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and the key is stored in that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public DCSettings readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read, so a NULL column becomes a null field rather than a
        // default value.
        DCSettings entity = new DCSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voice
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // lang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DCSettings entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVoice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLang(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DCSettings entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's row id and the key are the same value, so
        // the row id is stored as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DCSettings entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DCSettings entity) {
        // The entity must be non-null here; getKey is the method that accepts null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // true allows rows of this table to be updated by key.
        return true;
    }
    
}
