/*
 * Ties the schema's nineteen DAOs to one database, and the same list of DAOs appears in
 * createAllTables, dropAllTables and the constructor. On first open, an OpenHelper builds the
 * tables. Constructing a DaoMaster on the open database registers each DAO class, and each
 * newSession call hands those configurations to a fresh DaoSession. SCHEMA_VERSION is given to
 * both the master and the helpers, so the helper's stored version decides when onUpgrade runs.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningSectionDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.LandSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.ProjectSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.QuestionDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.ResponseDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.StyleSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.SurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.TemplateDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponseDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.WorkshopDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs. Every DAO that DaoSession builds is registered
 * here and has its table created and dropped here; a DAO missing from the constructor makes
 * DaoSession fail, one missing from createAllTables has no table.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the database file; raising it
     * triggers onUpgrade, which in DevOpenHelper discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Every table takes the same ifNotExists flag; onCreate passes false, so a table already
        // present there raises an error.
        AddressDao.createTable(db, ifNotExists);
        ApplicationDao.createTable(db, ifNotExists);
        ArchitectDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        DocumentDao.createTable(db, ifNotExists);
        DocumentCategoryDao.createTable(db, ifNotExists);
        MemberDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        BeginningSectionDao.createTable(db, ifNotExists);
        LandSurveyDao.createTable(db, ifNotExists);
        ProjectSurveyDao.createTable(db, ifNotExists);
        QuestionDao.createTable(db, ifNotExists);
        ResponseDao.createTable(db, ifNotExists);
        StyleSurveyDao.createTable(db, ifNotExists);
        SurveyDao.createTable(db, ifNotExists);
        TemplateDao.createTable(db, ifNotExists);
        UserResponseDao.createTable(db, ifNotExists);
        WorkshopDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // dropAllTables is given true by DevOpenHelper, so it runs even when some tables are
        // absent.
        AddressDao.dropTable(db, ifExists);
        ApplicationDao.dropTable(db, ifExists);
        ArchitectDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        DocumentDao.dropTable(db, ifExists);
        DocumentCategoryDao.dropTable(db, ifExists);
        MemberDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        BeginningSectionDao.dropTable(db, ifExists);
        LandSurveyDao.dropTable(db, ifExists);
        ProjectSurveyDao.dropTable(db, ifExists);
        QuestionDao.dropTable(db, ifExists);
        ResponseDao.dropTable(db, ifExists);
        StyleSurveyDao.dropTable(db, ifExists);
        SurveyDao.dropTable(db, ifExists);
        TemplateDao.dropTable(db, ifExists);
        UserResponseDao.dropTable(db, ifExists);
        WorkshopDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase and delegates to the
     * Database constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration reads the DAO's TABLENAME and Properties into a DaoConfig that
        // DaoSession clones.
        registerDaoClass(AddressDao.class);
        registerDaoClass(ApplicationDao.class);
        registerDaoClass(ArchitectDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(DocumentDao.class);
        registerDaoClass(DocumentCategoryDao.class);
        registerDaoClass(MemberDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(BeginningSectionDao.class);
        registerDaoClass(LandSurveyDao.class);
        registerDaoClass(ProjectSurveyDao.class);
        registerDaoClass(QuestionDao.class);
        registerDaoClass(ResponseDao.class);
        registerDaoClass(StyleSurveyDao.class);
        registerDaoClass(SurveyDao.class);
        registerDaoClass(TemplateDao.class);
        registerDaoClass(UserResponseDao.class);
        registerDaoClass(WorkshopDao.class);
    }

    /**
     * Each call builds a new DaoSession over the same database and registered configurations,
     * using a session-wide identity scope.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Passing IdentityScopeType.None gives a session that keeps no entity cache.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // The helper receives SCHEMA_VERSION, so the platform calls onCreate for a new file
            // and onUpgrade when the stored version is lower; subclasses supply onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // On a brand-new file no table exists yet, so creation without IF NOT EXISTS cannot
            // collide.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every stored row is lost, whatever the two version numbers are: the tables are
            // dropped with ifExists true, then onCreate rebuilds them empty.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
