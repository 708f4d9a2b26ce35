/*
 * Builds the "more" menu. Its header shows the user's first name and last initial, and its entries
 * lead to projects, tutorials, useful applications, recommending the architect and disconnecting.
 * onCreateView stores the views; onActivityCreated reads two visibility flags from the arguments,
 * wires each entry's click handler and, only the first time, shows a tooltip on the recommend
 * entry. The project entry chooses between the templates screen, the projects list and
 * ProjectActivity by the number of stored templates and whether the single one was sent. A
 * non-cancelled result from ProjectActivity pushes the templates screen, and back finishes the
 * host activity instead of popping a fragment.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.HomeActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.ProjectActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.RecommandArchitect;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.enums.MemberType;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.List;

public class MoreFragment extends BaseFragment implements MainActivity.OnBackPressedListener {

    /**
     * Request code for the ProjectActivity launch in the single-unsent-template branch, checked in
     * onActivityResult.
     */
    public static final int PROJECT_REQUEST_CODE = 0;

    public static final String ARG_CAN_APP = "ARG_CAN_APP";
    public static final String ARG_CAN_PROJECT = "ARG_CAN_PROJECT";

    private ViewHolder mViewHolder;
    /**
     * Both flags start true, but onActivityCreated overwrites them from the arguments, where a
     * missing key reads as false and hides that section.
     */
    private boolean mCanShowApp = true;
    private boolean mCanShowProject = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.more_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.project = v.findViewById(R.id.project);
        mViewHolder.tutorial = v.findViewById(R.id.tutorial);
        mViewHolder.usefulApplications = v.findViewById(R.id.useful_applications);
        mViewHolder.recommand = v.findViewById(R.id.recommand);
        mViewHolder.deconnect = (TextView) v.findViewById(R.id.deconnect);
        mViewHolder.containerApp = v.findViewById(R.id.container_app);
        mViewHolder.containerProject = v.findViewById(R.id.container_project);
        mViewHolder.title = (TextView) v.findViewById(R.id.title);


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String firstname = PreferencesHelper.getInstance().getUserFirstname();
        String lastname = PreferencesHelper.getInstance().getUserLastname();
        // Header text is the first name, a space, the first letter of the last name and a dot:
        // first name "X" and last name "Yz" give "X Y.".
        String all = firstname + " " + lastname.substring(0, 1) + ".";
        mViewHolder.title.setText(all);
        // getArguments() has to be non-null, so the fragment must be created with a bundle; either
        // key missing gives false.
        mCanShowApp = getArguments().getBoolean(ARG_CAN_APP);
        mCanShowProject = getArguments().getBoolean(ARG_CAN_PROJECT);

        // GONE removes the container from layout as well as hiding it, so the remaining entries
        // close up.
        if (!mCanShowApp) {
            mViewHolder.containerApp.setVisibility(View.GONE);
        }
        if (!mCanShowProject) {
            mViewHolder.containerProject.setVisibility(View.GONE);
        }

        mViewHolder.project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Templates are read at click time, so the branch reflects the store when the
                // entry is tapped, not when the screen was built.
                List<Template> list = ArchitectApplication.getDBTemplates();
                // Zero templates go straight to choosing one. Exactly one that is unsent opens in
                // ProjectActivity. Three templates, for example, show the list.
                if (list.size() == 0) {
                    // show templates fragment
                    ((MainActivity) getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (list.size() == 1) {
                    // open it
                    Template template = list.get(0);
                    // A single template that was already sent shows the list, as for several:
                    // its row opens the PDF and the add button the templates.
                    if (template.getIsSent()) {
                        ((MainActivity) getActivity()).push(new ProjectsFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // ProjectActivity gets the template id under EXTRA_PROJECT_ID, the same
                        // key ProjectsFragment uses, and its result returns here with
                        // PROJECT_REQUEST_CODE.
                        Intent intent = new Intent(getActivity(), ProjectActivity.class);
                        Bundle args = new Bundle();
                        args.putLong("EXTRA_PROJECT_ID", template.getIdTemplate());
                        intent.putExtras(args);
                        startActivityForResult(intent, PROJECT_REQUEST_CODE);
                    }
                } else {
                    // show list
                    ((MainActivity) getActivity()).push(new ProjectsFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        mViewHolder.usefulApplications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).push(new ApplicationsFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mViewHolder.tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).push(new TutosFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        mViewHolder.recommand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no architect, or a null or empty member list, the tap does nothing.
                Architect architect = ArchitectApplication.getDBArchitect();
                if (architect != null) {
                    List<Member> members = architect.getMembers();
                    // Two or more members go through MembersFragment in RECOMMAND mode, which
                    // needs no survey id; exactly one member skips the picker and opens
                    // RecommandArchitect directly.
                    if (members != null && members.size() > 1) {
                        // show fragment
                        MembersFragment frag = new MembersFragment();
                        Bundle args = new Bundle();
                        args.putString(MembersFragment.ARG_TYPE, MemberType.RECOMMAND.getTitle());
                        frag.setArguments(args);
                        ((MainActivity) getActivity()).push(frag, R.anim.slide_in_right, R.anim.slide_out_left);
                    } else if (members != null && members.size() == 1) {

                        // open recommand activity
                        Intent intent = new Intent(getActivity(), RecommandArchitect.class);
                        Bundle args = new Bundle();
                        args.putLong("ARG_MEMBER_ID", members.get(0).getId());
                        intent.putExtras(args);
                        // Started without a request code, so nothing in this fragment reacts when
                        // RecommandArchitect closes; MembersFragment, by contrast, pops itself on
                        // the result.
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            }
        });

        mViewHolder.deconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The primary colour string is parsed before the dialog opens and handed to the
                // dialog helper; Color.parseColor throws IllegalArgumentException on a string it
                // cannot parse.
                final String color = PreferencesHelper.getInstance().getPrimaryColor();
                final int idColor = Color.parseColor(color);

                DialogUtils.showChoiceDialog(getActivity(), R.string.deconnect_warning, R.string.yes, R.string.no,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // deconnection
                                PreferencesHelper.getInstance().clearAllPreferences();
                                // Preferences are cleared first, then the database tables.
                                // HomeActivity is started afterwards, and this activity is
                                // finished so it is not left behind HomeActivity.
                                ArchitectApplication.clearAllTables();
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                getActivity().finish();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            // The negative choice runs no code of its own.
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            }
                        }, idColor);
            }
        });

        // show tooltip only once
        if (!PreferencesHelper.getInstance().getHasShownTutoRecommand()) {
            // The flag is stored before the tooltip is built, so the tooltip is not offered again
            // even if the user leaves before it appears.
            PreferencesHelper.getInstance().setHasShownTutoRecommand(true);
            String primaryColor = PreferencesHelper.getInstance().getPrimaryColor();
            String secondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
            // Background and arrow take the secondary colour and the text takes the primary
            // colour; the animation runs for 1000 ms with a 2 dp padding converted to pixels.
            SimpleTooltip tooltip = new SimpleTooltip.Builder(getActivity()).anchorView(mViewHolder.recommand)
                    .text(getString(R.string.recommand_architect_popup))
                    .gravity(Gravity.BOTTOM)
                    .animated(true)
                    .animationDuration(1000)
                    .animationPadding(SimpleTooltipUtils.pxFromDp(2))
                    .backgroundColor(Color.parseColor(secondaryColor))
                    .textColor(Color.parseColor(primaryColor))
                    .arrowColor(Color.parseColor(secondaryColor))
                    .build();
            tooltip.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROJECT_REQUEST_CODE) {
            // Any result other than RESULT_CANCELED, such as RESULT_OK, pushes TemplatesFragment;
            // a cancel leaves the menu as it is.
            if (resultCode != Activity.RESULT_CANCELED) {
                ((MainActivity) getActivity()).push(new TemplatesFragment(), R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }

    private class ViewHolder {
        View project, tutorial, usefulApplications, recommand, containerApp, containerProject;
        TextView deconnect, title;
    }

    @Override
    public void onBackPressed() {
        // Back on this screen closes the whole host activity rather than popping a fragment.
        getActivity().finish();
    }
}
