package be.cyvarix.app2bizz.flarchitecture.Model;

/**
 * A document row shown in lists next to categories; Documentable lets a list mix both kinds and
 * tell them apart.
 */
public class Document implements Documentable {

    private Long id;
    private String file;
    private Long user_id;
    private Long document_category_id;
    private String name;
    private boolean is_hidden;

    public Document(Long id, String file, Long user_id, Long document_category_id, String name, boolean is_hidden ) {
        this.id = id;
        this.file = file;
        this.user_id = user_id;
        this.document_category_id = document_category_id;
        this.name = name;
        this.is_hidden = is_hidden;
    }

    public Document() {}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Long getDocument_category_id() {
        return document_category_id;
    }

    public void setDocument_category_id(Long document_category_id) {
        this.document_category_id = document_category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Always true, which is how list code separates documents from categories.
     */
    @Override
    public boolean isDocument() {
        return true;
    }

    /**
     * Compares id, user_id, name, file and category id; is_hidden is not part of the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret;

        if (obj instanceof Document) {
            Document other = (Document) obj;

            // Null fields are replaced with -1 or an empty string on both objects, so equals
            // changes the compared objects as a side effect, and a null id then equals an id of
            // -1.
            if(this.getId() == null){
                this.setId(-1L);
            }

            if(this.getUser_id() == null){
                this.setUser_id(-1L);
            }

            if(this.getName() == null){
                this.setName("");
            }

            if(this.getFile() == null){
                this.setFile("");
            }

            if(this.getDocument_category_id() == null){
                this.setDocument_category_id(-1L);
            }

            if(other.getId() == null){
                other.setId(-1L);
            }

            if(other.getUser_id() == null){
                other.setUser_id(-1L);
            }

            if(other.getName() == null){
                other.setName("");
            }

            if(other.getFile() == null){
                other.setFile("");
            }

            if(other.getDocument_category_id() == null){
                other.setDocument_category_id(-1L);
            }

            // hashCode is not overridden, so two equal documents can land in different buckets of
            // a hash-based collection.
            ret =   other.getId().equals(getId()) &&
                    other.getUser_id().equals(getUser_id()) &&
                    other.getName().equals(getName()) &&
                    other.getFile().equals(getFile()) &&
                    other.getDocument_category_id().equals(getDocument_category_id());
        } else{
            ret = false;
        }

        return ret;
    }

    public boolean getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }
}
