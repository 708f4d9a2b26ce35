package be.cyvarix.app2bizz.flarchitecture.Model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A useful application recommended by the architect (items of the JSON array "applications").
 * The key is the backend id, so saving a fresh list with insertOrReplaceInTx replaces the stored
 * rows instead of duplicating them.
 */
@Entity
public class Application {
    @Id
    private Long id;
    private String name;
    private String description;
    /**
     * Link opened when the row is tapped, e.g. a store page.
     */
    private String url;
    /**
     * Path of the icon image on the media host.
     */
    private String icon;

    public Application(Long id, String name, String description, String url, String icon) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.url = url;
        this.icon = icon;
    }

    public Application() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
