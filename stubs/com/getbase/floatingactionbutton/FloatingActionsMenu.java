/*
 * Stand-in for the FloatingActionsMenu of the getbase floatingactionbutton library, written from the
 * app's callers: MainActivity colours the menu's own "+" button (setAddButtonPlusColor,
 * setAddButtonColorNormal), which the served 1.10.1 release cannot do, so this class replaces that
 * release's menu (build/resources.sh leaves it out) and keeps its FloatingActionButton classes.
 * A column of the action buttons it holds above a "+" button that shows or hides them.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {

    private AddFloatingActionButton mAddButton;
    private boolean mExpanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        mAddButton = new AddFloatingActionButton(context);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mAddButton);
        collapse();
    }

    public void setAddButtonPlusColor(int color) {
        mAddButton.setPlusColor(color);
    }

    public void setAddButtonColorNormal(int color) {
        mAddButton.setColorNormal(color);
    }

    public void expand() {
        setActionsVisibility(VISIBLE);
        mExpanded = true;
    }

    public void collapse() {
        setActionsVisibility(GONE);
        mExpanded = false;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    private void setActionsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mAddButton) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }
}
