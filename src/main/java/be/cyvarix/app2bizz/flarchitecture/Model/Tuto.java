/*
 * Holds one tutorial page, read-only through its getters, and lets it cross Android components as
 * a Parcelable. writeToParcel flattens title, body and picture id in that order. CREATOR rebuilds
 * a Tuto through the protected Parcel constructor, which must read in that same order.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tutorial page: a title, a body text and a drawable resource.
 */
public class Tuto implements Parcelable {
    private String title;
    private String body;
    private int pictureResourceId;

    public Tuto(String title, String body, int pictureResourceId) {
        this.title = title;
        this.body = body;
        this.pictureResourceId = pictureResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public int getPictureResourceId() {
        return pictureResourceId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeInt(this.pictureResourceId);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected Tuto(Parcel in) {
        this.title = in.readString();
        this.body = in.readString();
        this.pictureResourceId = in.readInt();
    }

    public static final Parcelable.Creator<Tuto> CREATOR = new Parcelable.Creator<Tuto>() {
        @Override
        public Tuto createFromParcel(Parcel source) {
            return new Tuto(source);
        }

        @Override
        public Tuto[] newArray(int size) {
            // Only allocates the array; its slots stay null until the framework fills them.
            return new Tuto[size];
        }
    };
}
