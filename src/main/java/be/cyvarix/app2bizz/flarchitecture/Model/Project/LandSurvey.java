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
 * Land survey entity, same structure as Survey, stored in its own table LAND_SURVEY.
 */
@Entity
public class LandSurvey {

    /*Local database id (this is not the rest id)*/
    @Id(autoincrement = true)
    private Long idLand;

    /**
     * Comes from remote database
     */
    @JsonProperty("id")
    private Long idBackendLand;

    private String survey_type;

    /**
     * Loaded from the database on the first call of getQuestions. A null value means not loaded
     * yet.
     */
    @ToMany(referencedJoinProperty = "surveyId")
    private List<Question> questions;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LandSurveyDao myDao;

    public LandSurvey(Long idLand, Long idBackendLand, String survey_type) {
        this.idLand = idLand;
        this.idBackendLand = idBackendLand;
        this.survey_type = survey_type;
    }

    public LandSurvey() {
    }

    @JsonIgnore
    public Long getIdLand() {
        return idLand;
    }

    public void setIdLand(Long idLand) {
        this.idLand = idLand;
    }

    public Long getIdBackendLand() {
        return idBackendLand;
    }

    public void setIdBackendLand(Long idBackendLand) {
        this.idBackendLand = idBackendLand;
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
            // Questions are looked up by the local idLand, not the backend id.
            List<Question> questionsNew = targetDao._queryLandSurvey_Questions(idLand);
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
        myDao = daoSession != null ? daoSession.getLandSurveyDao() : null;
    }
}
