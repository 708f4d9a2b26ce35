/*
 * Maps BeginningSection entities to the BEGINNING_SECTION table. It creates and drops the table,
 * binds entity fields to statement parameters 1–5, and reads them back from cursor offsets 0–4. It
 * also keeps a cached, parameterized query that lists a template's sections by TEMPLATE_ID. Column
 * order is shared by createTable, the Properties ordinals, the bind indexes and the readEntity
 * offsets, so adding or moving a column means changing all four together.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "BEGINNING_SECTION".
*/
public class BeginningSectionDao extends AbstractDao<BeginningSection, Long> {

    public static final String TABLENAME = "BEGINNING_SECTION";

    /**
     * Properties of entity BeginningSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 maps to column "_id" and is flagged as the primary key, so the local id, not
         * the backend id, identifies an entity in this DAO.
         */
        public final static Property IdBeginningSection = new Property(0, Long.class, "idBeginningSection", true, "_id");
        /**
         * The backend id is an ordinary nullable column; nothing here makes it unique.
         */
        public final static Property IdBackendBeginningSection = new Property(1, Long.class, "idBackendBeginningSection", false, "ID_BACKEND_BEGINNING_SECTION");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        /**
         * Holds the local id of the owning Template and is the column that
         * _queryTemplate_Start_text_sections filters on.
         */
        public final static Property TemplateId = new Property(4, Long.class, "templateId", false, "TEMPLATE_ID");
    }

    /**
     * Compiled on first use and reused for every templateId afterwards. Access is guarded by
     * synchronizing on this DAO.
     */
    private Query<BeginningSection> template_Start_text_sectionsQuery;

    public BeginningSectionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * BeginningSection has no relation to resolve, so the session is not kept here (as in
     * ResponseDao).
     */
    public BeginningSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling createTable on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" declared INTEGER PRIMARY KEY becomes SQLite's rowid alias, which is what lets an
        // insert with no bound id get a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"BEGINNING_SECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idBeginningSection
                "\"ID_BACKEND_BEGINNING_SECTION\" INTEGER," + // 1: idBackendBeginningSection
                "\"TITLE\" TEXT," + // 2: title
                "\"CONTENT\" TEXT," + // 3: content
                "\"TEMPLATE_ID\" INTEGER);"); // 4: templateId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BEGINNING_SECTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BeginningSection entity) {
        // Columns whose field is null are left unbound below, so clearing first makes them NULL
        // instead of carrying over the last entity's values.
        stmt.clearBindings();
 
        Long idBeginningSection = entity.getIdBeginningSection();
        // An unbound _id lets SQLite assign the rowid, so the backend id of a section never
        // collides with the local key when the same template is stored twice.
        if (idBeginningSection != null) {
            // Bind positions are 1-based: parameter index = property ordinal + 1, e.g. title
            // (ordinal 2) binds at 3.
            stmt.bindLong(1, idBeginningSection);
        }
 
        Long idBackendBeginningSection = entity.getIdBackendBeginningSection();
        if (idBackendBeginningSection != null) {
            stmt.bindLong(2, idBackendBeginningSection);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(5, templateId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BeginningSection entity) {
        // Same binding as the DatabaseStatement overload; a change to one overload must be made in
        // the other too.
        stmt.clearBindings();
 
        Long idBeginningSection = entity.getIdBeginningSection();
        if (idBeginningSection != null) {
            stmt.bindLong(1, idBeginningSection);
        }
 
        Long idBackendBeginningSection = entity.getIdBackendBeginningSection();
        if (idBackendBeginningSection != null) {
            stmt.bindLong(2, idBackendBeginningSection);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        Long templateId = entity.getTemplateId();
        if (templateId != null) {
            stmt.bindLong(5, templateId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is read from
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BeginningSection readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order; cursor.isNull turns SQL NULL into a null
        // Long or String instead of 0.
        BeginningSection entity = new BeginningSection( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idBeginningSection
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendBeginningSection
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // templateId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BeginningSection entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null where
        // the row holds NULL.
        entity.setIdBeginningSection(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendBeginningSection(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BeginningSection entity, long rowId) {
        // Stores the rowid SQLite assigned on insert as the local key, so an entity inserted with
        // a null id leaves with one.
        entity.setIdBeginningSection(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BeginningSection entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getIdBeginningSection();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BeginningSection entity) {
        // True once the entity has been inserted or loaded, since both paths set
        // idBeginningSection.
        return entity.getIdBeginningSection() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh to be used for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "start_text_sections" to-many relationship of Template. */
    public List<BeginningSection> _queryTemplate_Start_text_sections(Long templateId) {
        // The lock ensures that only one thread builds and assigns the shared query when two
        // threads arrive while it is still null.
        synchronized (this) {
            if (template_Start_text_sectionsQuery == null) {
                QueryBuilder<BeginningSection> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is replaced per call.
                queryBuilder.where(Properties.TemplateId.eq(null));
                template_Start_text_sectionsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps concurrent callers from overwriting each other's bound
        // templateId.
        Query<BeginningSection> query = template_Start_text_sectionsQuery.forCurrentThread();
        // Fills the placeholder with this call's value; for templateId 7 the list holds every row
        // whose TEMPLATE_ID is 7.
        query.setParameter(0, templateId);
        return query.list();
    }

}
