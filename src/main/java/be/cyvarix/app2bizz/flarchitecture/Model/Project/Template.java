package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class Template {


    @Id(autoincrement = true)
    private Long idTemplate;
    @JsonProperty("id")
    private Long backEndId;
    private boolean isSent = false;
    @JsonIgnore
    private long backendSentId;
    private String title;
    private String template_type;

    private Long projectSurveyId;
    private Long styleSurveyId;
    private Long landSurveyId;
    private Long workshopId;
    private Long userId;
    private Long lastUpdatedTime;
    @ToOne(joinProperty = "projectSurveyId")
    private Survey project_survey;
    @ToOne(joinProperty = "styleSurveyId")
    private Survey style_survey;
    @ToOne(joinProperty = "landSurveyId")
    private Survey land_survey;
    @ToOne(joinProperty = "workshopId")
    private Workshop workshop;

    @ToMany(joinProperties = {
            @JoinProperty(name = "idTemplate", referencedName = "templateId")
    })
    private List<BeginningSection> start_text_sections;
    /** Session used to resolve relations. */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    @Generated(hash = 82641195)
    private transient TemplateDao myDao;
    @Generated(hash = 1547434140)
    private transient Long project_survey__resolvedKey;
    @Generated(hash = 1047553917)
    private transient Long style_survey__resolvedKey;
    @Generated(hash = 1995917137)
    private transient Long land_survey__resolvedKey;
    @Generated(hash = 1657722579)
    private transient Long workshop__resolvedKey;
    @Transient
    private int position;

    @Generated(hash = 1482409825)
    public Template(Long idTemplate, Long backEndId, long backendSentId, String title, String template_type,
            Long projectSurveyId, Long styleSurveyId, Long landSurveyId, Long workshopId, Long userId,
            boolean isSent, Long lastUpdatedTime) {
        this.idTemplate = idTemplate;
        this.backEndId = backEndId;
        this.backendSentId = backendSentId;
        this.title = title;
        this.template_type = template_type;
        this.projectSurveyId = projectSurveyId;
        this.styleSurveyId = styleSurveyId;
        this.landSurveyId = landSurveyId;
        this.workshopId = workshopId;
        this.userId = userId;
        this.isSent = isSent;
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @Generated(hash = 1814849228)
    public Template() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate_type() {
        return template_type;
    }

    public void setTemplate_type(String template_type) {
        this.template_type = template_type;
    }

    @JsonIgnore
    public Long getProjectSurveyId() {
        return projectSurveyId;
    }

    public void setProjectSurveyId(Long projectSurveyId) {
        this.projectSurveyId = projectSurveyId;
    }

    @JsonIgnore
    public Long getStyleSurveyId() {
        return styleSurveyId;
    }

    public void setStyleSurveyId(Long styleSurveyId) {
        this.styleSurveyId = styleSurveyId;
    }

    @JsonIgnore
    public Long getLandSurveyId() {
        return landSurveyId;
    }

    public void setLandSurveyId(Long landSurveyId) {
        this.landSurveyId = landSurveyId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1248981831)
    public Survey getProject_survey() {
        Long __key = this.projectSurveyId;
        if (project_survey__resolvedKey == null || !project_survey__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey project_surveyNew = targetDao.load(__key);
            synchronized (this) {
                project_survey = project_surveyNew;
                project_survey__resolvedKey = __key;
            }
        }
        return project_survey;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 1279609255)
    public Survey getStyle_survey() {
        Long __key = this.styleSurveyId;
        if (style_survey__resolvedKey == null || !style_survey__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey style_surveyNew = targetDao.load(__key);
            synchronized (this) {
                style_survey = style_surveyNew;
                style_survey__resolvedKey = __key;
            }
        }
        return style_survey;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Generated(hash = 798882937)
    public Survey getLand_survey() {
        Long __key = this.landSurveyId;
        if (land_survey__resolvedKey == null || !land_survey__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey land_surveyNew = targetDao.load(__key);
            synchronized (this) {
                land_survey = land_surveyNew;
                land_survey__resolvedKey = __key;
            }
        }
        return land_survey;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1251565539)
    public List<BeginningSection> getStart_text_sections() {
        if (start_text_sections == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BeginningSectionDao targetDao = daoSession.getBeginningSectionDao();
            List<BeginningSection> start_text_sectionsNew = targetDao
                    ._queryTemplate_Start_text_sections(idTemplate);
            synchronized (this) {
                if (start_text_sections == null) {
                    start_text_sections = start_text_sectionsNew;
                }
            }
        }
        return start_text_sections;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 324786964)
    public synchronized void resetStart_text_sections() {
        start_text_sections = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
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
    @Generated(hash = 1942392019)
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
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 107042573)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTemplateDao() : null;
    }

    @JsonIgnore
    public Long getIdTemplate() {
        return idTemplate;
    }

    public void setIdTemplate(Long idTemplate) {
        this.idTemplate = idTemplate;
    }

    public Long getBackEndId() {
        return backEndId;
    }

    public void setBackEndId(Long backEndId) {
        this.backEndId = backEndId;
    }

    @JsonIgnore
    public Survey getLocalProjectSurvey(){
        return project_survey;
    }

    @JsonIgnore
    public Survey getLocalStyleSurvey(){
        return style_survey;
    }

    @JsonIgnore
    public Survey getLocalLandSurvey(){
        return land_survey;
    }

    @JsonIgnore
    public List<BeginningSection> getLocalBeginningSection(){
        return start_text_sections;
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1592206025)
    public void setProject_survey(Survey project_survey) {
        synchronized (this) {
            this.project_survey = project_survey;
            projectSurveyId = project_survey == null ? null : project_survey.getIdSurvey();
            project_survey__resolvedKey = projectSurveyId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 320755373)
    public void setStyle_survey(Survey style_survey) {
        synchronized (this) {
            this.style_survey = style_survey;
            styleSurveyId = style_survey == null ? null : style_survey.getIdSurvey();
            style_survey__resolvedKey = styleSurveyId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1191299500)
    public void setLand_survey(Survey land_survey) {
        synchronized (this) {
            this.land_survey = land_survey;
            landSurveyId = land_survey == null ? null : land_survey.getIdSurvey();
            land_survey__resolvedKey = landSurveyId;
        }
    }

    @Generated(hash = 1321238137)
    public Workshop getWorkshop() {
        Long __key = this.workshopId;
        if (workshop__resolvedKey == null || !workshop__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkshopDao targetDao = daoSession.getWorkshopDao();
            Workshop workshopNew = targetDao.load(__key);
            synchronized (this) {
                workshop = workshopNew;
                workshop__resolvedKey = __key;
            }
        }
        return workshop;
    }

    @JsonIgnore
    public int getPosition() {
        return position;
    }

    public void setPosition(int position){
        this.position = position;
    }

    @JsonIgnore
    public Long getWorkshopId() {
        return workshopId;
    }

    public void setWorkshopId(Long workshopId) {
        this.workshopId = workshopId;
    }

    @Generated(hash = 1940948950)
    public void setWorkshop(Workshop workshop) {
        synchronized (this) {
            this.workshop = workshop;
            workshopId = workshop == null ? null : workshop.getId();
            workshop__resolvedKey = workshopId;
        }
    }

    @JsonIgnore
    public Long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public void setLastUpdatedTime(Long lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    @JsonIgnore
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public boolean getIsSent() {
        return isSent;
    }

    public void setIsSent(boolean sent) {
        isSent = sent;
    }

    public long getBackendSentId() {
        return backendSentId;
    }

    public void setBackEndSentId(long backendSentId) {
        this.backendSentId = backendSentId;
    }

    public void setBackendSentId(long backendSentId) {
        this.backendSentId = backendSentId;
    }
}
