/*
 * Model of a postal address that greenDAO stores in the ADDRESS table through AddressDao and that
 * screens pass to one another as a Parcelable. When Jackson maps it to or from JSON, the property
 * names come from the getters and setters, so zip_code keeps its underscore, and @JsonIgnore keeps
 * getZipCode from adding a second zipCode property. toString joins the non-null parts into one
 * line. writeToParcel and the Parcel constructor must handle the same eight fields in the same
 * order.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Postal address of a contact (JSON "address_full") or of the architect (JSON "address"). The key
 * is the backend id, so the owner's addressId written from JSON points at the row stored here.
 */
@Entity
public class Address implements Parcelable {
    /**
     * Boxed so that a new address can have no key; AddressDao then leaves the id unbound and
     * SQLite assigns one on insert.
     */
    @Id
    private Long id;
    private String street;
    private String number;
    private String zip_code;
    private String city;
    private String country;
    /**
     * Primitive doubles: an address whose coordinates were never set holds 0.0, not null, which
     * suits the NOT NULL columns in AddressDao.
     */
    private double latitude;
    private double longitude;

    /**
     * Full constructor used by AddressDao.readEntity; its argument order follows the table's
     * column order.
     */
    public Address(Long id, String street, String number, String zip_code, String city, String country,
            double latitude, double longitude) {
        this.id = id;
        this.street = street;
        this.number = number;
        this.zip_code = zip_code;
        this.city = city;
        this.country = country;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Leaves every reference field null and both coordinates 0.0 until the setters fill them.
     */
    public Address() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getZip_code() {
        return this.zip_code;
    }

    public void setZip_code(String zip_code) {
        this.zip_code = zip_code;
    }

    /**
     * Second spelling of getZip_code, used by the detail screens.
     */
    @JsonIgnore
    public String getZipCode() {
        return this.zip_code;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return this.country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * One line such as "Main 5, 1000 Town, Belgium", used as a maps query; null parts are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (street != null) {
            builder.append(street);
        }
        // The number follows the street after a space, or stands alone when there is no street.
        if (number != null) {
            builder.append(builder.length() > 0 ? " " : "").append(number);
        }
        // Zip code and city form one part, so zip "1000" and city "Town" give "1000 Town"; with
        // only one of them, the part is that one alone.
        String place = "";
        if (zip_code != null) {
            place = zip_code;
        }
        if (city != null) {
            place = place.isEmpty() ? city : place + " " + city;
        }
        if (!place.isEmpty()) {
            builder.append(builder.length() > 0 ? ", " : "").append(place);
        }
        if (country != null) {
            builder.append(builder.length() > 0 ? ", " : "").append(country);
        }
        // Example: street "Main", number "5", zip "1000", city "Town" and country null give "Main
        // 5, 1000 Town"; with every part null the result is an empty string.
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with the value, so a null id survives the trip, which
        // writeLong could not do.
        dest.writeValue(this.id);
        dest.writeString(this.street);
        dest.writeString(this.number);
        dest.writeString(this.zip_code);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected Address(Parcel in) {
        // readValue returns null when a null id was written, so the cast yields null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.street = in.readString();
        this.number = in.readString();
        this.zip_code = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    /**
     * Android uses it to rebuild addresses from a Parcel, such as an Intent extra; it hands each
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
