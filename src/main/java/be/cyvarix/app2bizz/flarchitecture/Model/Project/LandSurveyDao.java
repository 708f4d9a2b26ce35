/*
 * Maps LandSurvey objects to the three-column LAND_SURVEY SQLite table for greenDAO. The static
 * createTable and dropTable methods build and remove the schema. The bindValues methods write
 * entity fields into statements by position, readKey and readEntity read them back from a cursor
 * starting at an offset, and updateKeyAfterInsert copies the new row id into idLand. The column
 * order idLand, idBackendLand, survey_type must stay the same across the table SQL, the 1-based
 * bind indexes, the 0-based cursor offsets and Properties.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Implementation greendao for LandSurvey class to use it in database
 */
public class LandSurveyDao extends AbstractDao<LandSurvey, Long> {

    public static final String TABLENAME = "LAND_SURVEY";
    /**
     * Null when the one-argument constructor is used, in which case attachEntity hands entities a
     * null session.
     */
    private DaoSession daoSession;

    public LandSurveyDao(DaoConfig config) {
        super(config);
    }

    public LandSurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, SQLite treats it as the rowid and assigns a value
        // when idLand is left unbound on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"LAND_SURVEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idLand
                "\"ID_BACKEND_LAND\" INTEGER," + // 1: idBackendLand
                "\"SURVEY_TYPE\" TEXT);"); // 2: survey_type
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAND_SURVEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LandSurvey entity) {
        // Bindings are cleared first because the statement is reused, so a null field stays
        // unbound and is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long idLand = entity.getIdLand();
        // A null idLand leaves index 1 unbound, so an insert lets SQLite choose the key, which
        // updateKeyAfterInsert then copies back.
        if (idLand != null) {
            stmt.bindLong(1, idLand);
        }

        Long idBackendLand = entity.getIdBackendLand();
        if (idBackendLand != null) {
            stmt.bindLong(2, idBackendLand);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LandSurvey entity) {
        stmt.clearBindings();

        Long idLand = entity.getIdLand();
        if (idLand != null) {
            stmt.bindLong(1, idLand);
        }

        Long idBackendLand = entity.getIdBackendLand();
        if (idBackendLand != null) {
            stmt.bindLong(2, idBackendLand);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void attachEntity(LandSurvey entity) {
        super.attachEntity(entity);
        // Gives each loaded or inserted entity this DAO's session so its session-based calls work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column read at the offset; with offset 0 and a NULL _id, the result
        // is null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LandSurvey readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order, so offset+1 must be idBackendLand and
        // offset+2 survey_type.
        LandSurvey entity = new LandSurvey( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idLand
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendLand
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // survey_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LandSurvey entity, int offset) {
        // Overwrites every field of an existing entity and sets null wherever the column is NULL.
        entity.setIdLand(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendLand(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSurvey_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LandSurvey entity, long rowId) {
        // The insert's rowId becomes idLand; for example, a row stored with rowid 7 gives idLand
        // 7.
        entity.setIdLand(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LandSurvey entity) {
        if (entity != null) {
            return entity.getIdLand();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LandSurvey entity) {
        // A null idLand means the entity has no key yet.
        return entity.getIdLand() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity LandSurvey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0, flagged as primary key and mapped to _id; each Property index equals the cursor
         * offset used for that column.
         */
        public final static Property IdLand = new Property(0, Long.class, "idLand", true, "_id");
        public final static Property IdBackendLand = new Property(1, Long.class, "idBackendLand", false, "ID_BACKEND_LAND");
        public final static Property Survey_type = new Property(2, String.class, "survey_type", false, "SURVEY_TYPE");
    }

}
