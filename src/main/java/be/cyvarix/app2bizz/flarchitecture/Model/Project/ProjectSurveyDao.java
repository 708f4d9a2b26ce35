/*
 * Maps ProjectSurvey objects to the three-column PROJECT_SURVEY SQLite table for greenDAO. Static
 * createTable and dropTable create and remove the table. bindValues fills statements with 1-based
 * positions, readKey and readEntity read columns back from a cursor at a given offset, and
 * updateKeyAfterInsert stores the generated row id in idProject. Entities handled by a DAO built
 * with a DaoSession get that session through attachEntity. Keep the column order idProject,
 * idBackendProject, survey_type identical in the SQL, the binds, the cursor reads and Properties.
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
 * Implementation greendao for ProjectSurvey class to use it in database
 */
public class ProjectSurveyDao extends AbstractDao<ProjectSurvey, Long> {

    public static final String TABLENAME = "PROJECT_SURVEY";
    /**
     * Stays null when only the DaoConfig constructor is used, so attached entities then receive a
     * null session.
     */
    private DaoSession daoSession;

    public ProjectSurveyDao(DaoConfig config) {
        super(config);
    }

    public ProjectSurveyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted without idProject
        // gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT_SURVEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idProject
                "\"ID_BACKEND_PROJECT\" INTEGER," + // 1: idBackendProject
                "\"SURVEY_TYPE\" TEXT);"); // 2: survey_type
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT_SURVEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectSurvey entity) {
        // Clearing first matters because the statement is reused across entities; an unbound index
        // is stored as NULL.
        stmt.clearBindings();

        Long idProject = entity.getIdProject();
        // Leaving index 1 unbound for a null idProject lets SQLite generate the key on insert.
        if (idProject != null) {
            stmt.bindLong(1, idProject);
        }

        Long idBackendProject = entity.getIdBackendProject();
        if (idBackendProject != null) {
            stmt.bindLong(2, idBackendProject);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectSurvey entity) {
        stmt.clearBindings();

        Long idProject = entity.getIdProject();
        if (idProject != null) {
            stmt.bindLong(1, idProject);
        }

        Long idBackendProject = entity.getIdBackendProject();
        if (idBackendProject != null) {
            stmt.bindLong(2, idBackendProject);
        }

        String survey_type = entity.getSurvey_type();
        if (survey_type != null) {
            stmt.bindString(3, survey_type);
        }
    }

    @Override
    protected final void attachEntity(ProjectSurvey entity) {
        super.attachEntity(entity);
        // Attaches this DAO's session to the entity so its relation and session-based calls can
        // work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column at the offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ProjectSurvey readEntity(Cursor cursor, int offset) {
        // Arguments are read in column order; for example, with offset 3 the fields come from
        // cursor columns 3, 4 and 5.
        ProjectSurvey entity = new ProjectSurvey( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idProject
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendProject
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // survey_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ProjectSurvey entity, int offset) {
        // Refills an existing entity in place, writing null for each NULL column.
        entity.setIdProject(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendProject(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSurvey_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ProjectSurvey entity, long rowId) {
        // Copies the generated rowId into idProject; an insert that gets rowid 12 leaves idProject
        // 12.
        entity.setIdProject(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ProjectSurvey entity) {
        if (entity != null) {
            return entity.getIdProject();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ProjectSurvey entity) {
        // A null idProject means the entity has no key yet.
        return entity.getIdProject() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Properties of entity ProjectSurvey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary-key property mapped to _id at index 0; the other indexes line up with the cursor
         * offsets.
         */
        public final static Property IdProject = new Property(0, Long.class, "idProject", true, "_id");
        public final static Property IdBackendProject = new Property(1, Long.class, "idBackendProject", false, "ID_BACKEND_PROJECT");
        public final static Property Survey_type = new Property(2, String.class, "survey_type", false, "SURVEY_TYPE");
    }

}
