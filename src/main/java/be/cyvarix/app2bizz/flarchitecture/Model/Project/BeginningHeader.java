/*
 * Holds a header text and a list of BeginningContent children for one parent row of an expandable
 * RecyclerView. The expanded flag starts false unless it is set before the list is shown.
 */
package be.cyvarix.app2bizz.flarchitecture.Model.Project;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.List;

/*
Header for expandable recyclerview to keep header and children information
 */
public class BeginningHeader implements ParentListItem {

    private String text;
    private boolean isInitiallyExpanded = false;
    /**
     * Stored as passed and returned as is by getChildItemList, so later changes to the caller's
     * list show up as children.
     */
    private List<BeginningContent> list;

    public  BeginningHeader(List<BeginningContent> list) {
        this.list = list;
    }

    public String getText(){

        return text;
    }

    public void setText(String text){
        this.text = text;
    }

    @Override
    public List<?> getChildItemList() {
        return list;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return isInitiallyExpanded;
    }

    public void setIsInitiallyExpanded(boolean isExpanded){
        isInitiallyExpanded = isExpanded;
    }


}
