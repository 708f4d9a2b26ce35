/*
 * Shows one question as a scrolling list: position 0 is a header with the question's title, text,
 * explanation and pictures, and each later position n shows the image answer held at index n - 1
 * of the response list. Each answer row shows either a checkbox or a radio button, depending on
 * the multiple flag given at construction, and tints it with the stored primary color. A tap
 * writes the new checked state into the shared Response object and then reports the response index
 * to the OnImageClickListener. Tapping a picture opens SimpleImageActivity with that picture's
 * full URL under "ARG_URL".
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SelectionImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_HEADER = 0;
    public static final int VIEW_CONTENT = 1;

    /**
     * Child indexes for the row's ViewAnimator: multiple-choice mode shows child 0, single-choice
     * mode shows child 1.
     */
    public static final int VIEW_CHECKBOX = 0;
    public static final int VIEW_RADIO = 1;

    private Context mContext;
    /**
     * May be null, in which case only the header row is counted. The adapter keeps the caller's
     * list itself, so the Response objects it updates on tap are the caller's own.
     */
    private List<Response> mData;
    /**
     * Called with an index into mData, that is the adapter position minus one for the header.
     */
    private OnImageClickListener mListener;
    private Question mQuestion;
    private String mColor;
    /**
     * Picks both which widget the row shows and which click rule the checkbox follows.
     */
    private boolean mIsMultiple;

    public SelectionImageAdapter(Context context, OnImageClickListener listener, Question question, List<Response> data, boolean isMultiple) {
        mContext = context;
        mListener = listener;
        mData = data;
        mQuestion = question;
        mIsMultiple = isMultiple;

        // Read once at construction. A primary color changed later is not picked up until a new
        // adapter is built. It must be a string that Color.parseColor accepts, or binding a
        // content row throws; with none stored, the app's colorPrimary is used.
        mColor = PreferencesHelper.getInstance().getPrimaryColor();
    }

    /**
     * Swaps the list reference and redraws every row, the header included.
     */
    public void setResponses(List<Response> responses) {
        mData = responses;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 1 gets an answer row; every other type, in practice 0 for position 0, gets the
        // header.
        return viewType == VIEW_CONTENT
                ? new SelectionImageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_selection_image, parent,false))
                : new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.header_selection_image, parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof HeaderViewHolder) {
            final HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

            holder.title.setText(mQuestion.getTitle());
            holder.question.setText(mQuestion.getQuestion());
            holder.explanation.setText(mQuestion.getExplanation_text());

            // The picture path is appended to a fixed media host prefix. A path containing
            // "missing" is skipped, so the view keeps whatever it last showed. getImage and
            // getPhoto must not be null here, since contains is called on them.
            if (!mQuestion.getImage().contains("missing"))
                Glide.with(mContext).load("http://media.example" + mQuestion.getImage()).into(holder.image);

            if (!mQuestion.getPhoto().contains("missing")) {
                Glide.with(mContext).load("http://media.example" + mQuestion.getPhoto()).into(holder.photo);
                holder.photo.setVisibility(View.VISIBLE);
            } else {
                holder.photo.setVisibility(View.GONE);

            }

            // Bound even when the image is marked missing, so a tap still opens the viewer with
            // that path.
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


        } else {
            final SelectionImageViewHolder holder = (SelectionImageViewHolder) viewHolder;

            // Set before the position check, so the row's widget type always follows the current
            // mode.
            if (mIsMultiple) {
                holder.viewAnimator.setDisplayedChild(VIEW_CHECKBOX);
            } else {
                holder.viewAnimator.setDisplayedChild(VIEW_RADIO);
            }

            // Always true for content rows, because position 0 is the header. It keeps mData.get
            // from ever receiving index -1.
            if (position > 0) {
                final Response response = mData.get(position - 1);

                // The first matching state wins: an unchecked button is black and a checked one
                // uses the primary color. With mColor "#FF0000", a checked box is drawn red.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                };
                int[] colors = new int[]{
                        Color.BLACK,
                        mColor != null ? Color.parseColor(mColor) : ContextCompat.getColor(mContext, R.color.colorPrimary)
                };
                ColorStateList tintList = new ColorStateList(states, colors);
                holder.checkBox.setSupportButtonTintList(tintList);
                holder.radioButton.setSupportButtonTintList(tintList);



                // Both widgets are set, so the hidden one stays in step and is correct if the mode
                // differs on a later bind.
                if (response.isChecked()) {
                    holder.checkBox.setChecked(true);
                    holder.radioButton.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                    holder.radioButton.setChecked(false);
                }


                Glide.with(mContext).load("http://media.example" + response.getImage()).into(holder.imageView);

                holder.title.setText(response.getValue_text());

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("ARG_URL", "http://media.example" + response.getImage());
                        Intent i = new Intent(mContext, SimpleImageActivity.class);
                        i.putExtras(b);
                        mContext.startActivity(i);
                    }
                });

                // By the time this runs, the click has already toggled the box, so isChecked is
                // the new state. In multiple mode that state is stored and reported as it is. In
                // single mode, an unchecked response becomes checked and true is reported. Tapping
                // the response that is already checked forces the box back on and reports nothing,
                // so one tap cannot clear the only choice. Unchecking the other responses is not
                // done here.
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsMultiple) {
                            response.setChecked(holder.checkBox.isChecked());
                            // position was captured when the row was bound, so the index reported
                            // is the one from that bind.
                            mListener.onImageClickListener(position - 1, holder.checkBox.isChecked());
                        } else {
                            if (!response.isChecked()) {
                                response.setChecked(holder.checkBox.isChecked());
                                mListener.onImageClickListener(position - 1, true);
                            } else {
                                holder.checkBox.setChecked(true);
                            }
                        }
                    }
                });

                // The radio button applies the single-choice rule regardless of mIsMultiple. It
                // stores its own state, which the tap has just checked.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!response.isChecked()) {
                            response.setChecked(holder.radioButton.isChecked());
                            mListener.onImageClickListener(position - 1, true);
                        } else {
                            holder.checkBox.setChecked(true);
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per response plus the header. For example, 4 responses give 5 rows.
        return mData == null ? 1 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEADER : VIEW_CONTENT;
    }

    private class SelectionImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        ARCheckBox checkBox;
        ARRadioButton radioButton;
        TextView title;
        ViewAnimator viewAnimator;
        View container;

        public SelectionImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            // checkBox comes from R.id.radio_button and radioButton from R.id.radio_button_2; the
            // row layout must define both, along with view_animator.
            checkBox = itemView.findViewById(R.id.radio_button);
            title = itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            radioButton = itemView.findViewById(R.id.radio_button_2);
            viewAnimator = itemView.findViewById(R.id.view_animator);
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
     * index is the position in the response list. isChecked is the new state, and it is always
     * true for single-choice taps.
     */
    public interface OnImageClickListener {
        void onImageClickListener(int index, boolean isChecked);
    }
}
