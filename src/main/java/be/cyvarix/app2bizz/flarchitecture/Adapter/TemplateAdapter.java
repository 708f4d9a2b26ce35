/*
 * Lists project templates as tiles whose background, icons and title are chosen from the
 * template's title. setTemplates supplies the list and refreshes the view; onBindViewHolder maps
 * each title to a TemplatesList value to pick the construction or renovation artwork. A tap on
 * either the tile or its title button hands the template to the OnTemplateClickListener and turns
 * the tile into a loading state with a black spinner. That state lasts until the holder is bound
 * again.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.enums.TemplatesList;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTemplateClickListener {
        /**
         * Called once per binding of a tile, with the template whose tile or title was tapped.
         */
        void onTemplateClick(Template template);
    }
    private Context mContext;
    private List<Template> mData;
    private OnTemplateClickListener mListener;

    public TemplateAdapter(Context context, OnTemplateClickListener listener) {
        mContext = context;
        mListener = listener;

    }

    /**
     * The list is kept by reference and every row is rebound; a null list shows no rows.
     */
    public void setTemplates(List<Template> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_template, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding sets the listeners again and hides a spinner left by a click on the recycled
        // holder.
        final Template template = mData.get(position);
        final TemplateViewHolder viewHolder = ((TemplateViewHolder)holder);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.title.setText(template.getTitle());
        // The title string decides the artwork. Values other than CONSTRUCTION and RENOVATION
        // match no case, so the views keep whatever a recycled holder last showed.
        TemplatesList templatesList = TemplatesList.getTemplateFromString(template.getTitle());
        switch (templatesList){
            case CONSTRUCTION:
                // setBackground exists only from API 16 (Jelly Bean); older devices fall back to
                // setBackgroundDrawable, which sets the same drawable.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.background.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_construction));
                } else {
                    viewHolder.background.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.background_construction));
                }
                viewHolder.backgroundPicture.setImageResource(R.drawable.icon_construction_full);
                viewHolder.picture.setImageResource(R.drawable.icon_construction);
                break;
            case RENOVATION:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.background.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_renovation));
                } else {
                    viewHolder.background.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.background_renovation));
                }
                viewHolder.backgroundPicture.setImageResource(R.drawable.icon_renovation_full);
                viewHolder.picture.setImageResource(R.drawable.icon_renovation);
                break;
        }
        // On click, notify the listener, show the progress bar and disable further clicks
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTemplateClick(template);
                // Clearing the compound drawables removes any icon set around the title text,
                // leaving the spinner as the visual cue.
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // SRC_IN keeps the spinner's shape but paints it in the black colour resolved from
                // the context.
                viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.black), PorterDuff.Mode.SRC_IN);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // Both listeners are removed, so the title button cannot fire one more click for
                // the same template.
                viewHolder.container.setOnClickListener(null);
                viewHolder.title.setOnClickListener(null);
            }
        });
        // The title is a Button, which handles its own taps instead of passing them to the
        // container, so it needs its own listener doing the same work.
        viewHolder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onTemplateClick(template);
                viewHolder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, android.R.color.black), PorterDuff.Mode.SRC_IN);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                // Both listeners are removed here too, so the container cannot fire again.
                viewHolder.title.setOnClickListener(null);
                viewHolder.container.setOnClickListener(null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setTemplates is
        // called.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Looks up each child view once when the item layout is inflated, so binding only updates
     * them.
     */
    private class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView picture, backgroundPicture;
        Button title;
        View container;
        RelativeLayout background;
        ProgressBar progressBar;
        public TemplateViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView)itemView.findViewById(R.id.picture);
            title = (Button)itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            background = (RelativeLayout)itemView.findViewById(R.id.background);
            backgroundPicture = (ImageView)itemView.findViewById(R.id.background_picture);
        }
    }
}
