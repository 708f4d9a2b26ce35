/*
 * Models a named contact category owned by a user, which also acts as a parent row for an
 * expandable RecyclerView list. Its contacts are the child items, and it starts expanded unless
 * told otherwise. isContact returns false to set it apart from contacts in the same list.
 */
package be.cyvarix.app2bizz.flarchitecture.Model;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

public class Category implements ContactCategory, ParentListItem {

    private Long id;
    private String name;
    private Long user_id;
    private List<Contact> list;
    /**
     * Starts as true, so the no-argument constructor leaves the row expanded; only the
     * four-argument constructor or the setter can change it.
     */
    private boolean isInitiallyExpanded = true;

    public Category() {
    }

    public Category(Long id, String name, Long user_id, boolean isInitiallyExpanded) {
        this.id = id;
        this.name = name;
        this.user_id = user_id;
        this.isInitiallyExpanded = isInitiallyExpanded;
    }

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
    public boolean isContact() {
        return false;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the list given to setContacts as it is, or null if setContacts was never called.
        return list;
    }

    public void setContacts(List<Contact> contacts) {
        list = contacts;
    }

    public void setIsInitiallyExpanded(boolean isInitiallyExpanded) {
        this.isInitiallyExpanded = isInitiallyExpanded;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    public boolean getIsInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    @Override
    public boolean equals(Object obj) {
        // Two categories are equal when both their id and their name match; user_id, contacts and
        // expansion state are ignored.
        boolean ret = false;
        if (obj instanceof Category) {
            Category other = (Category) obj;
            // Null ids or names are equal only to null; hashCode is not overridden to match.
            if (same(other.getId(), this.getId()) && same(other.getName(), this.getName())) {
                ret = true;
            }
        }
        return ret;
    }

    /** Null-safe equality of two fields. */
    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
