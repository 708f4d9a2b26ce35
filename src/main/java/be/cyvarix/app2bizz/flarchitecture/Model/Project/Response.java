/*
 * Holds one answer option: its backend id, text, image, order and the local id of its question,
 * plus a checked flag kept in memory. greendao stores every field except checked. Jackson maps the
 * JSON "id" to idBackendResponse and skips the local id, questionId and checked. writeToParcel and
 * the Parcel constructor copy all seven fields, checked included, so a selection survives
 * parceling; the two must keep the same field order and types.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * One answer option of a Question (a text and/or an image), stored in the database with
 * greendao. It travels inside a Question's parcel, so it is Parcelable.
 */
@Entity
public class Response implements Parcelable {

    /*Local database id (this is not the rest id)*/
    @Id(autoincrement = true)
    private Long idResponse;

    /**
     * Comes from remote database
     */
    @JsonProperty("id")
    private Long idBackendResponse;

    private String image;

    private int position;

    private String value_text;

    /*Question id from local database (this is not restid)*/
    private Long questionId;

    /**
     * Selection state of the option on screen; kept in memory only.
     */
    @Transient
    private boolean checked;

    public Response(Long idResponse, Long idBackendResponse, String image, int position,
            String value_text, Long questionId) {
        this.idResponse = idResponse;
        this.idBackendResponse = idBackendResponse;
        this.image = image;
        this.position = position;
        this.value_text = value_text;
        this.questionId = questionId;
    }

    /**
     * Jackson builds instances through this no-argument constructor before calling the setters.
     */
    public Response() {
    }

    /**
     * With only the getter annotated, Jackson ignores the whole property in both directions, so
     * the local id never enters or leaves JSON.
     */
    @JsonIgnore
    public Long getIdResponse() {
        return idResponse;
    }

    public void setIdResponse(Long idResponse) {
        this.idResponse = idResponse;
    }

    public Long getIdBackendResponse() {
        return idBackendResponse;
    }

    public void setIdBackendResponse(Long idBackendResponse) {
        this.idBackendResponse = idBackendResponse;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getValue_text() {
        return value_text;
    }

    public void setValue_text(String value_text) {
        this.value_text = value_text;
    }

    @JsonIgnore
    public Long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    @JsonIgnore
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used, not writeLong, because it records a type tag, so a null Long is read
        // back as null.
        dest.writeValue(this.idResponse);
        dest.writeValue(this.idBackendResponse);
        dest.writeString(this.image);
        dest.writeInt(this.position);
        dest.writeString(this.value_text);
        dest.writeValue(this.questionId);
        // The boolean travels as one byte: 1 for true, 0 for false. The reader treats any nonzero
        // byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected Response(Parcel in) {
        // Parcel stores no field names, so these reads must mirror writeToParcel exactly. If image
        // and value_text were swapped on one side only, each would come back in the other's field.
        this.idResponse = (Long) in.readValue(Long.class.getClassLoader());
        this.idBackendResponse = (Long) in.readValue(Long.class.getClassLoader());
        this.image = in.readString();
        this.position = in.readInt();
        this.value_text = in.readString();
        this.questionId = (Long) in.readValue(Long.class.getClassLoader());
        this.checked = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild Response objects, and arrays of them, from a
     * parcel.
     */
    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override
        public Response[] newArray(int size) {
            // Only allocates; every element starts as null until the caller fills it.
            return new Response[size];
        }
    };
}
