package be.cyvarix.app2bizz.flarchitecture.Model;

import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.SurveyDao;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.ToMany;
import org.greenrobot.greendao.annotation.ToOne;
import org.greenrobot.greendao.annotation.Transient;

/**
 * The architect the user is linked to (GET users/{architectId}): identity, branding colours, the
 * rights that decide which tabs are shown, an address, the team members and the evaluation survey.
 * The key is the backend id, the same value PreferencesHelper keeps as the architect id.
 * <p>
 * From JSON, "address" and "evaluation" go through setAddress / setEvaluation and "members" fills
 * the members field directly, so the local getters work on a parsed architect before it is
 * attached; once stored and loaded back, the same getters resolve the relations from the
 * database.
 */
@Entity
public class Architect {
    @Id
    private Long id;
    private String firstname;
    private String lastname;
    private String email;
    private String phone;
    private String website;
    private String company;
    private String presentationText;
    private String coverPath;
    private String primary_color;
    private String secondary_color;
    private boolean can_manage_contacts;
    private boolean can_manage_documents;
    private boolean can_manage_counters;
    private boolean can_manage_projects;
    private boolean can_manage_applications;
    private Boolean can_evaluate;

    /*Address id, the backend id of the address*/
    private Long addressId;
    /*Evaluation survey id from local database (this is not restid)*/
    private Long surveyId;

    @ToOne(joinProperty = "addressId")
    private Address address;

    @ToOne(joinProperty = "surveyId")
    private Survey evaluation;

    @ToMany(referencedJoinProperty = "architectId")
    private List<Member> members;

    /**
     * Kept in memory only.
     */
    @Transient
    private boolean focused;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ArchitectDao myDao;

    private transient Long address__resolvedKey;

    private transient Long evaluation__resolvedKey;

    public Architect(Long id, String firstname, String lastname, String email, String phone, String website,
            String company, String presentationText, String coverPath, String primary_color,
            String secondary_color, boolean can_manage_contacts, boolean can_manage_documents,
            boolean can_manage_counters, boolean can_manage_projects, boolean can_manage_applications,
            Boolean can_evaluate, Long addressId, Long surveyId) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.phone = phone;
        this.website = website;
        this.company = company;
        this.presentationText = presentationText;
        this.coverPath = coverPath;
        this.primary_color = primary_color;
        this.secondary_color = secondary_color;
        this.can_manage_contacts = can_manage_contacts;
        this.can_manage_documents = can_manage_documents;
        this.can_manage_counters = can_manage_counters;
        this.can_manage_projects = can_manage_projects;
        this.can_manage_applications = can_manage_applications;
        this.can_evaluate = can_evaluate;
        this.addressId = addressId;
        this.surveyId = surveyId;
    }

    public Architect() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstname() {
        return this.firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return this.lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return this.website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPresentationText() {
        return this.presentationText;
    }

    public void setPresentationText(String presentationText) {
        this.presentationText = presentationText;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPrimary_color() {
        return this.primary_color;
    }

    public void setPrimary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    public String getSecondary_color() {
        return this.secondary_color;
    }

    public void setSecondary_color(String secondary_color) {
        this.secondary_color = secondary_color;
    }

    public boolean getCan_manage_contacts() {
        return this.can_manage_contacts;
    }

    public void setCan_manage_contacts(boolean can_manage_contacts) {
        this.can_manage_contacts = can_manage_contacts;
    }

    public boolean getCan_manage_documents() {
        return this.can_manage_documents;
    }

    public void setCan_manage_documents(boolean can_manage_documents) {
        this.can_manage_documents = can_manage_documents;
    }

    public boolean getCan_manage_counters() {
        return this.can_manage_counters;
    }

    public void setCan_manage_counters(boolean can_manage_counters) {
        this.can_manage_counters = can_manage_counters;
    }

    public boolean getCan_manage_projects() {
        return this.can_manage_projects;
    }

    public void setCan_manage_projects(boolean can_manage_projects) {
        this.can_manage_projects = can_manage_projects;
    }

    public boolean getCan_manage_applications() {
        return this.can_manage_applications;
    }

    public void setCan_manage_applications(boolean can_manage_applications) {
        this.can_manage_applications = can_manage_applications;
    }

    /**
     * Null when the backend did not say.
     */
    public Boolean getCan_evaluate() {
        return this.can_evaluate;
    }

    public void setCan_evaluate(Boolean can_evaluate) {
        this.can_evaluate = can_evaluate;
    }

    @JsonIgnore
    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    @JsonIgnore
    public Long getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * To-one relationship, resolved on first access. A null addressId has nothing to load, so the
     * address given through setAddress is returned as it is.
     */
    @Keep
    public Address getAddress() {
        Long __key = this.addressId;
        if (__key != null && (address__resolvedKey == null || !address__resolvedKey.equals(__key))) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AddressDao targetDao = daoSession.getAddressDao();
            Address addressNew = targetDao.load(__key);
            synchronized (this) {
                address = addressNew;
                address__resolvedKey = __key;
            }
        }
        return address;
    }

    /**
     * Sets the address and keeps addressId in sync with it; JSON "address" arrives here.
     */
    public void setAddress(Address address) {
        synchronized (this) {
            this.address = address;
            addressId = address == null ? null : address.getId();
            address__resolvedKey = addressId;
        }
    }

    /**
     * Same address as getAddress; on an architect parsed from JSON and not yet stored, the parsed
     * one.
     */
    @JsonIgnore
    public Address getArchitectAddress() {
        if (daoSession == null) {
            return address;
        }
        return getAddress();
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Survey getEvaluation() {
        Long __key = this.surveyId;
        if (evaluation__resolvedKey == null || !evaluation__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SurveyDao targetDao = daoSession.getSurveyDao();
            Survey evaluationNew = targetDao.load(__key);
            synchronized (this) {
                evaluation = evaluationNew;
                evaluation__resolvedKey = __key;
            }
        }
        return evaluation;
    }

    /**
     * Sets the evaluation survey and keeps surveyId in sync with its local id; JSON "evaluation"
     * arrives here, with no local id yet.
     */
    public void setEvaluation(Survey evaluation) {
        synchronized (this) {
            this.evaluation = evaluation;
            surveyId = evaluation == null ? null : evaluation.getIdSurvey();
            evaluation__resolvedKey = surveyId;
        }
    }

    /**
     * The evaluation survey as parsed or as last set, without a database lookup.
     */
    @JsonIgnore
    public Survey getLocalEvaluation() {
        return evaluation;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Member> getMembers() {
        if (members == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MemberDao targetDao = daoSession.getMemberDao();
            List<Member> membersNew = targetDao._queryArchitect_Members(id);
            synchronized (this) {
                if (members == null) {
                    members = membersNew;
                }
            }
        }
        return members;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMembers() {
        members = null;
    }

    /**
     * Same list as getMembers; on an architect parsed from JSON and not yet stored, the parsed list
     * (null when the JSON had none).
     */
    @JsonIgnore
    public List<Member> getArchitectMembers() {
        if (members == null && daoSession != null) {
            return getMembers();
        }
        return members;
    }

    public synchronized void setArchitectMembers(List<Member> members) {
        this.members = members;
    }

    /**
     * Points every member at this architect, so that they are found again by
     * MemberDao.Properties.ArchitectId once stored.
     */
    public void setMembersArchitectId() {
        if (members != null) {
            for (Member member : members) {
                member.setArchitectId(id);
            }
        }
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
        myDao = daoSession != null ? daoSession.getArchitectDao() : null;
    }
}
