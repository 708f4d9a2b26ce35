package be.cyvarix.app2bizz.flarchitecture.Model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A person taking part in a project's workshop. Only stored locally; sent to the backend inside a
 * project as {"firstname", "lastname"} (the local keys are not sent).
 */
@Entity
public class Person {
    @Id(autoincrement = true)
    private Long id;
    private String firstname;
    private String lastname;
    /*Workshop id from local database (this is not restid)*/
    private Long workshopId;

    public Person(Long id, String firstname, String lastname, Long workshopId) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.workshopId = workshopId;
    }

    public Person() {
    }

    @JsonIgnore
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

    @JsonIgnore
    public Long getWorkshopId() {
        return this.workshopId;
    }

    public void setWorkshopId(Long workshopId) {
        this.workshopId = workshopId;
    }
}
