/*
 * Holds one survey question: local and backend ids (the backend id maps from JSON "id"), display
 * texts, option flags and the local id of its survey. As a greenDAO entity, once __setDaoSession
 * attaches a session, delete, refresh and update go through QuestionDao, and getResponses and
 * getUserResponses query related rows by idQuestion on first use and cache them until reset. As a
 * Parcelable, writeToParcel and the Parcel constructor must handle fields in the same order.
 * userResponses also holds lists set by setLocalUserResponses, which getUserResponses then returns
 * without a query.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import android.os.Parcel;
import android.os.Parcelable;

import be.cyvarix.app2bizz.flarchitecture.Model.DaoSession;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Question entity stored in the database with greendao
 */
public class Question implements Parcelable {
    private Long idQuestion;

    /**
     * Comes from remote database
     */
    @JsonProperty("id")
    private Long idBackendQuestion;

    private boolean other_option;

    private String other_value;

    private boolean otherClicked;

    private boolean comment_option;

    private String comment_value;

    private String image;

    private String title;

    private String max_text;

    private String min_text;

    private String value_text;

    private String response_type;

    private String question;

    private boolean mandatory;

    private String explanation_text;

    private String photo;


    /**
     * The user's local responses
     */
    private List<UserResponse> userResponses;


    /*Surveyid from local database (this is not restid)*/
    private Long surveyId;

    /** Used for active entity operations. */
    private transient QuestionDao myDao;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not loaded; getResponses fills it on the first call and resetResponses clears it
     * again.
     */
    private List<Response> responses = null;

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Response> getResponses() {
        // This check runs without a lock, so the query below only happens while the list is
        // unloaded.
        if (responses == null) {
            final DaoSession daoSession = this.daoSession;
            // A Question made with new has no session, so reaching this point throws unless the
            // list was already filled.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ResponseDao targetDao = daoSession.getResponseDao();
            // The query runs outside the lock; if two threads race, both may query, but the
            // re-check below keeps only the first result.
            List<Response> responsesNew = targetDao._queryQuestion_Responses(idQuestion);
            synchronized (this) {
                if(responses == null) {
                    responses = responsesNew;
                }
            }
        }
            return responses;
    }

    /**
     * Set this user's local responses
     * @param userResponses
     */
    public void setLocalUserResponses(List<UserResponse> userResponses) {
        // A non-null list makes getUserResponses return it without querying; null makes the next
        // getUserResponses call query the database.
        this.userResponses = userResponses;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetResponses() {
        responses = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Set only by __setDaoSession, and only when the session is non-null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }



    /**
     * Leaves otherClicked false and both relation lists null, so the lists are loaded lazily on
     * first access.
     */
    public Question(Long idQuestion, Long idBackendQuestion, boolean other_option, String other_value,
            boolean comment_option, String comment_value, String image, String title, String max_text,
            String min_text, String value_text, String response_type, String question, boolean mandatory,
            String explanation_text, String photo, Long surveyId) {
        this.idQuestion = idQuestion;
        this.idBackendQuestion = idBackendQuestion;
        this.other_option = other_option;
        this.other_value = other_value;
        this.comment_option = comment_option;
        this.comment_value = comment_value;
        this.image = image;
        this.title = title;
        this.max_text = max_text;
        this.min_text = min_text;
        this.value_text = value_text;
        this.response_type = response_type;
        this.question = question;
        this.mandatory = mandatory;
        this.explanation_text = explanation_text;
        this.photo = photo;
        this.surveyId = surveyId;
    }

    /**
     * All fields keep their defaults: ids and texts are null and flags are false.
     */
    public Question() {
    }

    /**
     * Get other option, bool to indicate if question can be other
     * @return Boolean
     */
    public boolean getOther_option() {
        return this.other_option;
    }

    /**
     * Set other option
     * @param other_option
     */
    public void setOther_option(boolean other_option) {
        this.other_option = other_option;
    }

    /**
     * Get comment option, bool to indicate if question can have a comment
     * @return Boolean
     */
    public boolean getComment_option() {
        return this.comment_option;
    }

    /**
     * Set comment option
     * @param comment_option
     */
    public void setComment_option(boolean comment_option) {
        this.comment_option = comment_option;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMax_text() {
        return this.max_text;
    }

    public void setMax_text(String max_text) {
        this.max_text = max_text;
    }

    public String getMin_text() {
        return this.min_text;
    }

    public void setMin_text(String min_text) {
        this.min_text = min_text;
    }

    public String getValue_text() {
        return this.value_text;
    }

    public void setValue_text(String value_text) {
        this.value_text = value_text;
    }

    public String getResponse_type() {
        return this.response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean getMandatory() {
        return this.mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Set explanation text of the question
     * @param explanation
     */
    public void setExplanation(String explanation) {
        this.explanation_text = explanation;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Long getSurveyId() {
        return this.surveyId;
    }

    public void setSurveyId(Long surveyId) {
        this.surveyId = surveyId;
    }

    public Long getIdQuestion() {
        return idQuestion;
    }

    public void setIdQuestion(Long idQuestion) {
        this.idQuestion = idQuestion;
    }

    public Long getIdBackendQuestion() {
        return idBackendQuestion;
    }

    public void setIdBackendQuestion(Long idBackendQuestion) {
        this.idBackendQuestion = idBackendQuestion;
    }

    @JsonIgnore
    public List<UserResponse> getLocalUserResponses() {
        return userResponses;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used so null Longs survive; the Parcel constructor reads them back with
        // readValue.
        dest.writeValue(this.idQuestion);
        dest.writeValue(this.idBackendQuestion);
        // Booleans travel as one byte, 1 for true and 0 for false, and are read back as byte != 0.
        dest.writeByte(this.other_option ? (byte) 1 : (byte) 0);
        dest.writeByte(this.comment_option ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.title);
        dest.writeString(this.max_text);
        dest.writeString(this.min_text);
        dest.writeString(this.value_text);
        dest.writeString(this.response_type);
        dest.writeString(this.question);
        dest.writeByte(this.mandatory == false ? (byte) 0 : (byte) 1);
        dest.writeString(this.explanation_text);
        dest.writeString(this.photo);
        // Writes the cached responses, which may be null if they were never loaded; the reading
        // side fills a new list from this entry.
        dest.writeList(this.responses);
        // The fields from here on must be read in the same order: surveyId, other_value,
        // comment_value.
        dest.writeValue(this.surveyId);
        dest.writeString(this.other_value);
        dest.writeString(this.comment_value);
    }

    public String getExplanation_text() {
        return this.explanation_text;
    }

    public void setExplanation_text(String explanation_text) {
        this.explanation_text = explanation_text;
    }

    /**
     * Get user responses when user has clicked a answer or written a free text in a question
     * @return List of userResponses
     */
    public List<UserResponse> getUserResponses() {
        // Same lazy load as getResponses, but the list may already be non-null from
        // setLocalUserResponses.
        if (userResponses == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserResponseDao targetDao = daoSession.getUserResponseDao();
            // Uses the local idQuestion, not idBackendQuestion, to find the related rows.
            List<UserResponse> userResponsesNew = targetDao._queryQuestion_UserResponses(idQuestion);
            synchronized (this) {
                if(userResponses == null) {
                    userResponses = userResponsesNew;
                }
            }
        }

        return userResponses;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUserResponses() {
        userResponses = null;
    }

    public String getComment_value() {
        return this.comment_value;
    }

    public void setComment_value(String comment_value) {
        this.comment_value = comment_value;
    }

    public boolean isOtherClicked() {
        return this.otherClicked;
    }

    public void setOtherClicked(boolean otherClicked) {
        this.otherClicked = otherClicked;
    }

    public String getOther_value() {
        return this.other_value;
    }

    public void setOther_value(String other_value) {
        this.other_value = other_value;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw, and the
        // lazy getters throw whenever their list is null.
        myDao = daoSession != null ? daoSession.getQuestionDao() : null;
    }

    protected Question(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, so a change on one side
        // must be mirrored on the other.
        this.idQuestion = (Long) in.readValue(Long.class.getClassLoader());
        this.idBackendQuestion = (Long) in.readValue(Long.class.getClassLoader());
        this.other_option = in.readByte() != 0;
        this.comment_option = in.readByte() != 0;
        this.image = in.readString();
        this.title = in.readString();
        this.max_text = in.readString();
        this.min_text = in.readString();
        this.value_text = in.readString();
        this.response_type = in.readString();
        this.question = in.readString();
        this.mandatory = in.readByte() != 0;
        this.explanation_text = in.readString();
        this.photo = in.readString();
        // A new list is always created here, so after unparceling getResponses returns it without
        // needing a session.
        this.responses = new ArrayList<>();
        in.readList(this.responses, Response.class.getClassLoader());
        this.surveyId = (Long) in.readValue(Long.class.getClassLoader());
        this.other_value = in.readString();
        this.comment_value = in.readString();
    }

    /**
     * Android rebuilds Questions from a Parcel through this public static field, which Parcelable
     * requires to be named CREATOR.
     */
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
