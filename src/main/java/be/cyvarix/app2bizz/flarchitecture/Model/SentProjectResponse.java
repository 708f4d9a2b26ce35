package be.cyvarix.app2bizz.flarchitecture.Model;

/**
 * Body answered to POST projects: the backend id of the project that was created (JSON "id").
 */
public class SentProjectResponse {
    private long id;

    public SentProjectResponse() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
