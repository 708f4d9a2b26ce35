package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

/**
 * A survey (project, style, land or an architect evaluation) with its questions. The same class
 * is used for the three surveys of a Template and for the evaluation survey of an Architect.
 */
@Entity
public class Survey {

    /*Local database id (this is not the rest id)*/
    @Id(autoincrement = true)
    private Long idSurvey;

    /**
     * Comes from remote database
     */
    @JsonProperty("id")
    private Long idBackendSurvey;

    private String survey_type;

    /**
     * Filled by Jackson from the JSON "questions" array, or loaded from the database on the first
     * call of getQuestions. A null value means not loaded yet.
     */
    @ToMany(referencedJoinProperty = "surveyId")
    private List<Question> questions;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SurveyDao myDao;

    public Survey(Long idSurvey, Long idBackendSurvey, String survey_type) {
        this.idSurvey = idSurvey;
        this.idBackendSurvey = idBackendSurvey;
        this.survey_type = survey_type;
    }

    public Survey() {
    }

    @JsonIgnore
    public Long getIdSurvey() {
        return idSurvey;
    }

    public void setIdSurvey(Long idSurvey) {
        this.idSurvey = idSurvey;
    }

    public Long getIdBackendSurvey() {
        return idBackendSurvey;
    }

    public void setIdBackendSurvey(Long idBackendSurvey) {
        this.idBackendSurvey = idBackendSurvey;
    }

    public String getSurvey_type() {
        return survey_type;
    }

    public void setSurvey_type(String survey_type) {
        this.survey_type = survey_type;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Question> getQuestions() {
        if (questions == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            QuestionDao targetDao = daoSession.getQuestionDao();
            // Questions are looked up by the local idSurvey, not the backend id.
            List<Question> questionsNew = targetDao._querySurvey_Questions(idSurvey);
            synchronized (this) {
                if (questions == null) {
                    questions = questionsNew;
                }
            }
        }
        return questions;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetQuestions() {
        questions = null;
    }

    /**
     * The questions held in memory (parsed from JSON or loaded by getQuestions), without any
     * database access. Null until one of those has happened.
     */
    @JsonIgnore
    public List<Question> getLocalQuestions() {
        return questions;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSurveyDao() : null;
    }
}
