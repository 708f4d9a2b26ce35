package be.cyvarix.app2bizz.flarchitecture.Model;

/**
 * Sign-up data collected over the sign-up panels; ApiRetriever writes it by hand as the "user"
 * object {email, lastname, firstname, password, client_type}.
 */
public class User {
    private String firstname;
    private String lastname;
    private String email;
    private String password;
    /**
     * One of R.string.client_param / R.string.workshop_param.
     */
    private String client_type;

    public User() {
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }
}
