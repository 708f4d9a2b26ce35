/*
 * Maps Architect objects to and from rows of the ARCHITECT table. bindValues writes an entity into
 * an insert or update statement, and readEntity builds or refills an entity from a cursor row. The
 * column order in Properties, createTable, the bind positions and the read offsets must all agree.
 * attachEntity gives each loaded entity the session, so its lazy getters can look up the address,
 * evaluation and members. Deep loading runs one SELECT that LEFT JOINs ADDRESS and SURVEY, so an
 * architect comes back with both relations already set. It reads daoSession, so it needs the
 * two-argument constructor.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * DAO for table "ARCHITECT".
 */
public class ArchitectDao extends AbstractDao<Architect, Long> {

    public static final String TABLENAME = "ARCHITECT";

    /**
     * Properties of entity Architect.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must stay in step with the createTable column order and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Firstname = new Property(1, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(2, String.class, "lastname", false, "LASTNAME");
        public final static Property Email = new Property(3, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
        public final static Property Website = new Property(5, String.class, "website", false, "WEBSITE");
        public final static Property Company = new Property(6, String.class, "company", false, "COMPANY");
        public final static Property PresentationText = new Property(7, String.class, "presentationText", false, "PRESENTATION_TEXT");
        public final static Property CoverPath = new Property(8, String.class, "coverPath", false, "COVER_PATH");
        public final static Property Primary_color = new Property(9, String.class, "primary_color", false, "PRIMARY_COLOR");
        public final static Property Secondary_color = new Property(10, String.class, "secondary_color", false, "SECONDARY_COLOR");
        /**
         * The five manage rights are primitive booleans, so their columns are NOT NULL and every
         * row has a value. On read, getShort() != 0 makes any nonzero stored value true.
         */
        public final static Property Can_manage_contacts = new Property(11, boolean.class, "can_manage_contacts", false, "CAN_MANAGE_CONTACTS");
        public final static Property Can_manage_documents = new Property(12, boolean.class, "can_manage_documents", false, "CAN_MANAGE_DOCUMENTS");
        public final static Property Can_manage_counters = new Property(13, boolean.class, "can_manage_counters", false, "CAN_MANAGE_COUNTERS");
        public final static Property Can_manage_projects = new Property(14, boolean.class, "can_manage_projects", false, "CAN_MANAGE_PROJECTS");
        public final static Property Can_manage_applications = new Property(15, boolean.class, "can_manage_applications", false, "CAN_MANAGE_APPLICATIONS");
        /**
         * Can_evaluate is a Boolean and so keeps three states: true, false, and null when the
         * backend gave none. Null is written as SQL NULL and read back as null.
         */
        public final static Property Can_evaluate = new Property(16, Boolean.class, "can_evaluate", false, "CAN_EVALUATE");
        /**
         * The deep join matches this value against ADDRESS._id.
         */
        public final static Property AddressId = new Property(17, Long.class, "addressId", false, "ADDRESS_ID");
        /**
         * The deep join matches this local survey id against SURVEY._id.
         */
        public final static Property SurveyId = new Property(18, Long.class, "surveyId", false, "SURVEY_ID");
    }

    /**
     * This stays null when the one-argument constructor is used. attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;


    public ArchitectDao(DaoConfig config) {
        super(config);
    }

    public ArchitectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite uses the INTEGER PRIMARY KEY _id as the rowid, so an insert with a null id lets
        // SQLite choose the key. The column order here fixes the 0-based indexes that readEntity
        // uses.
        db.execSQL("CREATE TABLE " + constraint + "\"ARCHITECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIRSTNAME\" TEXT," + // 1: firstname
                "\"LASTNAME\" TEXT," + // 2: lastname
                "\"EMAIL\" TEXT," + // 3: email
                "\"PHONE\" TEXT," + // 4: phone
                "\"WEBSITE\" TEXT," + // 5: website
                "\"COMPANY\" TEXT," + // 6: company
                "\"PRESENTATION_TEXT\" TEXT," + // 7: presentationText
                "\"COVER_PATH\" TEXT," + // 8: coverPath
                "\"PRIMARY_COLOR\" TEXT," + // 9: primary_color
                "\"SECONDARY_COLOR\" TEXT," + // 10: secondary_color
                "\"CAN_MANAGE_CONTACTS\" INTEGER NOT NULL ," + // 11: can_manage_contacts
                "\"CAN_MANAGE_DOCUMENTS\" INTEGER NOT NULL ," + // 12: can_manage_documents
                "\"CAN_MANAGE_COUNTERS\" INTEGER NOT NULL ," + // 13: can_manage_counters
                "\"CAN_MANAGE_PROJECTS\" INTEGER NOT NULL ," + // 14: can_manage_projects
                "\"CAN_MANAGE_APPLICATIONS\" INTEGER NOT NULL ," + // 15: can_manage_applications
                "\"CAN_EVALUATE\" INTEGER," + // 16: can_evaluate
                "\"ADDRESS_ID\" INTEGER," + // 17: addressId
                "\"SURVEY_ID\" INTEGER);"); // 18: surveyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent raises no error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARCHITECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Architect entity) {
        // Null fields are skipped rather than bound, so the bindings are cleared first; otherwise a
        // value from the previous entity would stay on the reused statement.
        stmt.clearBindings();

        // Bind positions are 1-based, so each property is bound at its ordinal plus one. For
        // example, id (ordinal 0) goes to position 1 and surveyId (ordinal 18) to position 19.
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

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(6, website);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }

        String presentationText = entity.getPresentationText();
        if (presentationText != null) {
            stmt.bindString(8, presentationText);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(9, coverPath);
        }

        String primary_color = entity.getPrimary_color();
        if (primary_color != null) {
            stmt.bindString(10, primary_color);
        }

        String secondary_color = entity.getSecondary_color();
        if (secondary_color != null) {
            stmt.bindString(11, secondary_color);
        }
        // Primitive booleans are always bound as 1 or 0, which matches their NOT NULL columns.
        stmt.bindLong(12, entity.getCan_manage_contacts() ? 1L: 0L);
        stmt.bindLong(13, entity.getCan_manage_documents() ? 1L: 0L);
        stmt.bindLong(14, entity.getCan_manage_counters() ? 1L: 0L);
        stmt.bindLong(15, entity.getCan_manage_projects() ? 1L: 0L);
        stmt.bindLong(16, entity.getCan_manage_applications() ? 1L: 0L);

        // A null can_evaluate is left unbound, and the cleared binding stores NULL, which keeps
        // the unknown state.
        Boolean can_evaluate = entity.getCan_evaluate();
        if (can_evaluate != null) {
            stmt.bindLong(17, can_evaluate ? 1L: 0L);
        }

        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(18, addressId);
        }

        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(19, surveyId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Architect entity) {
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

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(5, phone);
        }

        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(6, website);
        }

        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(7, company);
        }

        String presentationText = entity.getPresentationText();
        if (presentationText != null) {
            stmt.bindString(8, presentationText);
        }

        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(9, coverPath);
        }

        String primary_color = entity.getPrimary_color();
        if (primary_color != null) {
            stmt.bindString(10, primary_color);
        }

        String secondary_color = entity.getSecondary_color();
        if (secondary_color != null) {
            stmt.bindString(11, secondary_color);
        }
        stmt.bindLong(12, entity.getCan_manage_contacts() ? 1L: 0L);
        stmt.bindLong(13, entity.getCan_manage_documents() ? 1L: 0L);
        stmt.bindLong(14, entity.getCan_manage_counters() ? 1L: 0L);
        stmt.bindLong(15, entity.getCan_manage_projects() ? 1L: 0L);
        stmt.bindLong(16, entity.getCan_manage_applications() ? 1L: 0L);

        Boolean can_evaluate = entity.getCan_evaluate();
        if (can_evaluate != null) {
            stmt.bindLong(17, can_evaluate ? 1L: 0L);
        }

        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(18, addressId);
        }

        Long surveyId = entity.getSurveyId();
        if (surveyId != null) {
            stmt.bindLong(19, surveyId);
        }
    }

    @Override
    protected final void attachEntity(Architect entity) {
        super.attachEntity(entity);
        // The session lets the entity resolve its relations lazily.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. offset moves that block when the row
        // comes from a wider select.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Architect readEntity(Cursor cursor, int offset) {
        // Columns are read 0-based from offset, in Properties order. Each nullable column is
        // checked with isNull first, so SQL NULL becomes null and not a number or an empty value.
        Architect entity = new Architect( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstname
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phone
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // website
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // company
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // presentationText
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // coverPath
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // primary_color
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // secondary_color
                cursor.getShort(offset + 11) != 0, // can_manage_contacts
                cursor.getShort(offset + 12) != 0, // can_manage_documents
                cursor.getShort(offset + 13) != 0, // can_manage_counters
                cursor.getShort(offset + 14) != 0, // can_manage_projects
                cursor.getShort(offset + 15) != 0, // can_manage_applications
                cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // can_evaluate
                cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // addressId
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18) // surveyId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Architect entity, int offset) {
        // This overwrites every column field of an existing instance. It does not touch the
        // address or evaluation objects already held; getAddress compares addressId with its
        // resolved key, so a changed ADDRESS_ID makes the next getAddress load again.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWebsite(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompany(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPresentationText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCoverPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPrimary_color(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSecondary_color(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCan_manage_contacts(cursor.getShort(offset + 11) != 0);
        entity.setCan_manage_documents(cursor.getShort(offset + 12) != 0);
        entity.setCan_manage_counters(cursor.getShort(offset + 13) != 0);
        entity.setCan_manage_projects(cursor.getShort(offset + 14) != 0);
        entity.setCan_manage_applications(cursor.getShort(offset + 15) != 0);
        // setCan_evaluate gets null for a NULL column, which keeps the three states.
        entity.setCan_evaluate(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setAddressId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setSurveyId(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Architect entity, long rowId) {
        // After insert the entity takes the rowid SQLite returned. That equals _id for this
        // INTEGER PRIMARY KEY table, so an architect inserted with a null id learns its new key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Architect entity) {
        // A null entity gives a null key. hasKey below has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Architect entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Holds the deep SELECT text, which getSelectDeep builds on first use.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        // Built once: it depends only on the column lists.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Each column is prefixed with its table alias, so names shared by the three tables,
            // such as _id, do not clash.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The Address block (T0) and the Survey block (T1) are appended in the order
            // loadCurrentDeep reads them.
            SqlUtils.appendColumns(builder, "T0", daoSession.getAddressDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getSurveyDao().getAllColumns());
            // LEFT JOINs keep the architect when a foreign id is null or points to no row; the
            // related object is then null.
            builder.append(" FROM ARCHITECT T");
            // Example: an architect whose ADDRESS_ID is 7 is joined to the ADDRESS row whose _id
            // is 7.
            builder.append(" LEFT JOIN ADDRESS T0 ON T.\"ADDRESS_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN SURVEY T1 ON T.\"SURVEY_ID\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or another clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Architect loadCurrentDeep(Cursor cursor, boolean lock) {
        // The architect block starts at column 0, and lock is passed on from the caller.
        Architect entity = loadCurrent(cursor, 0, lock);
        // Architect columns first, then the Address columns, then the Survey columns.
        int offset = getAllColumns().length;

        // The Address columns start right after the architect's 19 columns, that is at offset 19.
        Address address = loadCurrentOther(daoSession.getAddressDao(), cursor, offset);
        // setAddress copies the loaded address's id into addressId and marks it resolved, so
        // getAddress does not query again. When no address was joined, addressId becomes null on
        // this instance.
        entity.setAddress(address);
        // Example: with an Address block of n columns, the Survey block starts at 19 + n.
        offset += daoSession.getAddressDao().getAllColumns().length;

        Survey evaluation = loadCurrentOther(daoSession.getSurveyDao(), cursor, offset);
        // setEvaluation sets surveyId from the survey's getIdSurvey() and marks it resolved. A
        // missing survey likewise sets surveyId to null.
        entity.setEvaluation(evaluation);

        return entity;
    }

    public Architect loadDeep(Long key) {
        // Loading deep by key requires exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // This adds T."_id"=?, so the key is matched on the architect table and not on the joined
        // ones.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string argument for the single placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A single key that returns more than one row is treated as an error, and the row
                // count is given in the message.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single row is loaded outside any batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Architect objects. */
    public List<Architect> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Architect> list = new ArrayList<Architect>(count);

        // An empty cursor gives back the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch, so each row is loaded with
            // lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                // reserveRoom prepares the scope for count entries before the loop adds them.
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // The unlock is in finally, so a row that throws does not leave the identity
                    // scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<Architect> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Architect> queryDeep(String where, String... selectionArg) {
        // where is appended as is after the deep SELECT's trailing space, so it should begin with
        // a clause such as WHERE. Architect columns must carry the alias T, for example WHERE
        // T."EMAIL"=? with the email as the argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
