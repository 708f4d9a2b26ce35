package be.cyvarix.app2bizz.flarchitecture.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "PERSON".
 */
public class PersonDao extends AbstractDao<Person, Long> {

    public static final String TABLENAME = "PERSON";

    /**
     * Properties of entity Person.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property WorkshopId = new Property(3, Long.class, "workshopId", false, "WORKSHOP_ID");
    }

    private Query<Person> workshop_PersonsQuery;


    public PersonDao(DaoConfig config) {
        super(config);
    }

    /**
     * Person has no relations to resolve, so the session is not kept.
     */
    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"WORKSHOP_ID\" INTEGER);"); // 3: workshopId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Person entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise a
        // value from the previous entity would stay on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }

        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }

        Long workshopId = entity.getWorkshopId();
        if (workshopId != null) {
            stmt.bindLong(4, workshopId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Person entity) {
        // Must stay identical to the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(2, firstname);
        }

        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(3, lastname);
        }

        Long workshopId = entity.getWorkshopId();
        if (workshopId != null) {
            stmt.bindLong(4, workshopId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Person readEntity(Cursor cursor, int offset) {
        Person entity = new Person( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // workshopId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Person entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWorkshopId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Person entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Person entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Person entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "persons" to-many relationship of Workshop. */
    public List<Person> _queryWorkshop_Persons(Long workshopId) {
        synchronized (this) {
            if (workshop_PersonsQuery == null) {
                QueryBuilder<Person> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the value is bound per call below.
                queryBuilder.where(Properties.WorkshopId.eq(null));
                workshop_PersonsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps concurrent callers from overwriting each other's parameter.
        Query<Person> query = workshop_PersonsQuery.forCurrentThread();
        query.setParameter(0, workshopId);
        return query.list();
    }

}
