package be.cyvarix.app2bizz.flarchitecture.Response;

/**
 * Body of sign_in, facebook and sign_up: the session (auth_token, user_id, architect_id), the
 * user's names and the loan counter settings (dates as "yyyy-MM-dd").
 */
public class SignInResponse {
    private String authToken;
    private Long userId;
    private Long architectId;
    private String firstname;
    private String lastname;
    private String first_reimbursment_date;
    private String receipt_date;
    private Integer boworring_time;

    public SignInResponse() {
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getArchitectId() {
        return architectId;
    }

    public void setArchitectId(Long architectId) {
        this.architectId = architectId;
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

    /**
     * "yyyy-MM-dd", or null when the counter is not set up.
     */
    public String getFirst_reimbursment_date() {
        return first_reimbursment_date;
    }

    public void setFirst_reimbursment_date(String first_reimbursment_date) {
        this.first_reimbursment_date = first_reimbursment_date;
    }

    public String getReceipt_date() {
        return receipt_date;
    }

    public void setReceipt_date(String receipt_date) {
        this.receipt_date = receipt_date;
    }

    /**
     * Null when the counter is not set up.
     */
    public Integer getBoworring_time() {
        return boworring_time;
    }

    public void setBoworring_time(Integer boworring_time) {
        this.boworring_time = boworring_time;
    }
}
