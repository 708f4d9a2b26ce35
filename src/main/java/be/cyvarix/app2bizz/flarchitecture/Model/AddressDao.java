/*
 * greenDAO data access object that maps Address to the ADDRESS table. createTable and dropTable
 * manage the schema. bindValues copies an entity into a prepared statement as parameters 1 to 8 in
 * column order, and readEntity and readKey read a cursor row back, starting at a given column
 * offset. After an insert, updateKeyAfterInsert writes the row id into the entity, and getKey and
 * hasKey tell the base class whether an entity already has a key. Column order, Property ordinals,
 * bind indexes and cursor offsets must all agree.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADDRESS".
 */
public class AddressDao extends AbstractDao<Address, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "ADDRESS";

    /**
     * Properties of entity Address.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Street = new Property(1, String.class, "street", false, "STREET");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property Zip_code = new Property(3, String.class, "zip_code", false, "ZIP_CODE");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property Country = new Property(5, String.class, "country", false, "COUNTRY");
        public final static Property Latitude = new Property(6, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, double.class, "longitude", false, "LONGITUDE");
    }


    public AddressDao(DaoConfig config) {
        super(config);
    }

    /**
     * Address has no relations, so the session is not kept.
     */
    public AddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ADDRESS" (...),
        // so running it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted without
        // an id gets the next free row id. Latitude and longitude are NOT NULL because they come
        // from primitive doubles.
        db.execSQL("CREATE TABLE " + constraint + "\"ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STREET\" TEXT," + // 1: street
                "\"NUMBER\" TEXT," + // 2: number
                "\"ZIP_CODE\" TEXT," + // 3: zip_code
                "\"CITY\" TEXT," + // 4: city
                "\"COUNTRY\" TEXT," + // 5: country
                "\"LATITUDE\" REAL NOT NULL ," + // 6: latitude
                "\"LONGITUDE\" REAL NOT NULL );"); // 7: longitude
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADDRESS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Address entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first.
        stmt.clearBindings();

        // Bind indexes are one-based, so column ordinal 0 (_id) is parameter 1 and longitude,
        // ordinal 7, is parameter 8.
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, that is NULL, which lets SQLite assign the row id
        // on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(2, street);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }

        String zip_code = entity.getZip_code();
        if (zip_code != null) {
            stmt.bindString(4, zip_code);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(6, country);
        }
        // The coordinates are always bound because a double cannot be null; an unset one is stored
        // as 0.0.
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Address entity) {
        // Must stay identical to the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(2, street);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }

        String zip_code = entity.getZip_code();
        if (zip_code != null) {
            stmt.bindString(4, zip_code);
        }

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(6, country);
        }
        stmt.bindDouble(7, entity.getLatitude());
        stmt.bindDouble(8, entity.getLongitude());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset + 0. The offset is nonzero
        // when the entity's columns follow other columns in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Address readEntity(Cursor cursor, int offset) {
        // Arguments follow the Address constructor order. The text columns are checked with
        // isNull, so a NULL comes back as null, while the REAL columns, which are NOT NULL, are
        // read directly.
        Address entity = new Address( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // street
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // number
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // zip_code
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // city
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // country
                cursor.getDouble(offset + 6), // latitude
                cursor.getDouble(offset + 7) // longitude
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Address entity, int offset) {
        // Refreshes an existing instance in place from the same column positions instead of
        // creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStreet(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZip_code(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCountry(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLatitude(cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.getDouble(offset + 7));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Address entity, long rowId) {
        // Called after an insert: the entity takes the new row id, so a later update or delete of
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Address entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Address entity) {
        // False for an address without an id, such as one built with the empty constructor and
        // never saved.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
