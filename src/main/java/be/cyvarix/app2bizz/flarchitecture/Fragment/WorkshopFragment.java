/*
 * Edits a workshop's participants, email and phone for the template whose stored id arrives in
 * ARG_ID. onActivityCreated loads the template and its workshop and seeds the participant list
 * with the current user when the workshop has none. It then wires the add button and two text
 * watchers. Each edit of the email or phone writes the value into the workshop and saves it
 * through ArchitectApplication.addDBWorkshop. The fields are filled after the watchers are
 * attached, so that initial fill also saves.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Adapter.PersonAdapter;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Person;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Workshop;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.util.ArrayList;
import java.util.List;

public class WorkshopFragment extends BaseFragment {
    
    private ViewHolder mViewHolder;
    
    private PersonAdapter mAdapter;
    
    /**
     * Holds the last text seen by the watchers, which is also copied into mWorkshop.
     */
    private String mQueryEmailString;
    private String mQueryPhoneString;
    public static final String ARG_ID = "ARG_ID";
    private Workshop mWorkshop;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.workshop_fragment, container, false);
        
        mViewHolder = new ViewHolder();
        mViewHolder.scrollView = (NestedScrollView) v.findViewById(R.id.scroll_view);
        mViewHolder.email = (EditText) v.findViewById(R.id.email);
        mViewHolder.phone = (EditText) v.findViewById(R.id.phone);
        mViewHolder.recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mViewHolder.add = v.findViewById(R.id.add_people);
        
        return v;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new PersonAdapter(getActivity());

        // Bundle.getLong returns 0 when the key is absent.
        Long id = getArguments().getLong(ARG_ID);

        Template template = ArchitectApplication.getDBTemplate(id);
        
        mWorkshop = template.getWorkshop();

        // Participants are looked up by workshop id, the same id given to the default person below
        // and to addPerson.
        List<Person> persons = ArchitectApplication.getPersonsFromWorkshop(mWorkshop.getId());

        // Without any participant yet, start with the current user
        if(persons == null || persons.size() == 0) {
            // The default participant is built from the stored user's first and last name and
            // saved before it is shown.
            Person person = new Person();
            person.setFirstname(PreferencesHelper.getInstance().getUserFirstname());
            person.setLastname(PreferencesHelper.getInstance().getUserLastname());
            person.setWorkshopId(mWorkshop.getId());

            ArchitectApplication.addDBPerson(person);

            ArrayList<Person> list = new ArrayList<>();
            list.add(person);

            mAdapter.setPersons(list);
        } else {
            mAdapter.setPersons(persons);
        }
        
        mViewHolder.recyclerView.setAdapter(mAdapter);
        mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        
        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter creates the new person for this workshop id; the 100 ms delay lets
                // the new row be laid out before scrolling to the bottom.
                mAdapter.addPerson(mWorkshop.getId());

                mViewHolder.scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewHolder.scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 100L);
            }
        });
        
        mViewHolder.email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged fires on every edit, so the workshop is saved once per keystroke.
                mQueryEmailString = s.toString();
                mWorkshop.setEmail(mQueryEmailString);
                ArchitectApplication.addDBWorkshop(mWorkshop);
            }
            
            @Override
            public void afterTextChanged(Editable s) { }
        });
        
        mViewHolder.phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same per-keystroke save as for the email field.
                mQueryPhoneString = s.toString();
                mWorkshop.setPhone(mQueryPhoneString);
                ArchitectApplication.addDBWorkshop(mWorkshop);
            }
    
            @Override
            public void afterTextChanged(Editable s) { }
        });


        // setText here triggers the watchers above, so the workshop is saved right away; an empty
        // stored email is replaced by the user's email from preferences and saved as the
        // workshop's email.
        mViewHolder.phone.setText(mWorkshop.getPhone());
        if(mWorkshop.getEmail() != null && !mWorkshop.getEmail().isEmpty()) {
            mViewHolder.email.setText(mWorkshop.getEmail());
        } else {
            mViewHolder.email.setText(PreferencesHelper.getInstance().getUserEmail());
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }
    
    
    /**
     * Views bound in onCreateView and cleared in onDestroy.
     */
    private class ViewHolder {
        EditText email;
        EditText phone;
        RecyclerView recyclerView;
        View add;
        NestedScrollView scrollView;
    }
}
