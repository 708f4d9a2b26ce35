/*
 * Maps Workshop entities to rows of the three-column WORKSHOP table through greenDAO's
 * AbstractDao. bindValues writes id, email and phone into statement slots 1 to 3, and readEntity
 * reads them back from cursor columns offset to offset+2. The session given to the two-argument
 * constructor is handed to each entity the base class attaches. That session is what lets Workshop
 * load its persons and run delete, refresh and update itself. After an insert, the new row id
 * becomes the entity's key.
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
 * DAO for table "WORKSHOP". TemplateDao joins this table on "_id" in its deep loads.
 */
public class WorkshopDao extends AbstractDao<Workshop, Long> {

    public static final String TABLENAME = "WORKSHOP";

    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
    }

    /**
     * Null when built with the one-argument constructor; attached workshops then get no session,
     * and getPersons throws on its first call.
     */
    private DaoSession daoSession;


    public WorkshopDao(DaoConfig config) {
        super(config);
    }

    public WorkshopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY, so SQLite picks a new row id when the bound id is
        // left NULL, and that id comes back through updateKeyAfterInsert.
        db.execSQL("CREATE TABLE " + constraint + "\"WORKSHOP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EMAIL\" TEXT," + // 1: email
                "\"PHONE\" TEXT);"); // 2: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORKSHOP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Workshop entity) {
        // Clearing first matters because null fields below are skipped rather than bound.
        stmt.clearBindings();

        // Slots are one-based, one above the Properties ordinals: id 1, email 2, phone 3.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Workshop entity) {
        // Same bindings as the DatabaseStatement overload; the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(2, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
    }

    @Override
    protected final void attachEntity(Workshop entity) {
        super.attachEntity(entity);
        // The session lets the workshop load its persons lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset supports rows where this table's columns do not start at index 0, such as
        // the joined rows of TemplateDao.loadDeep.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Workshop readEntity(Cursor cursor, int offset) {
        // The isNull checks keep NULL columns as null fields; getLong on a NULL id would give 0
        // instead.
        Workshop entity = new Workshop( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // email
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // phone
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Workshop entity, int offset) {
        // Overwrites every field of an existing instance in place, so a NULL column also clears
        // the matching field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Workshop entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the SQLite row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Workshop entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Workshop entity) {
        // False for a new Workshop() whose id was never set and not yet assigned by an insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The table has a primary key, so rows can be updated by id.
        return true;
    }

}
