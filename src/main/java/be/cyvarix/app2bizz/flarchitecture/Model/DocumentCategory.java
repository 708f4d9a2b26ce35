/*
 * Represents a named group of documents that serves as a parent row in an expandable RecyclerView
 * list, its children being the documents set through setDocuments. It carries id, name and user_id
 * through a Parcel, but not its documents or its expanded flag. equals compares those three fields
 * and then the two document lists as sets, through Document.equals.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.Collections;
import java.util.List;

public class DocumentCategory implements Documentable, Parcelable, ParentListItem {

    private Long id;
    private String name;
    private Long user_id;
    /**
     * Null until setDocuments is called; the list is stored as given, not copied, so later changes
     * to the caller's list show up here.
     */
    private List<Document> list;
    /**
     * Starts expanded unless the four-argument constructor or the setter says otherwise; the
     * no-argument and Parcel constructors leave it true.
     */
    private boolean isInitiallyExpanded = true;

    public DocumentCategory(Long id, String name, Long user_id, boolean isInitiallyExpanded) {
        this.id = id;
        this.name = name;
        this.user_id = user_id;
        this.isInitiallyExpanded = isInitiallyExpanded;
    }

    public DocumentCategory() {}

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    @Override
    public boolean isDocument() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only id, name and user_id, in the order the Parcel constructor reads them back,
        // so a restored category has a null document list and is expanded. writeValue lets a null
        // id or user_id survive the round trip.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.user_id);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; changing one side without
     * the other misreads the parcel.
     */
    protected DocumentCategory(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.user_id = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Gives the expandable list the same list that getDocument returns, null if none was set.
     */
    @Override
    public List<?> getChildItemList() {
        return list;
    }

    public void setDocuments(List<Document> documents){
        list = documents;
    }

    public List<Document> getDocument(){
        return list;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    public void setIsInitiallyExpanded(boolean isInitiallyExpanded){
        this.isInitiallyExpanded = isInitiallyExpanded;
    }

    public boolean getIsInitiallyExpanded(){
        return isInitiallyExpanded;
    }

    /**
     * Lets Android rebuild categories from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DocumentCategory> CREATOR = new Parcelable.Creator<DocumentCategory>() {
        @Override
        public DocumentCategory createFromParcel(Parcel source) {
            return new DocumentCategory(source);
        }

        @Override
        public DocumentCategory[] newArray(int size) {
            return new DocumentCategory[size];
        }
    };

    /**
     * Compares id, user_id and name, then the documents: each category's documents must all be in
     * the other one, a list never set counting as empty. Neither category is changed.
     */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        if (obj instanceof DocumentCategory) {
            DocumentCategory other = (DocumentCategory) obj;

            if(same(other.getId(), this.getId()) &&
                same(other.getUser_id(), this.getUser_id()) &&
                same(other.getName(), this.getName())){

                // every document of either category must also be in the other one; contains
                // relies on Document.equals.
                List<Document> documents = this.getDocument() == null ? Collections.<Document>emptyList() : this.getDocument();
                List<Document> otherDocuments = other.getDocument() == null ? Collections.<Document>emptyList() : other.getDocument();
                // containsAll in both directions compares the lists as sets: [a, a, b] equals [b,
                // a], while [a] and [a, b] differ because b is missing from the first;
                // isInitiallyExpanded plays no part.
                ret = documents.containsAll(otherDocuments) && otherDocuments.containsAll(documents);
            }
        }

        return ret;
    }

    /** Null-safe equality of two fields. */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
