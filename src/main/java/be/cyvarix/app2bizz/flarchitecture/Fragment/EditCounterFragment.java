/*
 * Edits a counter made of a whole-number loan value typed by the user and two dates picked in date
 * dialogs, then sends them with ApiRetriever.updateUser. onCreateView binds the views, and
 * onActivityCreated attaches the listeners and fills the fields from PreferencesHelper, where -1
 * means "not stored". The two Calendar fields are the shared state: the date-set listeners write
 * into them, the text fields only show them, and save sends their millisecond times. On success
 * the same values are stored locally, and the screen either pops back or sets up the nav bar,
 * depending on whether a counter had been set before. ARG_FIRST_TIME decides whether back finishes
 * the activity or pops the screen.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditCounterFragment extends BaseFragment implements MainActivity.OnBackPressedListener {


    /**
     * Read with getArguments().getBoolean in onActivityCreated, so the fragment needs an arguments
     * Bundle or that call throws a NullPointerException; when the key is missing, the value read
     * is false.
     */
    public static final String ARG_FIRST_TIME = "ARG_FIRST_TIME";

    private ViewHolder mViewHolder;
    private boolean mIsFirstTime = true;
    /**
     * The pattern spells out the month name, and Locale.FRANCE makes it a French month name; the
     * formatted text is only shown and is never parsed back.
     */
    private String myFormat = "dd MMMM yyyy";
    private SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);
    /**
     * Starts at the current time, so with no stored date the picker opens on today while the field
     * stays empty until a date is picked, and save then rejects it.
     */
    private Calendar refundDate = Calendar.getInstance();
    private Calendar acceptanceDate = Calendar.getInstance();
    private MaterialDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.edit_counter_fragment, container, false);

        mViewHolder = new ViewHolder();
        mViewHolder.loan = (EditText) v.findViewById(R.id.loan);
        mViewHolder.refund = (TextView) v.findViewById(R.id.refund);
        mViewHolder.acceptance = (TextView) v.findViewById(R.id.acceptance);
        mViewHolder.save = v.findViewById(R.id.save);
        mViewHolder.back = v.findViewById(R.id.back);

        return v;
    }

    /**
     * Only the year, month and day are replaced, so the time of day already in the Calendar (the
     * current time or a restored value) is kept in the millis that are sent.
     */
    DatePickerDialog.OnDateSetListener dateRefund = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            refundDate.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, like Calendar.MONTH, so it is set without an offset.
            refundDate.set(Calendar.MONTH, monthOfYear);
            refundDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateRefund();
        }

    };
    DatePickerDialog.OnDateSetListener dateAcceptance = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            acceptanceDate.set(Calendar.YEAR, year);
            acceptanceDate.set(Calendar.MONTH, monthOfYear);
            acceptanceDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateAcceptance();
        }

    };
    OnClickListener mOnSaveClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every check runs even after one fails, so each empty field shows its own error, but
            // only the loan field takes focus.
            boolean isOk = true;

            if (mViewHolder.loan.getText().toString().isEmpty()) {
                mViewHolder.loan.setError(getString(R.string.field_cannot_be_empty));
                mViewHolder.loan.requestFocus();
                isOk = false;
            }
            // The two date TextViews get text only from a picked date or from a restored stored
            // value, so empty means neither has happened.
            if (mViewHolder.refund.getText().toString().isEmpty()) {
                mViewHolder.refund.setError(getString(R.string.field_cannot_be_empty));
                isOk = false;
            }
            if (mViewHolder.acceptance.getText().toString().isEmpty()) {
                mViewHolder.acceptance.setError(getString(R.string.field_cannot_be_empty));
                isOk = false;
            }

            if (isOk) {
                mDialog = DialogUtils.loadingDialog(getActivity(), R.string.saving);
                // Integer.valueOf throws NumberFormatException for text that is not a whole number
                // in int range, for example "9999999999".
                final int loan = Integer.valueOf(mViewHolder.loan.getText().toString());
                ApiRetriever.getInstance().updateUser(loan, refundDate.getTimeInMillis(), acceptanceDate.getTimeInMillis(), new ResponseCallback(getActivity(), mDialog) {
                    @Override
                    public void onSuccess(String jsonString, int code) {
                        super.onSuccess(jsonString, code);

                        // Read before setHasSetCounter(true) overwrites it, so it still tells
                        // whether a counter existed before this save.
                        boolean oldHasCounter = PreferencesHelper.getInstance().getHasSetCounter();
                        PreferencesHelper.getInstance().setHasSetCounter(true);
                        // The loan sent is stored, not the field as it is at callback time, so
                        // edits made while the request was running are not stored locally.
                        PreferencesHelper.getInstance().setBorrowingTime(loan);
                        PreferencesHelper.getInstance().setFirstReimbursement(refundDate.getTimeInMillis());
                        PreferencesHelper.getInstance().setReceiptDate(acceptanceDate.getTimeInMillis());

                        // After the screen is left the values are stored, but there is nothing
                        // left to navigate from.
                        if (getActivity() == null) {
                            return;
                        }

                        // If a counter already existed (true), this was an edit and the screen
                        // pops with a slide animation; if it was false, this was the first setup
                        // and the nav bar is built with index 3.
                        if (oldHasCounter)
                            ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
                        else
                            ((MainActivity) getActivity()).setUpNavBar(null, 3);
                    }
                });
            }
        }
    };
    OnClickListener mOnBackClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
        }
    };
    OnClickListener mOnAcceptanceClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the acceptance date already held, and unlike the refund picker
            // it has no upper limit.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateAcceptance, acceptanceDate.get(Calendar.YEAR), acceptanceDate.get(Calendar.MONTH), acceptanceDate.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    };
    OnClickListener mOnRefundClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), dateRefund, refundDate.get(Calendar.YEAR), refundDate.get(Calendar.MONTH), refundDate.get(Calendar.DAY_OF_MONTH));
            // Caps the refund date at the moment the dialog is built, so no future day can be
            // picked.
            dialog.getDatePicker().setMaxDate(new Date().getTime());

            dialog.show();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, which fills mViewHolder, so the views exist by the time the
        // listeners are attached here.
        mViewHolder.refund.setOnClickListener(mOnRefundClickListener);
        mViewHolder.acceptance.setOnClickListener(mOnAcceptanceClickListener);
        mViewHolder.save.setOnClickListener(mOnSaveClickListener);
        mViewHolder.back.setOnClickListener(mOnBackClickListener);

        mIsFirstTime = getArguments().getBoolean(ARG_FIRST_TIME);

        // On first setup the on-screen back button is hidden, and the system back key finishes the
        // activity instead (see onBackPressed).
        if (mIsFirstTime)
            mViewHolder.back.setVisibility(View.GONE);

        long refund = PreferencesHelper.getInstance().getFirstReimbursement();
        long acceptance = PreferencesHelper.getInstance().getReceiptDate();
        int borrowing = PreferencesHelper.getInstance().getBorrowingTime();

        // -1 is the "not stored" value; a stored loan is written back as its decimal text.
        if (borrowing != -1)
            mViewHolder.loan.setText(borrowing + "");

        if (refund != -1) {
            // Restoring the full millis brings back the stored time of day too, and a later pick
            // keeps it.
            refundDate.setTime(new Date(refund));
            mViewHolder.refund.setText(sdf.format(refundDate.getTime()));
        }

        if (acceptance != -1) {
            acceptanceDate.setTime(new Date(acceptance));
            mViewHolder.acceptance.setText(sdf.format(acceptanceDate.getTime()));
        }
    }

    private void updateRefund() {
        mViewHolder.refund.setText(sdf.format(refundDate.getTime()));
    }

    private void updateAcceptance() {
        mViewHolder.acceptance.setText(sdf.format(acceptanceDate.getTime()));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the held view references when the fragment is destroyed.
        mViewHolder = null;
    }

    @Override
    public void onBackPressed() {
        if (!mIsFirstTime)
            ((MainActivity) getActivity()).pop(R.anim.slide_out_right, R.anim.slide_in_left);
        else
            getActivity().finish();
    }

    /**
     * Holds the views found in onCreateView; save and back stay plain Views because only their
     * clicks and visibility are used.
     */
    private class ViewHolder {
        EditText loan;
        TextView refund;
        TextView acceptance;
        View save;
        View back;

    }
}
