/*
 * Stores Question entities as rows of the QUESTION SQLite table through greenDAO's AbstractDao,
 * keyed by a Long held in the _id column. The ordinals in Properties fix each field's column
 * position. createTable, both bindValues overloads, readKey and both readEntity methods all rely
 * on that one order: field i is written to statement parameter i+1 and read back from cursor
 * column offset+i. The three boolean fields are stored as integers 0 or 1, and null object fields
 * are left unbound so their columns become NULL. Four lazily built, cached queries fetch questions
 * by SURVEY_ID; each is created once under the DAO's lock and then copied per thread for each
 * call.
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
 * DAO for table "QUESTION".
*/
public class QuestionDao extends AbstractDao<Question, Long> {

    /**
     * Same table name that createTable and dropTable write into their SQL, so all three must be
     * changed together.
     */
    public static final String TABLENAME = "QUESTION";

    /**
     * Properties of entity Question.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key; its ordinal 0 is the cursor column that
         * readKey reads and the first parameter that bindValues fills.
         */
        public final static Property IdQuestion = new Property(0, Long.class, "idQuestion", true, "_id");
        public final static Property IdBackendQuestion = new Property(1, Long.class, "idBackendQuestion", false, "ID_BACKEND_QUESTION");
        /**
         * Primitive boolean properties like this one have NOT NULL columns, because bindValues
         * always binds them as 1 or 0.
         */
        public final static Property Other_option = new Property(2, boolean.class, "other_option", false, "OTHER_OPTION");
        public final static Property Other_value = new Property(3, String.class, "other_value", false, "OTHER_VALUE");
        public final static Property Comment_option = new Property(4, boolean.class, "comment_option", false, "COMMENT_OPTION");
        public final static Property Comment_value = new Property(5, String.class, "comment_value", false, "COMMENT_VALUE");
        public final static Property Image = new Property(6, String.class, "image", false, "IMAGE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Max_text = new Property(8, String.class, "max_text", false, "MAX_TEXT");
        public final static Property Min_text = new Property(9, String.class, "min_text", false, "MIN_TEXT");
        public final static Property Value_text = new Property(10, String.class, "value_text", false, "VALUE_TEXT");
        public final static Property Response_type = new Property(11, String.class, "response_type", false, "RESPONSE_TYPE");
        public final static Property Question = new Property(12, String.class, "question", false, "QUESTION");
        public final static Property Mandatory = new Property(13, boolean.class, "mandatory", false, "MANDATORY");
        public final static Property Explanation_text = new Property(14, String.class, "explanation_text", false, "EXPLANATION_TEXT");
        public final static Property Photo = new Property(15, String.class, "photo", false, "PHOTO");
        /**
         * Column matched by all four relationship queries; ordinal 16 makes it bind parameter 17
         * and cursor column offset+16.
         */
        public final static Property SurveyId = new Property(16, Long.class, "surveyId", false, "SURVEY_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity hands this value to every
     * entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * These four cached queries start as null, are built on first use inside synchronized(this),
     * and are then reused by every later call on any thread.
     */
    private Query<Question> landSurvey_QuestionsQuery;
    private Query<Question> projectSurvey_QuestionsQuery;
    private Query<Question> styleSurvey_QuestionsQuery;
    private Query<Question> survey_QuestionsQuery;

    public QuestionDao(DaoConfig config) {
        super(config);
    }
    
    public QuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, this prefix lets the statement run on a database that already has
        // the table without raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. In SQLite an INTEGER PRIMARY KEY
        // column aliases the rowid, so an insert that leaves _id unbound gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: idQuestion
                "\"ID_BACKEND_QUESTION\" INTEGER," + // 1: idBackendQuestion
                "\"OTHER_OPTION\" INTEGER NOT NULL ," + // 2: other_option
                "\"OTHER_VALUE\" TEXT," + // 3: other_value
                "\"COMMENT_OPTION\" INTEGER NOT NULL ," + // 4: comment_option
                "\"COMMENT_VALUE\" TEXT," + // 5: comment_value
                "\"IMAGE\" TEXT," + // 6: image
                "\"TITLE\" TEXT," + // 7: title
                "\"MAX_TEXT\" TEXT," + // 8: max_text
                "\"MIN_TEXT\" TEXT," + // 9: min_text
                "\"VALUE_TEXT\" TEXT," + // 10: value_text
                "\"RESPONSE_TYPE\" TEXT," + // 11: response_type
                "\"QUESTION\" TEXT," + // 12: question
                "\"MANDATORY\" INTEGER NOT NULL ," + // 13: mandatory
                "\"EXPLANATION_TEXT\" TEXT," + // 14: explanation_text
                "\"PHOTO\" TEXT," + // 15: photo
                "\"SURVEY_ID\" INTEGER);"); // 16: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Question entity) {
        // Clearing is needed because the statement is reused; without it, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id stays unbound, so the insert stores NULL in _id, SQLite picks the rowid, and
        // updateKeyAfterInsert copies it back into the entity.
        Long idQuestion = entity.getIdQuestion();
        if (idQuestion != null) {
            stmt.bindLong(1, idQuestion);
        }
 
        Long idBackendQuestion = entity.getIdBackendQuestion();
        if (idBackendQuestion != null) {
            stmt.bindLong(2, idBackendQuestion);
        }
        // true is stored as 1 and false as 0; readEntity turns them back with != 0, so a stored 1
        // reads back as true.
        stmt.bindLong(3, entity.getOther_option() ? 1L: 0L);
 
        String other_value = entity.getOther_value();
        if (other_value != null) {
            stmt.bindString(4, other_value);
        }
        stmt.bindLong(5, entity.getComment_option() ? 1L: 0L);
 
        String comment_value = entity.getComment_value();
        if (comment_value != null) {
            stmt.bindString(6, comment_value);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String max_text = entity.getMax_text();
        if (max_text != null) {
            stmt.bindString(9, max_text);
        }
 
        String min_text = entity.getMin_text();
        if (min_text != null) {
            stmt.bindString(10, min_text);
        }
 
        String value_text = entity.getValue_text();
        if (value_text != null) {
            stmt.bindString(11, value_text);
        }
 
        String response_type = entity.getResponse_type();
        if (response_type != null) {
            stmt.bindString(12, response_type);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(13, question);
        }
        stmt.bindLong(14, entity.getMandatory() ? 1L: 0L);
 
        String explanation_text = entity.getExplanation_text();
        if (explanation_text != null) {
            stmt.bindString(15, explanation_text);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(16, photo);
        }
 
        // A question with a null surveyId is stored with a NULL SURVEY_ID.
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(17, surveyId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Question entity) {
        // Overload for the plain Android statement type; it must bind the same values to the same
        // positions as the DatabaseStatement version above, or the two write paths would store
        // different rows.
        stmt.clearBindings();
 
        Long idQuestion = entity.getIdQuestion();
        if (idQuestion != null) {
            stmt.bindLong(1, idQuestion);
        }
 
        Long idBackendQuestion = entity.getIdBackendQuestion();
        if (idBackendQuestion != null) {
            stmt.bindLong(2, idBackendQuestion);
        }
        stmt.bindLong(3, entity.getOther_option() ? 1L: 0L);
 
        String other_value = entity.getOther_value();
        if (other_value != null) {
            stmt.bindString(4, other_value);
        }
        stmt.bindLong(5, entity.getComment_option() ? 1L: 0L);
 
        String comment_value = entity.getComment_value();
        if (comment_value != null) {
            stmt.bindString(6, comment_value);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String max_text = entity.getMax_text();
        if (max_text != null) {
            stmt.bindString(9, max_text);
        }
 
        String min_text = entity.getMin_text();
        if (min_text != null) {
            stmt.bindString(10, min_text);
        }
 
        String value_text = entity.getValue_text();
        if (value_text != null) {
            stmt.bindString(11, value_text);
        }
 
        String response_type = entity.getResponse_type();
        if (response_type != null) {
            stmt.bindString(12, response_type);
        }
 
        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(13, question);
        }
        stmt.bindLong(14, entity.getMandatory() ? 1L: 0L);
 
        String explanation_text = entity.getExplanation_text();
        if (explanation_text != null) {
            stmt.bindString(15, explanation_text);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(16, photo);
        }
 
        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(17, surveyId);
        }
    }

    @Override
    protected final void attachEntity(Question entity) {
        // The base attach runs first, and then the entity receives the session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; column offset+0 is _id,
        // and SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Question readEntity(Cursor cursor, int offset) {
        // Arguments follow the property order; for example, a row with OTHER_OPTION 1 and
        // MANDATORY 0 gives other_option true and mandatory false.
        Question entity = new Question( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idQuestion
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // idBackendQuestion
            cursor.getShort(offset + 2) != 0, // other_option
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // other_value
            cursor.getShort(offset + 4) != 0, // comment_option
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // comment_value
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // max_text
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // min_text
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // value_text
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // response_type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // question
            cursor.getShort(offset + 13) != 0, // mandatory
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // explanation_text
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // photo
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // surveyId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Question entity, int offset) {
        // Overwrites every field of an existing instance with the same column mapping as the
        // constructor path above, including setting null where the column is NULL.
        entity.setIdQuestion(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdBackendQuestion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOther_option(cursor.getShort(offset + 2) != 0);
        entity.setOther_value(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setComment_option(cursor.getShort(offset + 4) != 0);
        entity.setComment_value(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMax_text(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMin_text(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setValue_text(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setResponse_type(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setQuestion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMandatory(cursor.getShort(offset + 13) != 0);
        entity.setExplanation_text(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPhoto(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSurveyId(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Question entity, long rowId) {
        // The rowid from the insert becomes idQuestion, so later updates and deletes of this
        // instance target the new row.
        entity.setIdQuestion(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Question entity) {
        // A null entity gives a null key rather than failing here; hasKey below has no such check
        // and needs a non-null entity.
        if(entity != null) {
            return entity.getIdQuestion();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Question entity) {
        return entity.getIdQuestion() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on Question rows.
        return true;
    }
    
    /** Internal query to resolve the "questions" to-many relationship of LandSurvey. */
    public List<Question> _queryLandSurvey_Questions(Long surveyId) {
        // The DAO instance serves as the lock, so two threads calling at once still build only one
        // query.
        synchronized (this) {
            if (landSurvey_QuestionsQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                // The eq(null) value is a placeholder for parameter 0, which each call replaces
                // through setParameter.
                queryBuilder.where(Properties.SurveyId.eq(null));
                landSurvey_QuestionsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by this thread, so setting the parameter here cannot
        // change a query that another thread is running.
        Query<Question> query = landSurvey_QuestionsQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        // Returns every row whose SURVEY_ID equals surveyId, e.g. surveyId 5 gives all questions
        // stored with SURVEY_ID 5, or an empty list when none match.
        return query.list();
    }

    /** Internal query to resolve the "questions" to-many relationship of ProjectSurvey. */
    public List<Question> _queryProjectSurvey_Questions(Long surveyId) {
        synchronized (this) {
            if (projectSurvey_QuestionsQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                // Same condition as the other three relationship queries: only SURVEY_ID is
                // compared, so all four methods return the same rows for the same id.
                queryBuilder.where(Properties.SurveyId.eq(null));
                projectSurvey_QuestionsQuery = queryBuilder.build();
            }
        }
        Query<Question> query = projectSurvey_QuestionsQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        return query.list();
    }

    /** Internal query to resolve the "questions" to-many relationship of StyleSurvey. */
    public List<Question> _queryStyleSurvey_Questions(Long surveyId) {
        synchronized (this) {
            if (styleSurvey_QuestionsQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SurveyId.eq(null));
                styleSurvey_QuestionsQuery = queryBuilder.build();
            }
        }
        Query<Question> query = styleSurvey_QuestionsQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        return query.list();
    }

    /** Internal query to resolve the "questions" to-many relationship of Survey. */
    public List<Question> _querySurvey_Questions(Long surveyId) {
        synchronized (this) {
            if (survey_QuestionsQuery == null) {
                QueryBuilder<Question> queryBuilder = queryBuilder();
                // In SQL a comparison with NULL never matches, so a null surveyId yields an empty
                // list.
                queryBuilder.where(Properties.SurveyId.eq(null));
                survey_QuestionsQuery = queryBuilder.build();
            }
        }
        Query<Question> query = survey_QuestionsQuery.forCurrentThread();
        query.setParameter(0, surveyId);
        return query.list();
    }

}
