/*
 * Maps UserResponse objects to rows of the USER_RESPONSE table for greenDAO. Properties gives each
 * field its column ordinal and name, and createTable and dropTable manage the schema. bindValues
 * writes the fields into statement parameters 1 to 7, and readEntity reads them back from cursor
 * columns offset+0 to offset+6, in the same order. After an insert, updateKeyAfterInsert copies
 * the generated row id into the entity. _queryQuestion_UserResponses lists the responses whose
 * QUESTION_ID equals a local question id, using one query that is built lazily and shared.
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
 * DAO for table "USER_RESPONSE".
*/
public class UserResponseDao extends AbstractDao<UserResponse, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_RESPONSE";

    /**
     * Properties of entity UserResponse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match the cursor offsets in readEntity and are one less than the bind indexes
         * in bindValues, so a new column needs all three kept in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Row = new Property(1, String.class, "row", false, "ROW");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property ImagePath = new Property(3, String.class, "imagePath", false, "IMAGE_PATH");
        public final static Property GraduatedValue = new Property(4, String.class, "graduatedValue", false, "GRADUATED_VALUE");
        public final static Property OtherValue = new Property(5, String.class, "otherValue", false, "OTHER_VALUE");
        public final static Property QuestionId = new Property(6, Long.class, "questionId", false, "QUESTION_ID");
    }

    /**
     * Compiled on first use and reused for every questionId afterwards. Access is guarded by
     * synchronizing on this DAO.
     */
    private Query<UserResponse> question_UserResponsesQuery;

    public UserResponseDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * UserResponse has no relation to resolve, so the session is not kept here (as in
     * ResponseDao).
     */
    public UserResponseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted, so ROW and VALUE are safe as identifiers.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RESPONSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROW\" TEXT," + // 1: row
                "\"VALUE\" TEXT," + // 2: value
                "\"IMAGE_PATH\" TEXT," + // 3: imagePath
                "\"GRADUATED_VALUE\" TEXT," + // 4: graduatedValue
                "\"OTHER_VALUE\" TEXT," + // 5: otherValue
                "\"QUESTION_ID\" INTEGER);"); // 6: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RESPONSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserResponse entity) {
        // The statement is reused across entities and null fields are skipped rather than bound,
        // so without clearing, a slot would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so the field with column ordinal n binds at n+1; for
            // example questionId, ordinal 6, binds at 7.
            stmt.bindLong(1, id);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(2, row);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
 
        String graduatedValue = entity.getGraduatedValue();
        if (graduatedValue != null) {
            stmt.bindString(5, graduatedValue);
        }
 
        String otherValue = entity.getOtherValue();
        if (otherValue != null) {
            stmt.bindString(6, otherValue);
        }
 
        Long questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindLong(7, questionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserResponse entity) {
        // Same binding as the DatabaseStatement variant, for a plain Android SQLiteStatement; the
        // two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String row = entity.getRow();
        if (row != null) {
            stmt.bindString(2, row);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(4, imagePath);
        }
 
        String graduatedValue = entity.getGraduatedValue();
        if (graduatedValue != null) {
            stmt.bindString(5, graduatedValue);
        }
 
        String otherValue = entity.getOtherValue();
        if (otherValue != null) {
            stmt.bindString(6, otherValue);
        }
 
        Long questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindLong(7, questionId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is the cursor column where this entity's columns start, and the key is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserResponse readEntity(Cursor cursor, int offset) {
        // Arguments follow column order; isNull is checked first because getLong on a NULL column
        // would give 0 instead of null.
        UserResponse entity = new UserResponse( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // row
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imagePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // graduatedValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // otherValue
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // questionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserResponse entity, int offset) {
        // Overwrites every field of an existing instance, including setting fields to null, so a
        // refreshed entity matches the stored row exactly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRow(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImagePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGraduatedValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtherValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuestionId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserResponse entity, long rowId) {
        // Because "_id" is INTEGER PRIMARY KEY, SQLite fills it with the rowid when no id is
        // bound, and that value is copied back here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserResponse entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserResponse entity) {
        // A null id means the entity has no row yet, or its id was never set.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }
    
    /** Internal query to resolve the "userResponses" to-many relationship of Question. */
    public List<UserResponse> _queryQuestion_UserResponses(Long questionId) {
        // The lock makes sure only one thread builds the shared query when several threads call
        // this at the same time.
        synchronized (this) {
            if (question_UserResponsesQuery == null) {
                QueryBuilder<UserResponse> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is replaced per call.
                queryBuilder.where(Properties.QuestionId.eq(null));
                question_UserResponsesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the query, so setting the
        // parameter here cannot change the query another thread is running.
        Query<UserResponse> query = question_UserResponsesQuery.forCurrentThread();
        // Index 0 is the placeholder reserved by eq(null) when the query was built.
        query.setParameter(0, questionId);
        // Returns an empty list when no response refers to questionId.
        return query.list();
    }

}
