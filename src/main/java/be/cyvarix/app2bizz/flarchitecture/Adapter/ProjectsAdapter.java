/*
 * Lists project templates. Each row shows the template's position, its title and a completion
 * percentage from ArchitectApplication, plus the last-updated date. A tap passes the template to
 * the listener. Rows appear only after setProjects supplies data, and until then getItemCount is
 * 0.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Template;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProjectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Template> mData;
    private Context mContext;
    private OnProjectClickListener mListener;

    public interface OnProjectClickListener {
        void onProjectClick(Template template);
    }

    public ProjectsAdapter(Context context, OnProjectClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void setProjects(List<Template> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProjectViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_project, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Template template = mData.get(position);
        ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
        // The percentage is looked up by template id on each bind. For example, position 2, title
        // "Roof" and a result of 40 give "2 - Roof - 40 %".
        String text = "" + template.getPosition() + " - " + template.getTitle() + " - " + ArchitectApplication.getPercentageFromProject(template.getIdTemplate()) + " %";
        holder.title.setText(text);
        holder.lastUpdated.setText(getDateCurrentTimeZone(template.getLastUpdatedTime()));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onProjectClick(template);
            }
        });
    }

    /**
     * Treats the timestamp as milliseconds since the epoch and formats it as day/month/year in the
     * device's default time zone. 0 gives "01/01/1970" in a UTC zone. An empty string is returned
     * if formatting throws.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String text = "";
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            text = formatter.format(new Date(timestamp));
        } catch (Exception e) {

        }
        return text;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class ProjectViewHolder extends RecyclerView.ViewHolder {
        private TextView title, lastUpdated;
        private View container;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = (TextView) itemView.findViewById(R.id.title);
            lastUpdated = (TextView) itemView.findViewById(R.id.last_updated);
        }
    }
}
