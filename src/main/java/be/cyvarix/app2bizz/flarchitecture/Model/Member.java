package be.cyvarix.app2bizz.flarchitecture.Model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A member of the architect's team (items of the architect's JSON array "members"). The key is the
 * backend id, which is also what the API expects as member_id.
 */
@Entity
public class Member {
    @Id
    private Long id;
    private String firstname;
    private String lastname;
    private String function;
    private String phone;
    private String email;
    private String photo;
    /*Architect id, set locally by Architect.setMembersArchitectId*/
    private Long architectId;

    /**
     * Whether the team grid shows this member as the selected one; kept in memory only.
     */
    @Transient
    private Boolean focused;

    public Member(Long id, String firstname, String lastname, String function, String phone, String email,
            String photo, Long architectId) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.function = function;
        this.phone = phone;
        this.email = email;
        this.photo = photo;
        this.architectId = architectId;
    }

    public Member() {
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

    public String getFunction() {
        return this.function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return this.photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @JsonIgnore
    public Long getArchitectId() {
        return this.architectId;
    }

    public void setArchitectId(Long architectId) {
        this.architectId = architectId;
    }

    /**
     * Null until setFocused is called.
     */
    @JsonIgnore
    public Boolean isFocused() {
        return focused;
    }

    @JsonIgnore
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The member as a contact of the "architect" pseudo-category (id -1). user_id is the
     * architect's id (-1 when unknown), never null, so the contacts list can compare it with the
     * signed-in user's id.
     */
    public Contact toContact() {
        return new Contact(id, firstname, lastname, architectId != null ? architectId : -1L, email,
                null, null, -1L, phone, photo, false);
    }
}
