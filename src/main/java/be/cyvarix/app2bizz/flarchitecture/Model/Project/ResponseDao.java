/*
 * Stores Response entities as rows of the RESPONSE SQLite table through greenDAO's AbstractDao,
 * with a Long key in _id, following the same column order rule as its Properties ordinals. Field i
 * is bound to statement parameter i+1 on write and read from cursor column offset+i. POSITION is a
 * primitive int, so it is always bound and its column is NOT NULL, while null object fields leave
 * their columns NULL. QUESTION_ID ties each response to a question and drives the one cached
 * query, which is built once under the DAO's lock and copied per calling thread.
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
 * DAO for table "RESPONSE".
*/
public class ResponseDao extends AbstractDao<Response, Long> {

    /**
     * Must match the table name written in createTable and dropTable.
     */
    public static final String TABLENAME = "RESPONSE";

    /**
     * Properties of entity Response.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key mapped to _id; ordinal 0 is the column readKey reads.
         */
        public final static Property IdResponse = new Property(0, Long.class, "idResponse", true, "_id");
        public final static Property IdBackendResponse = new Property(1, Long.class, "idBackendResponse", false, "ID_BACKEND_RESPONSE");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        /**
         * Primitive int property: always bound, never null, stored in a NOT NULL column.
         */
        public final static Property Position = new Property(3, int.class, "position", false, "POSITION");
        public final static Property Value_text = new Property(4, String.class, "value_text", false, "VALUE_TEXT");
        /**
         * Column compared by the cached question query below; ordinal 5 means bind parameter 6.
         */
        public final static Property QuestionId = new Property(5, Long.class, "questionId", false, "QUESTION_ID");
    }

    /**
     * Null until the first call of the query method, then shared by all threads.
     */
    private Query<Response> question_ResponsesQuery;

    public ResponseDao(DaoConfig config) {
        super(config);
    }
    
    public ResponseDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; no field here keeps it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true, an existing table is left as is and no error is raised.
        db.execSQL("CREATE TABLE " + constraint + "\"RESPONSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idResponse
                "\"ID_BACKEND_RESPONSE\" INTEGER," + // 1: idBackendResponse
                "\"IMAGE\" TEXT," + // 2: image
                "\"POSITION\" INTEGER NOT NULL ," + // 3: position
                "\"VALUE_TEXT\" TEXT," + // 4: value_text
                "\"QUESTION_ID\" INTEGER);"); // 5: questionId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RESPONSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Response entity) {
        // Clearing the reused statement makes an unbound null field store NULL instead of the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so SQLite assigns the rowid on insert.
        Long idResponse = entity.getIdResponse();
        if (idResponse != null) {
            stmt.bindLong(1, idResponse);
        }
 
        Long idBackendResponse = entity.getIdBackendResponse();
        if (idBackendResponse != null) {
            stmt.bindLong(2, idBackendResponse);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        // Bound with no null check, since getPosition gives a primitive value; e.g. position 2 is
        // stored as 2.
        stmt.bindLong(4, entity.getPosition());
 
        String value_text = entity.getValue_text();
        if (value_text != null) {
            stmt.bindString(5, value_text);
        }
 
        // A null questionId stores NULL, so the response is not linked to any question.
        Long questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindLong(6, questionId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Response entity) {
        // Must stay in step with the DatabaseStatement overload: same values, same parameter
        // numbers.
        stmt.clearBindings();
 
        Long idResponse = entity.getIdResponse();
        if (idResponse != null) {
            stmt.bindLong(1, idResponse);
        }
 
        Long idBackendResponse = entity.getIdBackendResponse();
        if (idBackendResponse != null) {
            stmt.bindLong(2, idBackendResponse);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        stmt.bindLong(4, entity.getPosition());
 
        String value_text = entity.getValue_text();
        if (value_text != null) {
            stmt.bindString(5, value_text);
        }
 
        Long questionId = entity.getQuestionId();
        if (questionId != null) {
            stmt.bindLong(6, questionId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's column offset; SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Response readEntity(Cursor cursor, int offset) {
        // The constructor takes values in property order; position is read with getInt, matching
        // the int it was bound from.
        Response entity = new Response( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idResponse
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendResponse
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // value_text
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // questionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Response entity, int offset) {
        // Refreshes an existing instance in place with the same mapping as the constructor path.
        entity.setIdResponse(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendResponse(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPosition(cursor.getInt(offset + 3));
        entity.setValue_text(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuestionId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Response entity, long rowId) {
        // Copies the new rowid into idResponse so the instance now refers to its stored row.
        entity.setIdResponse(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Response entity) {
        // Returns null for a null entity; hasKey below needs a non-null entity.
        if(entity != null) {
            return entity.getIdResponse();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Response entity) {
        // A response counts as having a key only once idResponse is set, either by the caller or
        // after insert.
        return entity.getIdResponse() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "responses" to-many relationship of Question. */
    public List<Response> _queryQuestion_Responses(Long questionId) {
        // Locking on the DAO keeps the lazy build to a single query even when threads race.
        synchronized (this) {
            if (question_ResponsesQuery == null) {
                QueryBuilder<Response> queryBuilder = queryBuilder();
                // The eq(null) value is only a placeholder for parameter 0, which each call sets.
                queryBuilder.where(Properties.QuestionId.eq(null));
                question_ResponsesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps this call's parameter apart from other threads using the same
        // cached query.
        Query<Response> query = question_ResponsesQuery.forCurrentThread();
        query.setParameter(0, questionId);
        // Returns all responses whose QUESTION_ID equals questionId, e.g. 7 gives every row stored
        // with QUESTION_ID 7, or an empty list; a null id matches nothing, since SQL equality with
        // NULL is never true.
        return query.list();
    }

}
