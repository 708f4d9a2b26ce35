/*
 * Edits a list of Person rows, each with first-name and last-name fields and a delete control.
 * addPerson creates a person for a workshop, saves it through ArchitectApplication and appends it.
 * removePerson drops the person from the list and from storage by id. Each holder's text watchers
 * find their person through the position stored in the EditText tag, and they save the person on
 * every change. setPersons must run before addPerson, which appends to the list directly.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.List;

public class PersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Person> mData;
    private Context mContext;

    public PersonAdapter(Context context) {
        this.mContext = context;
    }

    public List<Person> getPersons() {
        return mData;
    }

    public void setPersons(List<Person> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    /**
     * The new person is saved before it is shown. It is inserted at the last index, so a list of 3
     * notifies index 3.
     */
    public void addPerson(Long workshopId) {
        Person p = new Person();
        p.setWorkshopId(workshopId);
        ArchitectApplication.addDBPerson(p);
        mData.add(p);
        notifyItemInserted(mData.size() - 1);
    }

    public void removePerson(int position) {
        // The person is read before removal because its id is needed to delete it from storage.
        Person p = mData.get(position);
        mData.remove(position);
        ArchitectApplication.removePersonFromId(p.getId());
        notifyItemRemoved(position);
        // Rows from the removed position onward are rebound so their tags take the new positions.
        // For example, removing index 1 of 4 rebinds the former rows 2 and 3 with tags 1 and 2.
        notifyItemRangeChanged(position, getItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PersonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_person, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final PersonViewHolder holder = (PersonViewHolder) viewHolder;

        final Person person = mData.get(position);
        // The tags must be set before setText below. setText fires the watchers, which look up the
        // person by tag, so the new values must be written into this row's person rather than the
        // previous occupant's.
        holder.firstname.setTag(position);
        holder.lastname.setTag(position);

        // These setText calls trigger the watchers, which write the same names back and save the
        // person again.
        holder.firstname.setText(person.getFirstname());
        holder.lastname.setText(person.getLastname());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it follows earlier removals; it is
                // NO_POSITION while the row's own removal is pending, and then nothing is removed.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                removePerson(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {
        EditText firstname, lastname;
        View delete;

        public PersonViewHolder(View itemView) {
            super(itemView);

            firstname = (EditText) itemView.findViewById(R.id.firstname);
            lastname = (EditText) itemView.findViewById(R.id.lastname);
            delete = itemView.findViewById(R.id.delete);

            // The watchers are attached once per holder in the constructor. Attaching them in
            // onBindViewHolder would stack a new pair on every rebind.
            firstname.addTextChangedListener(new MyFirstnameEditTextListener(firstname));
            lastname.addTextChangedListener(new MyLastnameEditTextListener(lastname));
        }
    }

    private class MyFirstnameEditTextListener implements TextWatcher {
        EditText mEditText;

        public MyFirstnameEditTextListener(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke stores the full current text on the tagged person and saves it
            // again.
            mData.get((Integer) mEditText.getTag()).setFirstname(s.toString());
            ArchitectApplication.addDBPerson(mData.get((Integer) mEditText.getTag()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class MyLastnameEditTextListener implements TextWatcher {
        private EditText mEditText;

        public MyLastnameEditTextListener(EditText editText) {
            this.mEditText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This mirrors the first-name watcher: the whole text becomes the last name and the
            // person is saved on each change.
            mData.get((Integer) mEditText.getTag()).setLastname(s.toString());
            ArchitectApplication.addDBPerson(mData.get((Integer) mEditText.getTag()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
