/*
 * Maps Contact entities to the CONTACT table for greenDAO. The Properties ordinals, the
 * createTable column order, the bind indexes and the readEntity offsets all describe the same
 * eleven columns. Writes go through bindValues and plain reads through readEntity. The deep
 * methods join each contact row to its ADDRESS row through ADDRESS_ID, so the Address is attached
 * in the same query. Those deep methods need the DaoSession from the two-argument constructor;
 * with the one-argument constructor that field stays null. A null id marks a contact not yet
 * inserted, and after an insert the row id SQLite assigns is written back into the entity.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "CONTACT".
 */
public class ContactDao extends AbstractDao<Contact, Long> {

    /**
     * The same name is also written literally in createTable, dropTable and the FROM clause of
     * getSelectDeep, so a rename has to change all four.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property User_id = new Property(3, Long.class, "user_id", false, "USER_ID");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        /**
         * Adress is a free-text column, while AddressId holds the _id of an ADDRESS row and is the
         * column the deep select joins on.
         */
        public final static Property Adress = new Property(5, String.class, "adress", false, "ADRESS");
        public final static Property AddressId = new Property(6, Long.class, "addressId", false, "ADDRESS_ID");
        public final static Property Contact_category_id = new Property(7, Long.class, "contact_category_id", false, "CONTACT_CATEGORY_ID");
        public final static Property Phone = new Property(8, String.class, "phone", false, "PHONE");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        /**
         * Stored as INTEGER NOT NULL holding 1 or 0, because the primitive boolean field can never
         * be null.
         */
        public final static Property Is_hidden = new Property(10, boolean.class, "is_hidden", false, "IS_HIDDEN");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep and loadCurrentDeep call into it to
     * reach the AddressDao, so deep loads need that constructor.
     */
    private DaoSession daoSession;


    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement succeeds on a database that already has the table;
        // DaoMaster's onCreate passes false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so inserting with _id left NULL
        // makes SQLite pick the key, which updateKeyAfterInsert then copies back.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"USER_ID\" INTEGER," + // 3: user_id
                "\"EMAIL\" TEXT," + // 4: email
                "\"ADRESS\" TEXT," + // 5: adress
                "\"ADDRESS_ID\" INTEGER," + // 6: addressId
                "\"CONTACT_CATEGORY_ID\" INTEGER," + // 7: contact_category_id
                "\"PHONE\" TEXT," + // 8: phone
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"IS_HIDDEN\" INTEGER NOT NULL );"); // 10: is_hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // DevOpenHelper's upgrade passes true, so a missing table does not stop the drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Contact entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise a
        // value from the previous entity would stay on the reused statement.
        stmt.clearBindings();

        // SQLite parameters count from 1, so each bind index is the Property ordinal plus one; for
        // example, Email has ordinal 4 and is bound at index 5. A null id leaves parameter 1 NULL,
        // so SQLite assigns the key.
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

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String adress = entity.getAdress();
        if (adress != null) {
            stmt.bindString(6, adress);
        }

        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(7, addressId);
        }

        Long contact_category_id = entity.getContact_category_id();
        if (contact_category_id != null) {
            stmt.bindLong(8, contact_category_id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
        // Always bound, because the column is NOT NULL; true becomes 1 and false becomes 0.
        stmt.bindLong(11, entity.getIs_hidden() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Contact entity) {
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

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }

        String adress = entity.getAdress();
        if (adress != null) {
            stmt.bindString(6, adress);
        }

        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(7, addressId);
        }

        Long contact_category_id = entity.getContact_category_id();
        if (contact_category_id != null) {
            stmt.bindLong(8, contact_category_id);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(9, phone);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
        stmt.bindLong(11, entity.getIs_hidden() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(Contact entity) {
        super.attachEntity(entity);
        // The session lets the entity resolve its relations lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 because id has ordinal 0. isNull is checked first, so a
        // NULL column gives null rather than whatever getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's id column, and every field is read relative
        // to it in ordinal order; for example, phone is at offset + 8. For is_hidden, any nonzero
        // value reads as true.
        Contact entity = new Contact( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // user_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adress
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // addressId
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // contact_category_id
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // phone
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
                cursor.getShort(offset + 10) != 0 // is_hidden
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same offsets as
        // the constructor form, including setting fields to null where columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAddressId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setContact_category_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setPhone(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIs_hidden(cursor.getShort(offset + 10) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Contact entity, long rowId) {
        // Because _id is the rowid alias, the row id of the new row is the contact's key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Contact entity) {
        // Accepts a null entity and answers null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Contact entity) {
        // Only a null id counts as having no key; any non-null value, including 0, counts as
        // keyed.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Cached SQL prefix for the deep queries; it stays null until the first call to getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built once: it depends only on the column lists.
        if (selectDeep == null) {
            // Each Contact column is prefixed with alias T and each Address column with alias T0,
            // giving SELECT T."_id",T."FIRSTNAME",…,T0."_id",… followed by the FROM and JOIN.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAddressDao().getAllColumns());
            // The LEFT JOIN keeps a contact without an address; its address is then null.
            builder.append(" FROM CONTACT T");
            builder.append(" LEFT JOIN ADDRESS T0 ON T.\"ADDRESS_ID\"=T0.\"_id\"");
            // The trailing space lets callers append their clause directly: loadDeep adds "WHERE
            // ", and queryDeep adds the caller's text, which must therefore start with its own
            // keyword.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Contact loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the contact from column 0 through the identity scope; lock decides whether the
        // scope is locked for this single row.
        Contact entity = loadCurrent(cursor, 0, lock);
        // Contact columns first, then the Address columns.
        int offset = getAllColumns().length;

        // The contact has 11 columns, so the Address columns start at index 11 and are read with
        // AddressDao's own mapping.
        Address address_full = loadCurrentOther(daoSession.getAddressDao(), cursor, offset);
        entity.setAddress_full(address_full);

        return entity;
    }

    public Contact loadDeep(Long key) {
        // The WHERE built below compares exactly one key column with one argument, so a
        // single-column primary key is required.
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=?, and the key is then passed as its string form.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // If there is no first row, no contact has that id and null is returned; if there is a
            // row after the first, the lookup was not unique and an IllegalStateException reports
            // the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not inside a batch-wide lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closing in finally releases the cursor on every path, including the exception above.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Contact objects. */
    public List<Contact> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity-scope reservation; for an empty cursor,
        // moveToFirst fails and an empty list returns without locking.
        int count = cursor.getCount();
        List<Contact> list = new ArrayList<Contact>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row is loaded with
            // lock set to false.
            if (identityScope != null) {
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

    protected List<Contact> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even if loading throws, so callers must not use it afterwards.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Contact> queryDeep(String where, String... selectionArg) {
        // Because both tables have an _id column, columns in the where text should be qualified,
        // e.g. queryDeep("WHERE T.\"USER_ID\"=?", "5"); the arguments fill the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
