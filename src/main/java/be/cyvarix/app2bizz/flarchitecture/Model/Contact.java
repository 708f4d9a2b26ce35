package be.cyvarix.app2bizz.flarchitecture.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Keep;
import org.greenrobot.greendao.annotation.Property;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class Contact implements ContactCategory, Parcelable {
    @Id
    private Long id;
    @Property
    private String firstname;
    @Property
    private String lastname;
    @Property
    private Long user_id;
    @Property
    private String email;
    @ToOne(joinProperty = "addressId")
    private Address address_full;
    private Long addressId;
    @Property
    private Long contact_category_id;
    @Property
    private String phone;
    @Property
    private String avatar;
    @Property
    private boolean is_hidden;
    private String adress;

    public boolean is_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String name) {
        this.firstname = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Address getLocalAddressFull() {
        return address_full;
    }

    public String getPhoto() {
        return avatar;
    }

    public void setPhoto(String photo) {
        this.avatar = photo;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAdress(Address adress) {
        this.address_full = adress;
    }

    @Override
    public boolean isContact() {
        return true;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getContact_category_id() {
        return contact_category_id;
    }

    public void setContact_category_id(Long contact_category_id) {
        this.contact_category_id = contact_category_id;
    }

    public Contact() {
    }

    @Generated(hash = 1376465565)
    public Contact(Long id, String firstname, String lastname, Long user_id, String email, String adress, Long addressId, Long contact_category_id, String phone, String avatar, boolean is_hidden) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.user_id = user_id;
        this.email = email;
        this.adress = adress;
        this.addressId = addressId;
        this.contact_category_id = contact_category_id;
        this.phone = phone;
        this.avatar = avatar;
        this.is_hidden = is_hidden;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        if (obj instanceof Contact) {
            Contact other = (Contact) obj;
            if (same(other.getContact_category_id(), this.getContact_category_id()) &&
                    same(other.getEmail(), this.getEmail()) &&
                    same(other.getFirstname(), this.getFirstname()) &&
                    same(other.getId(), this.getId()) &&
                    same(other.getLastname(), this.getLastname()) &&
                    same(other.getPhone(), this.getPhone()) &&
                    same(other.getPhoto(), this.getPhoto()) &&
                    same(other.getUser_id(), this.getUser_id()) &&
                    other.getIs_hidden() == this.getIs_hidden())
                ret = true;
        }

        return ret;
    }

    /** Null-safe equality: equals reads both contacts and changes neither. */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public boolean getIs_hidden() {
        return this.is_hidden;
    }

    public Long getAddressId() {
        return this.addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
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
     * Convenient call for {@link AbstractDao#refresh(Object)}.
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
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.firstname);
        dest.writeString(this.lastname);
        dest.writeValue(this.user_id);
        dest.writeString(this.email);
        dest.writeValue(this.addressId);
        dest.writeParcelable(this.address_full, flags);
        dest.writeValue(this.contact_category_id);
        dest.writeString(this.phone);
        dest.writeString(this.avatar);
        dest.writeByte(this.is_hidden ? (byte) 1 : (byte) 0);
        dest.writeString(this.adress);
    }

    @Keep
    public Address getAddress_full() {
        Long __key = this.addressId;
        if (address_full__resolvedKey == null || !address_full__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AddressDao targetDao = daoSession.getAddressDao();
            Address address_fullNew = targetDao.load(__key);
            synchronized (this) {
                address_full = address_fullNew;
                address_full__resolvedKey = __key;
            }
        }
        return address_full;
    }

    /**
     * Sets the address and keeps addressId in sync with it.
     */
    @Keep
    public void setAddress_full(Address address_full) {
        synchronized (this) {
            this.address_full = address_full;
            addressId = address_full == null ? null : address_full.getId();
            address_full__resolvedKey = addressId;
        }
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdress() {
        return this.adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    @Generated(hash = 714178542)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContactDao() : null;
    }



    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel source) {
            return new Contact(source);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    protected Contact(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.firstname = in.readString();
        this.lastname = in.readString();
        this.user_id = (Long) in.readValue(Long.class.getClassLoader());
        this.email = in.readString();
        this.addressId = (Long) in.readValue(Long.class.getClassLoader());
        this.address_full = in.readParcelable(Address.class.getClassLoader());
        this.contact_category_id = (Long) in.readValue(Long.class.getClassLoader());
        this.phone = in.readString();
        this.avatar = in.readString();
        this.is_hidden = in.readByte() != 0;
        this.adress = in.readString();
    }

    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    @Generated(hash = 1914576769)
    private transient ContactDao myDao;

    @Generated(hash = 6736726)
    private transient Long address_full__resolvedKey;
}
