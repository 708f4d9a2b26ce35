/*
 * Starts crash reporting, preferences and the Facebook SDK once per process, then opens the
 * greenDAO database and keeps one session in static fields so any screen can read and write
 * entities through the static helpers below. Every helper goes through daoSession, so none of them
 * may be called before onCreate has run. A template is stored as a tree of three surveys with
 * their questions and responses, a workshop and beginning sections. The tree is written
 * parent-first so each child can take its parent's generated key. Progress percentages count
 * stored user responses per question, plus workshop and person fields for a whole template.
 */
package be.cyvarix.app2bizz.flarchitecture;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Application;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.Model.DaoMaster;
import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;
import be.cyvarix.app2bizz.flarchitecture.Model.Document;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.Model.MemberDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.Model.PersonDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningSection;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.QuestionDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Response;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponse;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.UserResponseDao;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Workshop;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

public class ArchitectApplication extends MultiDexApplication {

    /**
     * Set in onCreate and returned by getContext, which therefore yields null until the
     * application has been created.
     */
    private static ArchitectApplication sApplication;
    /**
     * Shared by every helper in this class; its cached entities are what clearAllTables and the
     * removeUserResponse methods clear or detach.
     */
    public static DaoSession daoSession;
    /**
     * Kept so that clearAllTables can reach the same database file the session was opened on.
     */
    public static DaoMaster.DevOpenHelper mOpenHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // getContext returns null until this assignment has run.
        sApplication = this;
        PreferencesHelper.initialize(this);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so local data does not survive a schema upgrade.
        mOpenHelper = new DaoMaster.DevOpenHelper(this, "architectes.db", null);
        // Opens the database synchronously during startup; the session created here lives for the
        // whole process.
        daoSession = new DaoMaster(mOpenHelper.getWritableDatabase()).newSession();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before any class from a secondary dex file is loaded.
        MultiDex.install(base);
    }

    public static Context getContext() {
        return sApplication;
    }

    /*
    *
    * Database getters and setters
    *
     */

    public static List<Contact> getDBContacts() {
        return daoSession.getContactDao().loadAll();
    }

    public static List<Category> getDBCategories() {
        return daoSession.getCategoryDao().loadAll();
    }

    public static Architect getDBArchitect() {
        // The key comes from the stored preferences; greenDAO returns null when no row has that
        // id.
        return daoSession.getArchitectDao().load(PreferencesHelper.getInstance().getArchitectId());
    }

    /**
     * Returns only the members linked to the given architect, or an empty list when there are
     * none.
     */
    public static List<Member> getDBMembers(Long architectId) {
        return daoSession.getMemberDao().queryBuilder()
                .where(MemberDao.Properties.ArchitectId.eq(architectId))
                .list();
    }

    public static List<Document> getDBDocuments() {
        return daoSession.getDocumentDao().loadAll();
    }

    public static List<DocumentCategory> getDBDocumentCategories() {
        return daoSession.getDocumentCategoryDao().loadAll();
    }

    public static Survey getDBSurveyById(Long surveyId) {
        return daoSession.getSurveyDao().load(surveyId);
    }

    public static void setDBDocumentCategories(List<DocumentCategory> documentCategoryList) {
        // Rows whose key already exists are replaced and the whole list is written in one
        // transaction, so saving the same list again overwrites instead of duplicating.
        daoSession.getDocumentCategoryDao().insertOrReplaceInTx(documentCategoryList);
    }

    public static void setDBDocuments(List<Document> documentList) {
        daoSession.getDocumentDao().insertOrReplaceInTx(documentList);
    }

    public static List<Template> getDBTemplates() {
        return daoSession.getTemplateDao().loadAll();
    }

    /**
     * Writes the whole template tree and returns the template's row id. Each survey is inserted
     * before its questions so its generated key can be set on them, and the template is inserted
     * last so all four foreign keys are already filled. The land, project and style surveys must
     * all be non-null.
     */
    public static Long setDBTemplate(Template template) {
        // Set before the insert so that the timestamp is stored with the row.
        template.setLastUpdatedTime(System.currentTimeMillis());
        Log.d("ITWLog", "setDBTemplate: " + System.currentTimeMillis());
        Long landId;
        Long projectId;
        Long styleId;
        landId = addDBSurvey(template.getLocalLandSurvey());
        List<Question> questionLandList = template.getLocalLandSurvey().getLocalQuestions();

        addDBQuestions(landId, questionLandList);
        projectId = addDBSurvey(template.getLocalProjectSurvey());
        List<Question> questionProjectList = template.getLocalProjectSurvey().getLocalQuestions();

        addDBQuestions(projectId, questionProjectList);

        styleId = addDBSurvey(template.getLocalStyleSurvey());
        List<Question> questionStyleList = template.getLocalStyleSurvey().getLocalQuestions();

        addDBQuestions(styleId, questionStyleList);

        // An empty workshop is always created, so every stored template has one to hold contact
        // details later.
        Workshop workshop = new Workshop();

        Long workshopId = addDBWorkshop(workshop);

        template.setStyleSurveyId(styleId);
        template.setProjectSurveyId(projectId);
        template.setLandSurveyId(landId);
        template.setWorkshopId(workshopId);

        // Returns the generated or existing key, which the beginning sections need next.
        Long id = daoSession.getTemplateDao().insertOrReplace(template);

        // Must come after the template insert because the sections store the template's key; the
        // list must not be null.
        addDBBeginningSections(template.getLocalBeginningSection(), id);


        return id;

    }

    public static void updateTemplate(Template template) {
        daoSession.getTemplateDao().update(template);
    }

    public static Long addDBWorkshop(Workshop workshop) {
        return daoSession.insertOrReplace(workshop);
    }

    public static Template getDBTemplate(Long id) {
        // loadDeep also loads the joined to-one entities in the same query, which
        // getPercentageFromQuestions relies on to reach the workshop; the result is null for an
        // unknown id.
        return daoSession.getTemplateDao().loadDeep(id);
    }

    /**
     * Stamps every section with the template key first, then inserts them all in one transaction.
     */
    public static void addDBBeginningSections(List <BeginningSection> beginningSectionList, Long templateId) {
        for (BeginningSection beginningSection : beginningSectionList) {
            beginningSection.setTemplateId(templateId);
        }
        daoSession.getBeginningSectionDao().insertInTx(beginningSectionList);
    }

    public static Long addDBSurvey(Survey survey) {
        return daoSession.getSurveyDao().insert(survey);
    }

    public static Long addDBQuestion(Question question) {
        return daoSession.getQuestionDao().insert(question);
    }

    /**
     * For each question the survey key is set, the question is inserted, and the returned key is
     * copied onto its responses before they are inserted. Each question's responses are written in
     * a separate transaction.
     */
    public static void addDBQuestions(Long id, List<Question> questionList) {

        for (Question question : questionList) {
            question.setSurveyId(id);


            Long questionId = addDBQuestion(question);
            List<Response> responseList = question.getResponses();
            for (Response response : responseList) {
                response.setQuestionId(questionId);
            }
            addDBResponses(responseList);
        }
    }

    /**
     * Gathers the three survey keys of the template and fetches all their questions with a single
     * IN query; the template must exist, or reading its ids fails.
     */
    public static List<Question> getQuestionsFromTemplate(Long id) {

        Template template = getDBTemplate(id);
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(template.getProjectSurveyId());
        ids.add(template.getLandSurveyId());
        ids.add(template.getStyleSurveyId());

        return daoSession.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.SurveyId.in(ids))
                .list();
    }

    public static List<Question> getQuestionsFromSurvey(Long id) {
        return daoSession.getQuestionDao().queryBuilder()
                .where(QuestionDao.Properties.SurveyId.eq(id))
                .list();
    }

    public static void addDBResponses(List<Response> responseList) {
        daoSession.getResponseDao().insertInTx(responseList);
    }


    public static List<Question> getDBQuestions() {
        return daoSession.getQuestionDao().loadAll();
    }

    public static List<Response> getDBResponses() {
        return daoSession.getResponseDao().loadAll();
    }

    public static Long addDBUserResponse(UserResponse userResponse) {
        return daoSession.getUserResponseDao().insert(userResponse);
    }

    public static void updateDBUserResponse(UserResponse userResponse) {
        daoSession.getUserResponseDao().update(userResponse);
    }

    /**
     * clear() empties the whole session cache, not only user responses, so entities loaded earlier
     * must be reloaded to see current data.
     */
    public static void removeUserResponse(Question question, Long id) {
        daoSession.getUserResponseDao().deleteByKey(id);
        daoSession.clear();
    }
    public static void removeUserResponse(Question question, UserResponse userResponse) {
        // Drops the question's cached response list so that its next access queries the database
        // again.
        question.resetResponses();
        daoSession.getUserResponseDao().delete(userResponse);
        // Detaching the cached surveys, user responses and questions makes later loads read fresh
        // rows instead of stale objects.
        daoSession.getSurveyDao().detachAll();
        daoSession.getUserResponseDao().detachAll();
        daoSession.getQuestionDao().detachAll();
    }

    public static List<UserResponse> getUserResponseFromQuestion(Long questionId) {
        return daoSession.getUserResponseDao().queryBuilder()
                .where(UserResponseDao.Properties.QuestionId.eq(questionId))
                .list();
    }

    /**
     * Counts the template's questions together with its workshop fields.
     */
    public static int getPercentageFromProject(Long templateId) {
        List <Question> listQuestions = getQuestionsFromTemplate(templateId);
        return getPercentageFromQuestions(listQuestions, true, templateId);
    }

    public static int getPercentageFromSurvey(Long surveyId) {
        List <Question> listQuestions = getQuestionsFromSurvey(surveyId);
        // A single survey has no workshop, so no template id is needed.
        return getPercentageFromQuestions(listQuestions, false, null);
    }

    /**
     * Returns answered items as a whole percentage of all items. Example: 10 questions with 6
     * answered, a workshop with only an email, and one person with only a first name give 8
     * answered out of 14, and 8 / 14 * 100 = 57.14 becomes 57.
     */
    public static int getPercentageFromQuestions(List<Question> listQuestions, boolean includeWorkshop, Long templateId) {
        int nbQuestionsAns = 0;
        int nbQuestionsTot = 0;
        nbQuestionsTot = listQuestions.size();
        for (Question question : listQuestions) {
            // Runs one query per question, so the cost grows with the number of questions.
            List<UserResponse> listUserResponse = daoSession.getUserResponseDao().queryBuilder().where(UserResponseDao.Properties.QuestionId.eq(question.getIdQuestion())).list();
            if (listUserResponse.size() > 0) {
                nbQuestionsAns++;
            } else if (question.getOther_value() != null && !question.getOther_value().isEmpty()) {
                nbQuestionsAns++;
            }
        }
        if (includeWorkshop) {
            Workshop workshop = getDBTemplate(templateId).getWorkshop();
            // Email and phone count as two items, each answered when it is non-empty.
            nbQuestionsTot += 2;
            if (workshop.getEmail() != null && !workshop.getEmail().isEmpty()) {
                nbQuestionsAns+=1;
            }
            if (workshop.getPhone() != null && !workshop.getPhone().isEmpty()) {
                nbQuestionsAns+=1;
            }

            List <Person> listPersons = getPersonsFromWorkshop(workshop.getId());
            for (Person person : listPersons) {
                // Each person adds two items, the first name and the last name.
                nbQuestionsTot+=2;
                if (person.getFirstname() != null && !person.getFirstname().isEmpty()) {
                    nbQuestionsAns+=1;
                }
                if (person.getLastname() != null && !person.getLastname().isEmpty()) {
                    nbQuestionsAns+=1;
                }
            }
        }
        // With no items at all, 0 / 0 gives NaN and the int cast turns it into 0; the cast
        // truncates, so 99.9 becomes 99.
        float percentage = (float)nbQuestionsAns / (float) nbQuestionsTot * 100;
        return (int)percentage;
    }

    public static List<Person> getPersonsFromWorkshop(Long workshopId) {
        return daoSession.getPersonDao().queryBuilder().where(PersonDao.Properties.WorkshopId.eq(workshopId)).list();
    }

    public static Long addDBPerson(Person person) {
        // A person whose key already exists is overwritten, and one without a key is inserted;
        // either way its key is returned.
        return daoSession.getPersonDao().insertOrReplace(person);
    }

    public static void removePersonFromId(Long id) {
        daoSession.getPersonDao().deleteByKey(id);
    }

    public static List<Application> getDBApplications() {
        return daoSession.getApplicationDao().loadAll();
    }

    public static void addDBApplications(List<Application> applicationList) {
        daoSession.getApplicationDao().insertOrReplaceInTx(applicationList);
    }

    public static void updateDBQuestion(Question question) {
        daoSession.getQuestionDao().update(question);
    }

    public static void updateDBCategory(DocumentCategory category) {
        daoSession.getDocumentCategoryDao().update(category);
    }

    public static void updateDBContactCategory(Category category) {
        daoSession.getCategoryDao().update(category);
    }

    public static void clearAllTables() {
        // Drops and then recreates every table, erasing all local data while keeping the schema,
        // and empties the session's cache of the entities loaded before.
        DaoMaster.dropAllTables(mOpenHelper.getWritableDb(), true);
        DaoMaster.createAllTables(mOpenHelper.getWritableDb(), true);
        daoSession.clear();
    }

    public static void removeContactFromId(long id) {
        daoSession.getContactDao().deleteByKey(id);
    }

    public static void removeDocumentFromId(long id) {
        daoSession.getDocumentDao().deleteByKey(id);
    }
}
