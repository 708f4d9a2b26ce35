/*
 * Holds one stored document's fields behind plain getters and setters, and answers the document
 * side of Documentable; its equals compares five of the six fields and leaves out is_hidden.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

public class Document implements Documentable {

    private Long id;
    private String file;
    private Long user_id;
    private Long document_category_id;
    private String name;
    private boolean is_hidden;

    /**
     * Full constructor; every reference argument may be null, and none is checked.
     */
    public Document(Long id, String file, Long user_id, Long document_category_id, String name, boolean is_hidden ) {
        this.id = id;
        this.file = file;
        this.user_id = user_id;
        this.document_category_id = document_category_id;
        this.name = name;
        this.is_hidden = is_hidden;
    }

    /**
     * Leaves every reference field null and is_hidden false.
     */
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
     * Always true, which is how code holding a Documentable tells a Document from a
     * DocumentCategory, whose version returns false.
     */
    @Override
    public boolean isDocument() {
        return true;
    }

    /**
     * Equal only to another Document whose id, user_id, name, file and document_category_id all
     * match through same(); for example two documents with id 3 and a null name but files a.pdf
     * and b.pdf are not equal. A null argument fails the instanceof test and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret;

        if (obj instanceof Document) {
            Document other = (Document) obj;

            // Null fields are equal only to null, and neither document is changed. hashCode is
            // not overridden, so two equal documents can land in different buckets of a
            // hash-based collection.
            ret =   same(other.getId(), getId()) &&
                    same(other.getUser_id(), getUser_id()) &&
                    same(other.getName(), getName()) &&
                    same(other.getFile(), getFile()) &&
                    same(other.getDocument_category_id(), getDocument_category_id());
        } else{
            ret = false;
        }

        return ret;
    }

    /** Null-safe equality of two fields. */
    private static boolean same(Object a, Object b) {
        // Two nulls count as equal; otherwise it defers to a's equals, so Long values are compared
        // by value, not by reference.
        return a == null ? b == null : a.equals(b);
    }

    public boolean getIs_hidden() {
        return is_hidden;
    }

    public void setIs_hidden(boolean is_hidden) {
        this.is_hidden = is_hidden;
    }
}
