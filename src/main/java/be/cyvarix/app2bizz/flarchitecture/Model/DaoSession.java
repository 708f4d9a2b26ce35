/*
 * Builds and holds one greenDAO data-access object for each of nineteen entity types, all working
 * on the one database passed in. The constructor clones each type's template DaoConfig from the
 * given map and gives the clone an identity scope of the requested kind. It then builds the DAO on
 * that clone and this session, and registers the DAO under its entity class in the base session.
 * The clones are the state a DAO and this session share: the DAO caches entities in its config's
 * identity scope, and clear() empties those same scopes. Callers then fetch the DAOs through the
 * getters.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningSection;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningSectionDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.LandSurvey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.LandSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.ProjectSurvey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.ProjectSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.QuestionDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Response;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.ResponseDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.StyleSurvey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.StyleSurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.SurveyDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.TemplateDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponseDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Workshop;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.WorkshopDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends greenDAO's AbstractDaoSession, which keeps the database and the class-to-DAO map that
 * the generic session calls use; every field here is final and set once in the constructor.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the template configs; each holds the identity scope shared with the
     * DAO built from it, which is how clear() reaches that DAO's cache.
     */
    private final DaoConfig addressDaoConfig;
    private final DaoConfig applicationDaoConfig;
    private final DaoConfig architectDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig documentDaoConfig;
    private final DaoConfig documentCategoryDaoConfig;
    private final DaoConfig memberDaoConfig;
    private final DaoConfig personDaoConfig;
    private final DaoConfig beginningSectionDaoConfig;
    private final DaoConfig landSurveyDaoConfig;
    private final DaoConfig projectSurveyDaoConfig;
    private final DaoConfig questionDaoConfig;
    private final DaoConfig responseDaoConfig;
    private final DaoConfig styleSurveyDaoConfig;
    private final DaoConfig surveyDaoConfig;
    private final DaoConfig templateDaoConfig;
    private final DaoConfig userResponseDaoConfig;
    private final DaoConfig workshopDaoConfig;
    /**
     * One DAO per entity, created once in the constructor; each getter returns the same instance
     * for the whole life of the session.
     */
    private final AddressDao addressDao;
    private final ApplicationDao applicationDao;
    private final ArchitectDao architectDao;
    private final CategoryDao categoryDao;
    private final ContactDao contactDao;
    private final DocumentDao documentDao;
    private final DocumentCategoryDao documentCategoryDao;
    private final MemberDao memberDao;
    private final PersonDao personDao;
    private final BeginningSectionDao beginningSectionDao;
    private final LandSurveyDao landSurveyDao;
    private final ProjectSurveyDao projectSurveyDao;
    private final QuestionDao questionDao;
    private final ResponseDao responseDao;
    private final StyleSurveyDao styleSurveyDao;
    private final SurveyDao surveyDao;
    private final TemplateDao templateDao;
    private final UserResponseDao userResponseDao;
    private final WorkshopDao workshopDao;

    /**
     * daoConfigMap must hold an entry for each of the nineteen DAO classes: a missing key makes
     * get return null and the clone call throw NullPointerException, so no session is built. The
     * map's own configs are not given a scope; only the clones are.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to the base session; Java requires this call first, before any field
        // is set.
        super(db);
        // Cloning keeps this session's identity scope apart from the template in the map, so two
        // sessions built from one map do not share cached entities. initIdentityScope must run
        // before the DAO is built, because the DAO takes its cache from the config it is given.
        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        applicationDaoConfig = daoConfigMap.get(ApplicationDao.class).clone();
        applicationDaoConfig.initIdentityScope(type);

        architectDaoConfig = daoConfigMap.get(ArchitectDao.class).clone();
        architectDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        documentDaoConfig = daoConfigMap.get(DocumentDao.class).clone();
        documentDaoConfig.initIdentityScope(type);

        documentCategoryDaoConfig = daoConfigMap.get(DocumentCategoryDao.class).clone();
        documentCategoryDaoConfig.initIdentityScope(type);

        memberDaoConfig = daoConfigMap.get(MemberDao.class).clone();
        memberDaoConfig.initIdentityScope(type);

        personDaoConfig = daoConfigMap.get(PersonDao.class).clone();
        personDaoConfig.initIdentityScope(type);

        // From here the configs belong to the entity types of the Project package imported above;
        // the clone-then-scope steps are the same.
        beginningSectionDaoConfig = daoConfigMap.get(BeginningSectionDao.class).clone();
        beginningSectionDaoConfig.initIdentityScope(type);

        landSurveyDaoConfig = daoConfigMap.get(LandSurveyDao.class).clone();
        landSurveyDaoConfig.initIdentityScope(type);

        projectSurveyDaoConfig = daoConfigMap.get(ProjectSurveyDao.class).clone();
        projectSurveyDaoConfig.initIdentityScope(type);

        questionDaoConfig = daoConfigMap.get(QuestionDao.class).clone();
        questionDaoConfig.initIdentityScope(type);

        responseDaoConfig = daoConfigMap.get(ResponseDao.class).clone();
        responseDaoConfig.initIdentityScope(type);

        styleSurveyDaoConfig = daoConfigMap.get(StyleSurveyDao.class).clone();
        styleSurveyDaoConfig.initIdentityScope(type);

        surveyDaoConfig = daoConfigMap.get(SurveyDao.class).clone();
        surveyDaoConfig.initIdentityScope(type);

        templateDaoConfig = daoConfigMap.get(TemplateDao.class).clone();
        templateDaoConfig.initIdentityScope(type);

        userResponseDaoConfig = daoConfigMap.get(UserResponseDao.class).clone();
        userResponseDaoConfig.initIdentityScope(type);

        workshopDaoConfig = daoConfigMap.get(WorkshopDao.class).clone();
        workshopDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope; passing this gives each DAO its
        // session, through which it can reach the other DAOs.
        addressDao = new AddressDao(addressDaoConfig, this);
        applicationDao = new ApplicationDao(applicationDaoConfig, this);
        architectDao = new ArchitectDao(architectDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        documentDao = new DocumentDao(documentDaoConfig, this);
        documentCategoryDao = new DocumentCategoryDao(documentCategoryDaoConfig, this);
        memberDao = new MemberDao(memberDaoConfig, this);
        personDao = new PersonDao(personDaoConfig, this);
        beginningSectionDao = new BeginningSectionDao(beginningSectionDaoConfig, this);
        landSurveyDao = new LandSurveyDao(landSurveyDaoConfig, this);
        projectSurveyDao = new ProjectSurveyDao(projectSurveyDaoConfig, this);
        questionDao = new QuestionDao(questionDaoConfig, this);
        responseDao = new ResponseDao(responseDaoConfig, this);
        styleSurveyDao = new StyleSurveyDao(styleSurveyDaoConfig, this);
        surveyDao = new SurveyDao(surveyDaoConfig, this);
        templateDao = new TemplateDao(templateDaoConfig, this);
        userResponseDao = new UserResponseDao(userResponseDaoConfig, this);
        workshopDao = new WorkshopDao(workshopDaoConfig, this);

        // Registration maps each entity class to its DAO, so base-session calls such as
        // insert(entity) or load(Class, key) pick the DAO by the entity's class; an entity class
        // left out here would find no DAO in those calls.
        registerDao(Address.class, addressDao);
        registerDao(Application.class, applicationDao);
        registerDao(Architect.class, architectDao);
        registerDao(Category.class, categoryDao);
        registerDao(Contact.class, contactDao);
        registerDao(Document.class, documentDao);
        registerDao(DocumentCategory.class, documentCategoryDao);
        registerDao(Member.class, memberDao);
        registerDao(Person.class, personDao);
        registerDao(BeginningSection.class, beginningSectionDao);
        registerDao(LandSurvey.class, landSurveyDao);
        registerDao(ProjectSurvey.class, projectSurveyDao);
        registerDao(Question.class, questionDao);
        registerDao(Response.class, responseDao);
        registerDao(StyleSurvey.class, styleSurveyDao);
        registerDao(Survey.class, surveyDao);
        registerDao(Template.class, templateDao);
        registerDao(UserResponse.class, userResponseDao);
        registerDao(Workshop.class, workshopDao);
    }

    /**
     * Drops every cached entity from all nineteen identity scopes while the DAOs stay usable, so
     * the next load of a key reads the row from the database again instead of returning an object
     * already held. Objects handed out before the call are not touched, so a later load of the
     * same key gives a new instance that is not == to the old one.
     */
    public void clear() {
        addressDaoConfig.clearIdentityScope();
        applicationDaoConfig.clearIdentityScope();
        architectDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        documentDaoConfig.clearIdentityScope();
        documentCategoryDaoConfig.clearIdentityScope();
        memberDaoConfig.clearIdentityScope();
        personDaoConfig.clearIdentityScope();
        beginningSectionDaoConfig.clearIdentityScope();
        landSurveyDaoConfig.clearIdentityScope();
        projectSurveyDaoConfig.clearIdentityScope();
        questionDaoConfig.clearIdentityScope();
        responseDaoConfig.clearIdentityScope();
        styleSurveyDaoConfig.clearIdentityScope();
        surveyDaoConfig.clearIdentityScope();
        templateDaoConfig.clearIdentityScope();
        userResponseDaoConfig.clearIdentityScope();
        workshopDaoConfig.clearIdentityScope();
    }

    /**
     * Plain accessor, like those below: it returns the DAO created in the constructor, which is
     * never null once construction has finished.
     */
    public AddressDao getAddressDao() {
        return addressDao;
    }

    public ApplicationDao getApplicationDao() {
        return applicationDao;
    }

    public ArchitectDao getArchitectDao() {
        return architectDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public DocumentDao getDocumentDao() {
        return documentDao;
    }

    public DocumentCategoryDao getDocumentCategoryDao() {
        return documentCategoryDao;
    }

    public MemberDao getMemberDao() {
        return memberDao;
    }

    public PersonDao getPersonDao() {
        return personDao;
    }

    /**
     * Accessors from here return the DAOs for the Project package's entity types.
     */
    public BeginningSectionDao getBeginningSectionDao() {
        return beginningSectionDao;
    }

    public LandSurveyDao getLandSurveyDao() {
        return landSurveyDao;
    }

    public ProjectSurveyDao getProjectSurveyDao() {
        return projectSurveyDao;
    }

    public QuestionDao getQuestionDao() {
        return questionDao;
    }

    public ResponseDao getResponseDao() {
        return responseDao;
    }

    public StyleSurveyDao getStyleSurveyDao() {
        return styleSurveyDao;
    }

    public SurveyDao getSurveyDao() {
        return surveyDao;
    }

    public TemplateDao getTemplateDao() {
        return templateDao;
    }

    public UserResponseDao getUserResponseDao() {
        return userResponseDao;
    }

    public WorkshopDao getWorkshopDao() {
        return workshopDao;
    }

}
