/*
 * Maps Template objects to rows of the SQLite table TEMPLATE through greenDAO, and loads them
 * either flat or "deep" together with three joined Survey rows and one Workshop row. The
 * Properties ordinals, the createTable column list, the 1-based bind indices and the 0-based
 * cursor offsets in readEntity all describe the same twelve columns in the same order, so a change
 * to one must be mirrored in all four. Deep loading builds one cached LEFT JOIN query and then
 * reads each related entity from its own slice of the same cursor row. Deep queries and
 * attachEntity use the DaoSession passed to the two-argument constructor.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "TEMPLATE".
 */
public class TemplateDao extends AbstractDao<Template, Long> {

    public static final String TABLENAME = "TEMPLATE";

    /**
     * Properties of entity Template.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset in readEntity; the matching bind index in
         * bindValues is ordinal plus one. Only this property is the primary key, stored in the
         * "_id" column.
         */
        public final static Property IdTemplate = new Property(0, Long.class, "idTemplate", true, "_id");
        public final static Property BackEndId = new Property(1, Long.class, "backEndId", false, "BACK_END_ID");
        /**
         * backendSentId and isSent are primitives, so their columns are NOT NULL and bindValues
         * binds them without a null check.
         */
        public final static Property BackendSentId = new Property(2, long.class, "backendSentId", false, "BACKEND_SENT_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Template_type = new Property(4, String.class, "template_type", false, "TEMPLATE_TYPE");
        public final static Property ProjectSurveyId = new Property(5, Long.class, "projectSurveyId", false, "PROJECT_SURVEY_ID");
        public final static Property StyleSurveyId = new Property(6, Long.class, "styleSurveyId", false, "STYLE_SURVEY_ID");
        public final static Property LandSurveyId = new Property(7, Long.class, "landSurveyId", false, "LAND_SURVEY_ID");
        public final static Property WorkshopId = new Property(8, Long.class, "workshopId", false, "WORKSHOP_ID");
        public final static Property UserId = new Property(9, Long.class, "userId", false, "USER_ID");
        public final static Property IsSent = new Property(10, boolean.class, "isSent", false, "IS_SENT");
        public final static Property LastUpdatedTime = new Property(11, Long.class, "lastUpdatedTime", false, "LAST_UPDATED_TIME");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and attachEntity, getSelectDeep and loadCurrentDeep then have no session to use.
     */
    private DaoSession daoSession;


    public TemplateDao(DaoConfig config) {
        super(config);
    }
    
    public TemplateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running createTable on a database that already has the table does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring "_id" as INTEGER PRIMARY KEY lets SQLite assign a row id when no id is bound,
        // and updateKeyAfterInsert then copies that id into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idTemplate
                "\"BACK_END_ID\" INTEGER," + // 1: backEndId
                "\"BACKEND_SENT_ID\" INTEGER NOT NULL ," + // 2: backendSentId
                "\"TITLE\" TEXT," + // 3: title
                "\"TEMPLATE_TYPE\" TEXT," + // 4: template_type
                "\"PROJECT_SURVEY_ID\" INTEGER," + // 5: projectSurveyId
                "\"STYLE_SURVEY_ID\" INTEGER," + // 6: styleSurveyId
                "\"LAND_SURVEY_ID\" INTEGER," + // 7: landSurveyId
                "\"WORKSHOP_ID\" INTEGER," + // 8: workshopId
                "\"USER_ID\" INTEGER," + // 9: userId
                "\"IS_SENT\" INTEGER NOT NULL ," + // 10: isSent
                "\"LAST_UPDATED_TIME\" INTEGER);"); // 11: lastUpdatedTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Template entity) {
        // The statement is reused across entities, so clearing first makes every null field that
        // is skipped below go in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long idTemplate = entity.getIdTemplate();
        if (idTemplate != null) {
            stmt.bindLong(1, idTemplate);
        }
 
        Long backEndId = entity.getBackEndId();
        if (backEndId != null) {
            stmt.bindLong(2, backEndId);
        }
        stmt.bindLong(3, entity.getBackendSentId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String template_type = entity.getTemplate_type();
        if (template_type != null) {
            stmt.bindString(5, template_type);
        }
 
        Long projectSurveyId = entity.getProjectSurveyId();
        if (projectSurveyId != null) {
            stmt.bindLong(6, projectSurveyId);
        }
 
        Long styleSurveyId = entity.getStyleSurveyId();
        if (styleSurveyId != null) {
            stmt.bindLong(7, styleSurveyId);
        }
 
        Long landSurveyId = entity.getLandSurveyId();
        if (landSurveyId != null) {
            stmt.bindLong(8, landSurveyId);
        }
 
        Long workshopId = entity.getWorkshopId();
        if (workshopId != null) {
            stmt.bindLong(9, workshopId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(10, userId);
        }
        // The boolean is stored as 1 or 0; readEntity turns it back with getShort(...) != 0.
        stmt.bindLong(11, entity.getIsSent() ? 1L: 0L);
 
        Long lastUpdatedTime = entity.getLastUpdatedTime();
        if (lastUpdatedTime != null) {
            stmt.bindLong(12, lastUpdatedTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Template entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; the two
        // must be kept identical.
        stmt.clearBindings();
 
        Long idTemplate = entity.getIdTemplate();
        if (idTemplate != null) {
            stmt.bindLong(1, idTemplate);
        }
 
        Long backEndId = entity.getBackEndId();
        if (backEndId != null) {
            stmt.bindLong(2, backEndId);
        }
        stmt.bindLong(3, entity.getBackendSentId());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String template_type = entity.getTemplate_type();
        if (template_type != null) {
            stmt.bindString(5, template_type);
        }
 
        Long projectSurveyId = entity.getProjectSurveyId();
        if (projectSurveyId != null) {
            stmt.bindLong(6, projectSurveyId);
        }
 
        Long styleSurveyId = entity.getStyleSurveyId();
        if (styleSurveyId != null) {
            stmt.bindLong(7, styleSurveyId);
        }
 
        Long landSurveyId = entity.getLandSurveyId();
        if (landSurveyId != null) {
            stmt.bindLong(8, landSurveyId);
        }
 
        Long workshopId = entity.getWorkshopId();
        if (workshopId != null) {
            stmt.bindLong(9, workshopId);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(10, userId);
        }
        stmt.bindLong(11, entity.getIsSent() ? 1L: 0L);
 
        Long lastUpdatedTime = entity.getLastUpdatedTime();
        if (lastUpdatedTime != null) {
            stmt.bindLong(12, lastUpdatedTime);
        }
    }

    @Override
    protected final void attachEntity(Template entity) {
        super.attachEntity(entity);
        // After the base class has attached the entity, this hands it the DaoSession held by this
        // DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's slice, returned as null when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Template readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; offset lets the same code read a Template whose columns
        // start partway through a wider row.
        Template entity = new Template( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idTemplate
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // backEndId
            cursor.getLong(offset + 2), // backendSentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // template_type
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // projectSurveyId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // styleSurveyId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // landSurveyId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // workshopId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // userId
            cursor.getShort(offset + 10) != 0, // isSent
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // lastUpdatedTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Template entity, int offset) {
        // Overwrites every field of an existing instance from the row, so an already loaded object
        // can be refreshed in place.
        entity.setIdTemplate(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBackEndId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setBackendSentId(cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplate_type(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProjectSurveyId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStyleSurveyId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setLandSurveyId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setWorkshopId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUserId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsSent(cursor.getShort(offset + 10) != 0);
        entity.setLastUpdatedTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Template entity, long rowId) {
        // The SQLite row id returned by the insert becomes the entity's id, matching the INTEGER
        // PRIMARY KEY column.
        entity.setIdTemplate(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Template entity) {
        // A null entity yields a null key here, whereas hasKey below dereferences its argument and
        // needs a non-null entity.
        if(entity != null) {
            return entity.getIdTemplate();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Template entity) {
        return entity.getIdTemplate() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built on first use and then reused for every deep query of this DAO instance.
     */
    private String selectDeep;
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order is Template (alias T), three Survey sets (T0, T1, T2), then Workshop
            // (T3); loadCurrentDeep reads the slices in exactly this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getSurveyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSurveyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getSurveyDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getWorkshopDao().getAllColumns());
            builder.append(" FROM TEMPLATE T");
            // LEFT JOIN keeps a template row even when its foreign key is null or matches no
            // survey; the joined columns then come back NULL.
            builder.append(" LEFT JOIN SURVEY T0 ON T.\"PROJECT_SURVEY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SURVEY T1 ON T.\"STYLE_SURVEY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN SURVEY T2 ON T.\"LAND_SURVEY_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN WORKSHOP T3 ON T.\"WORKSHOP_ID\"=T3.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Template loadCurrentDeep(Cursor cursor, boolean lock) {
        Template entity = loadCurrent(cursor, 0, lock);
        // Related columns start after Template's twelve, so the first Survey slice begins at
        // offset 12; if Survey has S columns, the next slices begin at 12+S and 12+2S, and the
        // Workshop slice at 12+3S.
        int offset = getAllColumns().length;

        Survey project_survey = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
        entity.setProject_survey(project_survey);
        offset += daoSession.getSurveyDao().getAllColumns().length;

        Survey style_survey = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
        entity.setStyle_survey(style_survey);
        offset += daoSession.getSurveyDao().getAllColumns().length;

        Survey land_survey = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
        entity.setLand_survey(land_survey);
        offset += daoSession.getSurveyDao().getAllColumns().length;

        Workshop workshop = loadCurrentOther(daoSession.getWorkshopDao(), cursor, offset);
        entity.setWorkshop(workshop);

        return entity;    
    }

    public Template loadDeep(Long key) {
        // Guards that the entity has a single primary-key column, which the one-parameter WHERE
        // built below relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Produces a condition on T."_id" with one placeholder, filled by keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws with the actual count, e.g. "count was
            // 2".
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this is a single load outside any surrounding identity-scope
            // lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including when the uniqueness check throws.
            cursor.close();
        }
    }
    
    
    /** Reads all available rows from the given cursor and returns a list of new Template objects. */
    public List<Template> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and, below, reserves room in the identity scope for that
        // many entities.
        int count = cursor.getCount();
        List<Template> list = new ArrayList<Template>(count);
        
        // An empty cursor skips the loop and returns an empty list without touching the identity
        // scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and each row is loaded with
                // lock false, avoiding a lock per row; finally releases it even if a row fails to
                // load.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Unlike loadAllDeepFromCursor, this closes the cursor after reading, even if reading throws.
     */
    protected List<Template> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Template> queryDeep(String where, String... selectionArg) {
        // The caller's text is appended right after the deep SELECT, so it must include the WHERE
        // keyword and should qualify Template columns with alias T, because the joined tables
        // share names such as "_id"; for example where = "WHERE T.\"USER_ID\"=?" with one
        // selection argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
