/*
 * Maps Member entities to the MEMBER SQLite table for greenDAO, with eight columns that may all be
 * NULL except for the rowid key. bindValues and readEntity convert between an entity and a
 * statement or cursor row using the shared column order of the Properties ordinals.
 * _queryArchitect_Members lists the members whose ARCHITECT_ID equals a given value. It uses one
 * query that is compiled lazily under a lock on the DAO and then reused through per-thread copies.
 * After an insert, the assigned rowid is written back as the member's id.
 */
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
 * DAO for table "MEMBER".
 */
public class MemberDao extends AbstractDao<Member, Long> {

    /**
     * createTable and dropTable spell out "MEMBER" rather than use this constant, so the two must
     * be kept equal.
     */
    public static final String TABLENAME = "MEMBER";

    /**
     * Properties of entity Member.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property Function = new Property(3, String.class, "function", false, "FUNCTION");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property Photo = new Property(6, String.class, "photo", false, "PHOTO");
        /**
         * ArchitectId is the column that _queryArchitect_Members filters on; it is nullable, so a
         * member with no architect is stored with NULL there.
         */
        public final static Property ArchitectId = new Property(7, Long.class, "architectId", false, "ARCHITECT_ID");
    }

    /**
     * This is built on the first _queryArchitect_Members call and reused for every architect id
     * after that; it holds only the WHERE clause, not a bound value.
     */
    private Query<Member> architect_MembersQuery;


    public MemberDao(DaoConfig config) {
        super(config);
    }

    /**
     * Member has no relations to resolve, so the session is not kept.
     */
    public MemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has MEMBER does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column apart from the key carries a constraint, so every field may be NULL; _id is
        // SQLite's rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"FUNCTION\" TEXT," + // 3: function
                "\"PHONE\" TEXT," + // 4: phone
                "\"EMAIL\" TEXT," + // 5: email
                "\"PHOTO\" TEXT," + // 6: photo
                "\"ARCHITECT_ID\" INTEGER);"); // 7: architectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Member entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise a
        // value from the previous entity would stay on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // When the entity already carries an id it is written as _id, so the row key equals
            // that id; with a null id SQLite assigns one.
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

        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(4, function);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }

        Long architectId = entity.getArchitectId();
        if (architectId != null) {
            // A null architectId is left unbound, so the row keeps ARCHITECT_ID NULL and does not
            // match _queryArchitect_Members for any non-null architect id.
            stmt.bindLong(8, architectId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Member entity) {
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

        String function = entity.getFunction();
        if (function != null) {
            stmt.bindString(4, function);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }

        Long architectId = entity.getArchitectId();
        if (architectId != null) {
            stmt.bindLong(8, architectId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Member readEntity(Cursor cursor, int offset) {
        // Eight columns are read, from offset to offset + 7, in property order. For example,
        // offset 0 puts firstname at column 1 and architectId at column 7. The argument order must
        // match the Member constructor.
        Member entity = new Member( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // function
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photo
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // architectId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Member entity, int offset) {
        // Refills an existing Member in place; the transient focused flag is not a column, so its
        // value is left unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFunction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhoto(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArchitectId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Member entity, long rowId) {
        // Stores the new rowid as the id so the entity can be updated or deleted by key later.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Member entity) {
        // Returns null both for a null entity and for one without an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Member entity) {
        // Returns true as soon as an id is set, whether SQLite assigned it or it was set on the
        // entity before the insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing rows be rewritten by key, not only inserted.
        return true;
    }

    /** Internal query to resolve the "members" to-many relationship of Architect. */
    public List<Member> _queryArchitect_Members(Long architectId) {
        // Locking on the DAO lets only one thread build the query; without the lock, two first
        // callers could each build one and overwrite the field.
        synchronized (this) {
            if (architect_MembersQuery == null) {
                QueryBuilder<Member> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the value is bound per call below.
                queryBuilder.where(Properties.ArchitectId.eq(null));
                architect_MembersQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps concurrent callers from overwriting each other's parameter.
        Query<Member> query = architect_MembersQuery.forCurrentThread();
        query.setParameter(0, architectId);
        // Each call binds the given id and runs a fresh SELECT. For example, architectId 12
        // returns every member with ARCHITECT_ID 12, and an empty list when there are none.
        return query.list();
    }

}
