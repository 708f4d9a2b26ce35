/*
 * A text view that works as a single-choice drop-down. It holds its own copy of a list of strings
 * and a selected index, and shows the selected string as its text. A tap opens a modal
 * ListPopupWindow anchored under the view. Calls to attachDataSource reset the selection to the
 * first item, or to -1 for an empty list. Both setSelectedIndex and a tap on a popup row go
 * through the same bounds check and then refresh the text. A new popup is built on every open and
 * is closed when the view leaves its window.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list: a text showing the selected item, with a down arrow tinted with the stored
 * primary color. A tap opens the items in a list under it; picking one selects it.
 */
public class ARNiceSpinner extends AppCompatTextView {
    private List<String> mItems = new ArrayList<>();
    /**
     * -1 while there are no items.
     */
    private int mSelectedIndex = -1;
    /**
     * Rebuilt on every open. It is kept so that a tap while it is already showing is ignored and
     * so that onDetachedFromWindow can close it.
     */
    private ListPopupWindow mPopup;

    public ARNiceSpinner(Context context) {
        super(context);
        init();
    }

    public ARNiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ARNiceSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);

        Drawable arrow = ContextCompat.getDrawable(getContext(), android.R.drawable.arrow_down_float);
        if (arrow != null) {
            // The drawable is mutated so the color filter changes only this copy, not other users
            // of the same shared drawable state.
            arrow = arrow.mutate();
            // In the layout editor the preferences holder is skipped. There, and when no color is
            // stored, the arrow keeps its own color. The stored string goes to Color.parseColor,
            // for example "#3F51B5".
            String color = isInEditMode() ? null : PreferencesHelper.getInstance().getPrimaryColor();
            if (color != null) {
                arrow.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
            }
            setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showList();
            }
        });
    }

    /**
     * Replaces the items and selects the first one.
     */
    public void attachDataSource(List<String> items) {
        // The list is copied, so later changes to the caller's list do not change the items shown.
        // An empty list gives index -1 and an empty text.
        mItems = new ArrayList<>(items);
        mSelectedIndex = mItems.isEmpty() ? -1 : 0;
        showSelected();
    }

    /**
     * An index outside the items is ignored and the selection stays as it was.
     */
    public void setSelectedIndex(int index) {
        // With 3 items, only 0, 1 and 2 pass. Values such as 3 or -1 leave both the index and the
        // text unchanged.
        if (index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            showSelected();
        }
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    private void showSelected() {
        // Index -1 clears the text.
        setText(mSelectedIndex >= 0 ? mItems.get(mSelectedIndex) : "");
    }

    private void showList() {
        // With no items a tap does nothing. While a popup is showing, another tap does not open a
        // second one.
        if (mItems.isEmpty() || (mPopup != null && mPopup.isShowing())) {
            return;
        }
        mPopup = new ListPopupWindow(getContext());
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the index in mItems because the adapter wraps that same
                // list.
                setSelectedIndex(position);
                mPopup.dismiss();
            }
        });
        mPopup.show();
        // The list view only exists after show(). This scrolls the list so the current choice is
        // visible.
        if (mPopup.getListView() != null && mSelectedIndex >= 0) {
            mPopup.getListView().setSelection(mSelectedIndex);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The popup is closed before the view is detached so it does not outlive the window of its
        // anchor.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
