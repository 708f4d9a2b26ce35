package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Model.Application;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List of the useful applications: icon, name and description. Tapping a row opens the
 * application's link, e.g. its store page.
 */
public class ApplicationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Application> mData;

    public ApplicationsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Application> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplicationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_application, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Application application = mData.get(position);
        ApplicationViewHolder holder = (ApplicationViewHolder) viewHolder;

        holder.name.setText(application.getName());
        holder.description.setText(application.getDescription());
        holder.description.setVisibility(application.getDescription() != null ? View.VISIBLE : View.GONE);

        // The icon is a path on the same media host as the members' photos. Without one, the
        // recycled row is cleared so it never keeps another application's icon.
        if (application.getIcon() != null) {
            Glide.with(mContext)
                    .load("http://files.example" + application.getIcon())
                    .into(holder.picture);
        } else {
            Glide.clear(holder.picture);
            holder.picture.setImageDrawable(null);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(application.getUrl());
            }
        });
    }

    /**
     * Opens the link in whichever app handles it; a missing link or no such app does nothing.
     */
    private void openLink(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    private class ApplicationViewHolder extends RecyclerView.ViewHolder {
        private ImageView picture;
        private TextView name, description;
        private View container;

        public ApplicationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            picture = (ImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
        }
    }
}
