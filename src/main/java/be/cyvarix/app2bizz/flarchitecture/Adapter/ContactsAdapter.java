/*
 * Shows contact categories as expandable rows with contacts under them, and each contact row
 * reveals a delete or hide action when swiped from the right edge. Taps on contacts, categories
 * and the swipe action are all reported to OnContactClick. For the swipe action the adapter scans
 * its parent list to find the contact's category and child index, passed as a DoubleInt.
 * removeContact takes that same pair to animate a removal.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.Model.DoubleInt;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactsAdapter extends ExpandableRecyclerAdapter<ContactsAdapter.CategoryViewHolder, ContactsAdapter.ContactViewHolder> {

    private Context mContext;
    private OnContactClick mListener;

    public ContactsAdapter(Context context, OnContactClick listener, @NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mContext = context;
        mListener = listener;
    }

    /**
     * The first value is the category index and the second is the child index within it, as built
     * by the swipe handler; this only notifies the view, so the contact must already be removed
     * from the data list.
     */
    public void removeContact(DoubleInt position) {
        notifyChildItemRemoved(position.getFirst(), position.getSecond());
    }

    @Override
    public CategoryViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // Reuses the header layout of BeginningAdapter, which has the title, container and arrow
        // ids.
        return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.beginning_header, parentViewGroup, false));
    }

    @Override
    public ContactViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new ContactViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_contact, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(final CategoryViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        final Category category = (Category) parentListItem;

        parentViewHolder.name.setText(category.getName());

        if (category.isInitiallyExpanded()) {
            parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);
        } else {
            parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
        }

        parentViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentViewHolder.onClick(view);

                // The adapter does not flip the flag here, so the arrow is chosen from its value
                // before the tap; for example, true before the tap shows the down arrow.
                if (category.isInitiallyExpanded()) {
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
                } else {
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);
                }

                // The listener gets the negated flag as the new expansion state, for example false
                // becomes isExpanded true.
                mListener.onCategoryClicked(category, !category.getIsInitiallyExpanded());
            }
        });
    }

    @Override
    public void onBindChildViewHolder(final ContactViewHolder childViewHolder, final int position, Object childListItem) {
        final Contact contact = (Contact) childListItem;

        // The swipe is set up on every bind, so the action panel is dragged in from the right and
        // a tap closes the swipe.
        childViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        childViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, childViewHolder.bottomWrapper);
        childViewHolder.swipeLayout.setClickToClose(true);

        // Contacts owned by the logged-in user get a red delete action, and all others get a grey
        // hide action.
        if (contact.getUser_id().equals(PreferencesHelper.getInstance().getUserId())) {
            childViewHolder.bottomWrapper.setBackgroundColor(ContextCompat.getColor(mContext, R.color.delete_red));
            childViewHolder.text.setText(mContext.getString(R.string.delete));
        } else {
            childViewHolder.bottomWrapper.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey));
            childViewHolder.text.setText(mContext.getString(R.string.hide));
        }

        childViewHolder.bottomWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    List<? extends ParentListItem> list = getParentItemList();

                    // The bind position is a flat adapter position, so the (category, child) pair
                    // is found by matching ids at click time; a contact third in the second
                    // category gives DoubleInt(1, 2), and break ends only the inner loop.
                    for (int i = 0; i < list.size(); i++) {
                        ParentListItem parentListItem = list.get(i);
                        // Unchecked cast that relies on every category's children being Contact
                        // objects.
                        List<Contact> contacts = (List<Contact>) parentListItem.getChildItemList();

                        for (int j = 0; j < contacts.size(); j++) {
                            Contact c = contacts.get(j);
                            if (c.getId() == contact.getId()) {
                                mListener.onContactDelete(contact, new DoubleInt(i, j));
                                break;
                            }
                        }
                    }
                }
            }
        });

        // The photo path is appended to a fixed media base, and the placeholder is used while
        // loading and on error.
        if (contact.getPhoto() != null) {
            Glide.with(mContext).load("http://media.example" + contact.getPhoto())
                    .placeholder(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact))
                    .error(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact))
                    .into(childViewHolder.picture);
        } else {
            // Without a photo the placeholder is set directly, so a recycled row does not keep the
            // previous contact's image.
            childViewHolder.picture.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact));
        }

        // The display name joins first and last name with one space.
        String name = contact.getFirstname() + " " + contact.getLastname();

        childViewHolder.name.setText(name);
        childViewHolder.phone.setText(contact.getPhone());

        childViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onContactClicked(contact);
            }
        });
    }

    public class ContactViewHolder extends ChildViewHolder {

        CircleImageView picture;
        TextView name;
        TextView phone;
        View container;
        SwipeLayout swipeLayout;
        LinearLayout bottomWrapper;
        TextView text;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.picture = (CircleImageView) itemView.findViewById(R.id.picture);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.phone = (TextView) itemView.findViewById(R.id.phone);
            this.container = itemView.findViewById(R.id.container);
            this.swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            this.bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
            this.text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public class CategoryViewHolder extends ParentViewHolder {

        TextView name;
        View container;
        ImageView arrow;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.name = (TextView) itemView.findViewById(R.id.title);
            this.container = itemView.findViewById(R.id.container);
            this.arrow = (ImageView) itemView.findViewById(R.id.arrow);
        }
    }

    /**
     * Callbacks from the contacts list back to its host.
     */
    public interface OnContactClick {

        /**
         * Receives the contact and its (category index, child index) position, ready to pass to
         * removeContact.
         */
        void onContactDelete(Contact contact, DoubleInt position);

        void onContactClicked(Contact contact);

        /**
         * isExpanded is the state after the tap, which is the negation of the category's flag when
         * it was clicked.
         */
        void onCategoryClicked(Category category, boolean isExpanded);
    }
}
