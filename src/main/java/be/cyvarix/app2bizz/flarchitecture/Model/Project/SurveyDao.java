/*
 * Persists Survey objects in the SURVEY table using the same greenDAO hook pattern. The base
 * AbstractDao calls bindValues when writing, readKey and readEntity when reading rows back, and
 * updateKeyAfterInsert after each insert. Column position is the shared contract, so the
 * Properties ordinals, the CREATE TABLE column order and the bind indexes (ordinal plus one) have
 * to change together.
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

public class SurveyDao extends AbstractDao<Survey, Long> {

    public static final String TABLENAME = "SURVEY";

    /**
     * The property ordinals double as the cursor offsets used below. IdSurvey alone is the primary
     * key, and it is stored in "_id".
     */
    public static class Properties {
        public final static Property IdSurvey = new Property(0, Long.class, "idSurvey", true, "_id");
        public final static Property IdBackendSurvey = new Property(1, Long.class, "idBackendSurvey", false, "ID_BACKEND_SURVEY");
        public final static Property Survey_type = new Property(2, String.class, "survey_type", false, "SURVEY_TYPE");
    }

    /**
     * Only the two-argument constructor sets this; with the other constructor, attachEntity passes
     * null to each entity.
     */
    private DaoSession daoSession;


    public SurveyDao(DaoConfig config) {
        super(config);
    }

    public SurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so a null idSurvey on insert lets
        // SQLite pick the id.
        db.execSQL("CREATE TABLE " + constraint + "\"SURVEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idSurvey
                "\"ID_BACKEND_SURVEY\" INTEGER," + // 1: idBackendSurvey
                "\"SURVEY_TYPE\" TEXT);"); // 2: survey_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SURVEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Survey entity) {
        // This is needed because a prepared statement may be reused. Null fields are skipped
        // rather than bound, so the cleared slot is what turns them into NULL instead of leaving
        // the previous entity's value.
        stmt.clearBindings();

        Long idSurvey = entity.getIdSurvey();
        if (idSurvey != null) {
            stmt.bindLong(1, idSurvey);
        }

        Long idBackendSurvey = entity.getIdBackendSurvey();
        if (idBackendSurvey != null) {
            stmt.bindLong(2, idBackendSurvey);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw SQLiteStatement; the two must bind
     * identical indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Survey entity) {
        stmt.clearBindings();

        Long idSurvey = entity.getIdSurvey();
        if (idSurvey != null) {
            stmt.bindLong(1, idSurvey);
        }

        Long idBackendSurvey = entity.getIdBackendSurvey();
        if (idBackendSurvey != null) {
            stmt.bindLong(2, idBackendSurvey);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void attachEntity(Survey entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check keeps a NULL id as a null Long instead of reading it through getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Survey readEntity(Cursor cursor, int offset) {
        // Reading from offset lets a joined cursor hold several entities side by side; with offset
        // 3, for example, idBackendSurvey comes from column 4.
        Survey entity = new Survey( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idSurvey
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendSurvey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // survey_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Survey entity, int offset) {
        // Refills an existing instance in place, and NULL columns set the matching fields to null.
        entity.setIdSurvey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendSurvey(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSurvey_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Survey entity, long rowId) {
        // Example: a Survey inserted with idSurvey null gets rowId 12 from SQLite, so idSurvey
        // becomes 12 and 12 is returned as the key.
        entity.setIdSurvey(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Survey entity) {
        if(entity != null) {
            return entity.getIdSurvey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Survey entity) {
        // A null entity throws NullPointerException here, whereas getKey returns null for it.
        return entity.getIdSurvey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
