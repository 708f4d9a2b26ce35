/*
 * Shows one question as a list whose position 0 is a header, positions 1 to n are text answers
 * (response n - 1), and, when hasOther is set, a final row holds a free-text "other" answer.
 * Answer row taps update the shared Response objects and report through onTextClickListener. The
 * other row instead writes into the Question itself (its other value and its otherClicked flag)
 * and reports the field's text through onOtherClickListener. A holder's own OtherEditTextListener
 * saves typed text, and the mBinding flag lets a bind fill the field without that write being
 * reported.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Activity.SimpleImageActivity;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Question;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Response;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARCheckBox;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARRadioButton;

import com.bumptech.glide.Glide;

import java.util.List;

public class SelectionTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_HEADER = 0;
    public static final int VIEW_CONTENT = 1;
    /**
     * Row type of the free-text answer, which is present only when mHasOther is set.
     */
    public static final int VIEW_OTHER = 2;

    public static final int VIEW_CHECKBOX = 0;
    public static final int VIEW_RADIO = 1;

    private Context mContext;
    private List<Response> mData;
    private OnTextClickListener mListener;
    private Question mQuestion;
    /**
     * Parsed by Color.parseColor on every bind, so it must be a valid color string; with none
     * stored, the app's colorPrimary is used.
     */
    private String mColor;
    private boolean mIsMultiple;
    /**
     * When set, one extra row follows the last response, and getItemCount and getItemViewType both
     * count it.
     */
    private boolean mHasOther;
    /**
     * Set while a bind writes the question's own other value into its field, which is no change to
     * report.
     */
    private boolean mBinding;

    public SelectionTextAdapter(Context context, OnTextClickListener listener, Question question, List<Response> data, boolean isMultiple, boolean hasOther) {
        mContext = context;
        mListener = listener;
        mData = data;
        mQuestion = question;
        mIsMultiple = isMultiple;
        mHasOther = hasOther;

        // Read once, so a primary color stored later is only picked up by a new adapter.
        mColor = PreferencesHelper.getInstance().getPrimaryColor();
    }

    /**
     * Redraws every row, so the header and the other field are refilled from the new question.
     * Typed text then goes into this new question, because the text listener reads mQuestion when
     * it runs.
     */
    public void setQuestion(Question question) {
        mQuestion = question;
        notifyDataSetChanged();
    }

    /**
     * Changes only the question model and does not notify. The visible field and its widgets keep
     * their state until the other row is bound again.
     */
    public void resetOther() {
        mQuestion.setOther_value(null);
        mQuestion.setOtherClicked(false);
    }

    /**
     * Any exception from the notify is dropped. mData holds the new list either way, and rows show
     * it on their next bind.
     */
    public void setResponses(List<Response> responses) {
        mData = responses;
        try {
            notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets a text row and type 0 gets the header, which reuses the image adapter's
        // header layout. Any other type, in practice 2, gets the other row.
        return viewType == VIEW_CONTENT
                ? new SelectionTextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selection_text, parent, false))
                : viewType == VIEW_HEADER ? new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.header_selection_image, parent, false))
                : new OtherViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selection_other_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

            holder.title.setText(mQuestion.getTitle());
            holder.question.setText(mQuestion.getQuestion());
            holder.explanation.setText(mQuestion.getExplanation_text());

            if (!mQuestion.getImage().contains("missing"))
                Glide.with(mContext).load("http://media.example" + mQuestion.getImage()).into(holder.image);
            if (!mQuestion.getPhoto().contains("missing")) {
                Glide.with(mContext).load("http://media.example" + mQuestion.getPhoto()).into(holder.photo);
                holder.photo.setVisibility(View.VISIBLE);
            } else {
                holder.photo.setVisibility(View.GONE);

            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("ARG_URL", "http://media.example" + mQuestion.getImage());
                    Intent i = new Intent(mContext, SimpleImageActivity.class);
                    i.putExtras(b);
                    mContext.startActivity(i);
                }
            });

            // Bound even when the photo is hidden, in which case a GONE view receives no taps.
            holder.photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("ARG_URL", "http://media.example" + mQuestion.getPhoto());
                    Intent i = new Intent(mContext, SimpleImageActivity.class);
                    i.putExtras(b);
                    mContext.startActivity(i);
                }
            });

        } else if (viewHolder instanceof SelectionTextViewHolder) {

            final SelectionTextViewHolder holder = (SelectionTextViewHolder) viewHolder;

            if (position > 0) {

                if (mIsMultiple) {
                    holder.viewAnimator.setDisplayedChild(VIEW_CHECKBOX);
                } else {
                    holder.viewAnimator.setDisplayedChild(VIEW_RADIO);
                }


                final Response response = mData.get(position - 1);

                // Keyed on the enabled state rather than the checked state: a disabled widget is
                // black and an enabled one uses the primary color, whether it is checked or not.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_enabled}
                };

                int[] colors = new int[]{
                        Color.BLACK,
                        mColor != null ? Color.parseColor(mColor) : ContextCompat.getColor(mContext, R.color.colorPrimary)
                };

                ColorStateList tintList = new ColorStateList(states, colors);
                holder.checkBox.setSupportButtonTintList(tintList);
                holder.radioButton.setSupportButtonTintList(tintList);

                Log.d("ITWLog", "onBindViewHolder: " + position + " " + response.isChecked());
                if (response.isChecked()) {
                    holder.checkBox.setChecked(true);
                    holder.radioButton.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.radioButton.setChecked(false);
                }


                holder.title.setText(response.getValue_text());

                // A tap on the row body drives the widget in code, so no widget click listener
                // runs. In multiple mode it flips the checkbox, then stores and reports the
                // result; for example, an unchecked row becomes checked and reports (position - 1,
                // true). In single mode it only acts on an unchecked response, setting the radio
                // and the response to true and reporting true. Tapping a row that is already
                // chosen does nothing.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsMultiple) {
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                            response.setChecked(holder.checkBox.isChecked());
                            mListener.onTextClickListener(position - 1, holder.checkBox.isChecked());
                        } else {
                            if (!response.isChecked()) {
                                holder.radioButton.setChecked(true);
                                response.setChecked(true);
                                mListener.onTextClickListener(position - 1, true);
                            }
                        }
                    }
                });

                // The tap has already toggled the box. Its new state is stored and reported in
                // either mode.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        response.setChecked(holder.checkBox.isChecked());
                        mListener.onTextClickListener(position - 1, holder.checkBox.isChecked());
                    }
                });

                // A tap on an unchecked response stores the radio's new checked state and reports
                // true. When the response is already checked, nothing is stored or reported.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!response.isChecked()) {
                            response.setChecked(holder.radioButton.isChecked());
                            mListener.onTextClickListener(position - 1, true);
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                    }
                });
            }
        } else if (viewHolder instanceof OtherViewHolder) {
            final OtherViewHolder holder = (OtherViewHolder) viewHolder;

            // setText calls the text watchers right away, so the flag has to be raised before the
            // call and lowered after it for OtherEditTextListener to skip this write.
            mBinding = true;
            holder.otherValue.setText(mQuestion.getOther_value());
            mBinding = false;

            // Shown as chosen if it was tapped or already has text. For example, otherClicked
            // false with value "abc" still checks both widgets, while otherClicked false with an
            // empty value unchecks them.
            if (mQuestion.isOtherClicked() || (mQuestion.getOther_value() != null && !mQuestion.getOther_value().isEmpty())) {
                holder.checkBox.setChecked(true);
                holder.radioButton.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
                holder.radioButton.setChecked(false);
            }

            if (mIsMultiple) {
                holder.viewAnimator.setDisplayedChild(VIEW_CHECKBOX);
            } else {
                holder.viewAnimator.setDisplayedChild(VIEW_RADIO);
            }


            // Same enabled-based tint as the text rows.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled}
            };

            int[] colors = new int[]{
                    Color.BLACK,
                    mColor != null ? Color.parseColor(mColor) : ContextCompat.getColor(mContext, R.color.colorPrimary)
            };

            ColorStateList tintList = new ColorStateList(states, colors);
            holder.checkBox.setSupportButtonTintList(tintList);
            holder.radioButton.setSupportButtonTintList(tintList);

            // Stores the checkbox's new state but reports the field's current text, so the
            // listener gets the text (possibly empty) even on an uncheck.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuestion.setOtherClicked(holder.checkBox.isChecked());
                    mListener.onOtherClickListener(holder.otherValue.getText().toString());
                }
            });

            // Selects the other answer whatever the radio showed before, and reports the current
            // text.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuestion.setOtherClicked(true);
                    mListener.onOtherClickListener(holder.otherValue.getText().toString());
                }
            });

            // Runs for every touch event on the field, down, move or up alike, and each one marks
            // the other answer chosen and reports the text. It returns false so the EditText still
            // handles focus and the cursor.
            holder.otherValue.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mQuestion.setOtherClicked(true);
                    holder.checkBox.setChecked(true);
                    holder.radioButton.setChecked(true);
                    mListener.onOtherClickListener(holder.otherValue.getText().toString());
                    return false;
                }
            });

            // These callbacks are empty. The text itself is tracked by the OtherEditTextListener
            // added in the holder's constructor; each bind replaces the previous bind's watcher.
            holder.otherValue.removeTextChangedListener(holder.bindWatcher);
            holder.bindWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.otherValue.addTextChangedListener(holder.bindWatcher);
        }
    }

    @Override
    public int getItemCount() {
        // Rows are the responses plus the header plus, with mHasOther, the other row. For example,
        // 3 responses with an other row give 5, and a null list with one gives 2.
        return mHasOther ? (mData == null ? 2 : mData.size() + 2) : (mData == null ? 1 : mData.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // A null list counts as empty, as in getItemCount, so position 1 is then the other row.
        // With 3 responses, position 4 is the other row.
        return position == 0 ? VIEW_HEADER : (mHasOther && position == (mData == null ? 0 : mData.size()) + 1) ? VIEW_OTHER : VIEW_CONTENT;
    }

    /**
     * Holds one text answer row: its title, its container and the two selection widgets.
     */
    private class SelectionTextViewHolder extends RecyclerView.ViewHolder {

        ARCheckBox checkBox;
        ARRadioButton radioButton;
        TextView title;
        ViewAnimator viewAnimator;
        View container;

        public SelectionTextViewHolder(View itemView) {
            super(itemView);

            // As in the image rows, checkBox comes from R.id.radio_button and radioButton from
            // R.id.radio_button_2.
            checkBox = itemView.findViewById(R.id.radio_button);
            title = itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            radioButton = itemView.findViewById(R.id.radio_button_2);
            viewAnimator = itemView.findViewById(R.id.view_animator);
        }
    }

    /**
     * Holds the other row's two widgets, its text field and its view switcher.
     */
    private class OtherViewHolder extends RecyclerView.ViewHolder {

        ARCheckBox checkBox;
        ARRadioButton radioButton;
        ViewAnimator viewAnimator;
        View container;
        EditText otherValue;
        TextWatcher bindWatcher;

        public OtherViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.radio_button);
            otherValue = itemView.findViewById(R.id.other_value);
            container = itemView.findViewById(R.id.container);
            radioButton = itemView.findViewById(R.id.radio_button_2);
            viewAnimator = itemView.findViewById(R.id.view_animator);

            // Attached once per holder, so rebinding a recycled holder adds no second copy of this
            // listener.
            otherValue.addTextChangedListener(new OtherEditTextListener());
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView question;
        TextView explanation;
        ImageView photo;
        ImageView image;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            question = itemView.findViewById(R.id.question);
            explanation = itemView.findViewById(R.id.explanation);
            image = itemView.findViewById(R.id.image);
            photo = itemView.findViewById(R.id.photo);

        }
    }

    /**
     * Works on whatever question mQuestion holds when the text changes, not the question from the
     * bind.
     */
    private class OtherEditTextListener implements TextWatcher {


        public OtherEditTextListener() {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The all-zero callback (start 0, nothing removed, nothing added) and the setText of a
            // bind are ignored. Any other change is stored and reported.
            if (!mBinding && !(start == 0 && before == 0 && count == 0)) {
                // Stored before reporting, so the listener can read the new value back from the
                // question.
                mQuestion.setOther_value(s.toString());
                mListener.onOtherClickListener(s.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }


    }

    /**
     * onTextClickListener gets an index into the response list and the new checked state.
     * onOtherClickListener gets the field's current text, which may be empty.
     */
    public interface OnTextClickListener {
        void onTextClickListener(int index, boolean isChecked);

        void onOtherClickListener(String value);
    }
}
