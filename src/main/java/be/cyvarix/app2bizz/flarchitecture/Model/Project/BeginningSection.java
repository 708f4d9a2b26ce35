/*
 * Holds one introduction section of a template, both for greenDAO storage and for Jackson JSON
 * mapping. The local key idBeginningSection and the templateId link stay local: their getters
 * carry @JsonIgnore, so Jackson leaves them out. The backend id travels as JSON "id" through the
 * field's @JsonProperty.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One introduction text of a Template (a title and an HTML content), shown before the surveys.
 */
@Entity
public class BeginningSection {

    /*Local database id (this is not the rest id)*/
    @Id(autoincrement = true)
    private Long idBeginningSection;

    /**
     * Comes from remote database
     */
    @JsonProperty("id")
    private Long idBackendBeginningSection;

    private String title;

    private String content;

    /*Template id from local database (this is not restid)*/
    private Long templateId;

    /**
     * The argument order (local id, backend id, title, content, templateId) is the column order in
     * which BeginningSectionDao.readEntity passes the values.
     */
    public BeginningSection(Long idBeginningSection, Long idBackendBeginningSection, String title,
            String content, Long templateId) {
        this.idBeginningSection = idBeginningSection;
        this.idBackendBeginningSection = idBackendBeginningSection;
        this.title = title;
        this.content = content;
        this.templateId = templateId;
    }

    /**
     * Jackson needs this no-argument constructor to create an instance before it fills the fields
     * from JSON.
     */
    public BeginningSection() {
    }

    @JsonIgnore
    public Long getIdBeginningSection() {
        return idBeginningSection;
    }

    public void setIdBeginningSection(Long idBeginningSection) {
        this.idBeginningSection = idBeginningSection;
    }

    public Long getIdBackendBeginningSection() {
        return idBackendBeginningSection;
    }

    public void setIdBackendBeginningSection(Long idBackendBeginningSection) {
        this.idBackendBeginningSection = idBackendBeginningSection;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @JsonIgnore
    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }
}
