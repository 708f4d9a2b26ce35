/*
 * Displays three counters built from dates stored in preferences: a donut showing how much of the
 * borrowing period has elapsed since the first reimbursement, the time since the receipt date, and
 * the time left until ten years after that date. The preference values are read once in
 * onActivityCreated. The two text counters are computed once there, while the donut is refreshed
 * by a runnable that reposts itself on a Handler every second. onPause clears the Handler's queue
 * and onResume restarts the runnable, so the refresh runs only while the fragment is resumed.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Widget.DonutProgress;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.Seconds;

public class CompteursFragment extends BaseFragment implements MainActivity.OnBackPressedListener {

    /**
     * Refresh interval in milliseconds between donut updates, as passed to postDelayed.
     */
    public static final int DELAY = 1000;

    private ViewHolder mViewHolder;

    private Handler mHandler;
    /**
     * Epoch milliseconds of the first reimbursement, the start point of the donut percentage.
     */
    long mRefund;
    /**
     * Epoch milliseconds of the receipt date, used by both text counters.
     */
    long mAcceptance;
    /**
     * Loan length in whole years, multiplied by the Gregorian year length to get the loan in
     * seconds.
     */
    int mBorrowing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.compteurs_fragment, container, false);
        mViewHolder = new ViewHolder();
        mViewHolder.progress = (DonutProgress) v.findViewById(R.id.progress);
        mViewHolder.acceptance = (TextView) v.findViewById(R.id.acceptance);
        mViewHolder.houseAge = (TextView) v.findViewById(R.id.house_age);
        mViewHolder.edit = v.findViewById(R.id.edit);
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHandler = new Handler();
        mViewHolder.edit.setOnClickListener(mOnEditClickListener);
        // Starts in 12-digit mode; the runnable switches it off once the percentage reaches 100.
        mViewHolder.progress.setShouldShow12Digits(true);
        mViewHolder.progress.setTextSize(getResources().getDimension(R.dimen.small_donut));


        mRefund = PreferencesHelper.getInstance().getFirstReimbursement();
        mAcceptance = PreferencesHelper.getInstance().getReceiptDate();
        mBorrowing = PreferencesHelper.getInstance().getBorrowingTime();

        mHandler.post(mRunnable);
        calculateAgeOfHouse();
        calculateProvisionalAcceptance();

    }


    /**
     * Each run recomputes the percentage from the current time and schedules the next run DELAY ms
     * later. This forms a one-second loop that stops only when the Handler's callbacks are
     * removed.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            double per = calculatePercentage();
            // An exact 100 comes from the capped branch of calculatePercentage, that is, once the
            // loan period has fully elapsed.
            if (per == 100) {
                mViewHolder.progress.setShouldShow12Digits(false);
            }
            Log.d("ITWLog", "run: " + per);
            mViewHolder.progress.setProgress(per);
            mHandler.postDelayed(mRunnable, DELAY);
        }

    };

    /**
     * Percentage of the borrowing period elapsed since the first reimbursement, capped at 100.
     *
     * @return the elapsed percentage
     */
    private double calculatePercentage() {
        DateTime now = DateTime.now();
        DateTime refund  = new DateTime(mRefund);
        Seconds seconds = Seconds.secondsBetween(refund, now);

        int sec = seconds.getSeconds();
        double loanInSeconds = mBorrowing * 365.2425 * 24 * 60 * 60; //gregorian year
        // mBorrowing of 0 makes this a division by zero, giving infinity or NaN; infinity is
        // capped to 100, while NaN falls through.
        double percent = sec / loanInSeconds;
        // With a 20-year loan (20 × 31,556,952 = 631,139,040 s) and 315,569,520 s elapsed, percent
        // is 0.5 and 50 is returned. From 631,139,040 s on, the result stays at 100. A first
        // reimbursement in the future gives negative seconds and a negative result.
        if (percent >= 1) {
            return 100;
        }
        return percent * 100;
    }


    /**
     * Takes the date of first acceptance and calculate the difference between now and this date
     */
    private void calculateAgeOfHouse() {
        long now = System.currentTimeMillis();
        String time = "";
        // Period with the standard type splits the span into years, months, weeks, days and
        // smaller fields. Only the first four are shown, so hours and below are dropped.
        Period period = new Period(mAcceptance, now);
        int yearCount = period.getYears();
        int monthCount = period.getMonths();
        int weekCount = period.getWeeks();
        int dayCount = period.getDays();

        // Weeks are folded back into days so that only years, months and days are shown; for
        // example, 1 week and 3 days becomes 10 days.
        if(weekCount > 0) {
            dayCount += weekCount * 7;
        }

        if(yearCount > 0) {
            time += yearCount + " " + getResources().getQuantityString(R.plurals.abbr_year, yearCount, yearCount) + " ";
        }
        if(monthCount > 0) {
            // The word "and" goes before months only when months are the last part shown. So 2
            // years 3 months reads as years "and" months, but when days are present the "and"
            // moves to before the days.
            if(yearCount > 0 && dayCount == 0) {
                time += getString(R.string.and) + " ";
            }
            time += monthCount + " " + getString(R.string.abbr_months) + " ";
        }
        if(dayCount > 0) {
            if(yearCount > 0 || monthCount > 0) {
                time += getString(R.string.and) + " ";
            }
            time += dayCount + " " + getString(R.string.abbr_days);
        }

        // A span shorter than one day would otherwise leave the text empty, so it shows zero days.
        if (yearCount == 0 && monthCount == 0 && dayCount == 0) {
            time += 0 + " " + getString(R.string.abbr_days);
        }

        mViewHolder.houseAge.setText(time);
    }

    private void calculateProvisionalAcceptance() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mAcceptance));
        // Calendar.add clamps a leap-day receipt date to the last valid day of February ten years
        // on.
        calendar.add(Calendar.YEAR, 10); // 10 ans later
        long milli = calendar.getTimeInMillis();
        long now = System.currentTimeMillis();
        String time = "";

        // Only a future target is written; once ten years have passed, the acceptance view keeps
        // whatever text it already holds. Unlike calculateAgeOfHouse, there is no zero-days
        // fallback here, so less than a day left yields empty text.
        if(milli > now) {
            Period period = new Period(now, milli);
            int yearCount = period.getYears();
            int monthCount = period.getMonths();
            int dayCount = period.getDays();
            int weekCount = period.getWeeks();

            // Same week folding and "and" placement as in calculateAgeOfHouse.
            if(weekCount > 0) {
                dayCount += weekCount * 7;
            }

            if(yearCount > 0) {
                time += yearCount + " " + getResources().getQuantityString(R.plurals.abbr_year, yearCount, yearCount) + " ";
            }
            if(monthCount > 0) {
                if(yearCount > 0 && dayCount == 0) {
                    time += getString(R.string.and) + " ";
                }
                time += monthCount + " " + getString(R.string.abbr_months) + " ";
            }
            if(dayCount > 0) {
                if(yearCount > 0 || monthCount > 0) {
                    time += getString(R.string.and) + " ";
                }
                time += dayCount + " " + getString(R.string.abbr_days);
            }

            mViewHolder.acceptance.setText(time);
        }



    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the progress runnable again after onPause stopped it. Removing it first keeps the
        // one posted by onActivityCreated from running twice.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message on this Handler, which stops the
        // refresh loop while the fragment is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    private class ViewHolder {
        DonutProgress progress;
        TextView acceptance;
        TextView houseAge;
        View edit;
    }


    private View.OnClickListener mOnEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the counter editor with ARG_FIRST_TIME set to false. The cast requires the
            // host to be a MainActivity, whose push shows the editor with the slide animations.
            EditCounterFragment editCounterFragment = new EditCounterFragment();
            Bundle args = new Bundle();
            args.putBoolean("ARG_FIRST_TIME", false);
            editCounterFragment.setArguments(args);
            ((MainActivity)getActivity()).push(editCounterFragment, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view references; the refresh loop was already stopped in onPause, which
        // runs before onDestroy.
        mViewHolder = null;
    }

    @Override
    public void onBackPressed() {
        // Back finishes the host activity.
        getActivity().finish();
    }
}
