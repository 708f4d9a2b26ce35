/*
 * Maps Document entities to the DOCUMENT SQLite table for greenDAO. createTable and dropTable
 * manage the schema. bindValues writes an entity's six fields into a reused insert or update
 * statement by 1-based index, and readKey and readEntity rebuild keys and entities from cursor
 * columns starting at a given offset. One column order is shared by the Properties ordinals, the
 * CREATE TABLE text, the bind indexes (ordinal plus one) and the cursor offsets (offset plus
 * ordinal). After an insert, the rowid that SQLite assigned is written back into the entity as its
 * id.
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
 * DAO for table "DOCUMENT".
 */
public class DocumentDao extends AbstractDao<Document, Long> {

    /**
     * createTable and dropTable spell out "DOCUMENT" rather than use this constant, so the two
     * must be kept equal.
     */
    public static final String TABLENAME = "DOCUMENT";

    /**
     * Properties of entity Document.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property File = new Property(1, String.class, "file", false, "FILE");
        public final static Property User_id = new Property(2, Long.class, "user_id", false, "USER_ID");
        public final static Property Document_category_id = new Property(3, Long.class, "document_category_id", false, "DOCUMENT_CATEGORY_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * A primitive boolean has no null state, so it maps to the NOT NULL IS_HIDDEN column and
         * is stored as 1 for true and 0 for false.
         */
        public final static Property Is_hidden = new Property(5, boolean.class, "is_hidden", false, "IS_HIDDEN");
    }


    public DocumentDao(DaoConfig config) {
        super(config);
    }

    /**
     * Document has no relations to resolve, so the session is not kept.
     */
    public DocumentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "DOCUMENT", so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, which is why an insert
        // that leaves the id unbound still gets a fresh key.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCUMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILE\" TEXT," + // 1: file
                "\"USER_ID\" INTEGER," + // 2: user_id
                "\"DOCUMENT_CATEGORY_ID\" INTEGER," + // 3: document_category_id
                "\"NAME\" TEXT," + // 4: name
                "\"IS_HIDDEN\" INTEGER NOT NULL );"); // 5: is_hidden
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE "DOCUMENT", and SQLite raises an error
        // when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCUMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Document entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise a
        // value from the previous entity would stay on the reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, so SQLite picks the rowid; a set id writes
            // that exact key.
            stmt.bindLong(1, id);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(2, file);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }

        Long document_category_id = entity.getDocument_category_id();
        if (document_category_id != null) {
            stmt.bindLong(4, document_category_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // This is bound on every call, never skipped, because IS_HIDDEN is declared NOT NULL.
        stmt.bindLong(6, entity.getIs_hidden() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Document entity) {
        // Must stay identical to the DatabaseStatement overload above.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(2, file);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(3, user_id);
        }

        Long document_category_id = entity.getDocument_category_id();
        if (document_category_id != null) {
            stmt.bindLong(4, document_category_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getIs_hidden() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Document readEntity(Cursor cursor, int offset) {
        // offset is the cursor column that holds id, and the other fields follow in property
        // order. For example, with offset 3 the file comes from column 4 and is_hidden from column
        // 8.
        Document entity = new Document( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // file
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // user_id
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // document_category_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.getShort(offset + 5) != 0 // is_hidden
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Document entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column layout as
        // the readEntity above that creates a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFile(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDocument_category_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // There is no isNull check here because the column is NOT NULL; any non-zero value reads
        // as true.
        entity.setIs_hidden(cursor.getShort(offset + 5) != 0);
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Document entity, long rowId) {
        // Copies the rowid of the new row into the entity. For example, an entity inserted with a
        // null id that SQLite stores as row 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Document entity) {
        // Returns null both for a null entity and for one that has not yet received an id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Document entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing rows be rewritten by key, not only inserted.
        return true;
    }

}
