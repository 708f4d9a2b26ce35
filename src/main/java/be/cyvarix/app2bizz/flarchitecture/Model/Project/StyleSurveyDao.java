/*
 * Maps StyleSurvey objects to rows of the STYLE_SURVEY table for greenDAO's AbstractDao, which
 * calls the hooks here. bindValues fills insert and update statements, readKey and readEntity turn
 * cursor rows back into objects, and updateKeyAfterInsert copies the generated row id into the
 * entity. Three things must agree on column order: the Properties ordinals, the CREATE TABLE
 * column list and the 1-based bind indexes, each of which is the ordinal plus one.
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

public class StyleSurveyDao extends AbstractDao<StyleSurvey, Long> {

    public static final String TABLENAME = "STYLE_SURVEY";

    /**
     * The ordinals 0 to 2 are also the cursor offsets used by readKey and readEntity. Only IdStyle
     * is flagged as the primary key, and it is stored in the "_id" column.
     */
    public static class Properties {
        public final static Property IdStyle = new Property(0, Long.class, "idStyle", true, "_id");
        public final static Property IdBackendStyle = new Property(1, Long.class, "idBackendStyle", false, "ID_BACKEND_STYLE");
        public final static Property Survey_type = new Property(2, String.class, "survey_type", false, "SURVEY_TYPE");
    }

    private DaoSession daoSession;


    public StyleSurveyDao(DaoConfig config) {
        super(config);
    }

    public StyleSurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is an alias of the rowid, so a row inserted with
        // no bound id gets a rowid assigned to it.
        db.execSQL("CREATE TABLE " + constraint + "\"STYLE_SURVEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idStyle
                "\"ID_BACKEND_STYLE\" INTEGER," + // 1: idBackendStyle
                "\"SURVEY_TYPE\" TEXT);"); // 2: survey_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STYLE_SURVEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StyleSurvey entity) {
        // Clearing first matters because a prepared statement may be reused. Null fields are
        // skipped below rather than bound, so without the clear they would keep the previous
        // entity's values instead of being stored as NULL.
        stmt.clearBindings();

        Long idStyle = entity.getIdStyle();
        if (idStyle != null) {
            stmt.bindLong(1, idStyle);
        }

        Long idBackendStyle = entity.getIdBackendStyle();
        if (idBackendStyle != null) {
            stmt.bindLong(2, idBackendStyle);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    /**
     * Binds the same indexes as the DatabaseStatement overload, for a plain Android
     * SQLiteStatement, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StyleSurvey entity) {
        stmt.clearBindings();

        Long idStyle = entity.getIdStyle();
        if (idStyle != null) {
            stmt.bindLong(1, idStyle);
        }

        Long idBackendStyle = entity.getIdBackendStyle();
        if (idBackendStyle != null) {
            stmt.bindLong(2, idBackendStyle);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void attachEntity(StyleSurvey entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public StyleSurvey readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so that an entity can sit partway along a joined
        // row; with offset 4, for example, survey_type comes from column 6.
        StyleSurvey entity = new StyleSurvey( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idStyle
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendStyle
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // survey_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StyleSurvey entity, int offset) {
        entity.setIdStyle(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendStyle(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSurvey_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StyleSurvey entity, long rowId) {
        // Example: an entity inserted with idStyle null leaves "_id" unbound, SQLite assigns rowId
        // 7, and this sets idStyle to 7 and returns 7 as the key.
        entity.setIdStyle(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(StyleSurvey entity) {
        if(entity != null) {
            return entity.getIdStyle();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StyleSurvey entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException.
        return entity.getIdStyle() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
