package be.cyvarix.app2bizz.flarchitecture.Model;

/**
 * Branding of the architect found by a sign-up code (GET users/summary?code=): JSON keys
 * "cover_path", "primary_color" and "secondary_color".
 */
public class CodeCall {
    private String cover_path;
    private String primary_color;
    private String secondary_color;

    public CodeCall() {
    }

    public String getCover_path() {
        return cover_path;
    }

    public void setCover_path(String cover_path) {
        this.cover_path = cover_path;
    }

    /**
     * With or without a leading '#'.
     */
    public String getPrimary_color() {
        return primary_color;
    }

    public void setPrimary_color(String primary_color) {
        this.primary_color = primary_color;
    }

    public String getSecondary_color() {
        return secondary_color;
    }

    public void setSecondary_color(String secondary_color) {
        this.secondary_color = secondary_color;
    }
}
