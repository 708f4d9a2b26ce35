/*
 * Shows one contact's details as a flat list of title and value rows built from ContactInfo pairs.
 * The data is replaced as a whole through setPairs, and tapping a row reports its info type and
 * value to OnContactDetailClick.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Model.ContactInfo;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.enums.ContactInfoType;

import java.util.ArrayList;

public class DetailContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ContactInfo> mData;
    private Context mContext;
    private OnContactDetailClick mListener;

    public DetailContactAdapter(Context context, OnContactDetailClick listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Replaces the list reference and refreshes every row, with no per-item change animation.
     */
    public void setPairs(ArrayList<ContactInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_detail_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ContactInfo data = mData.get(position);

        DetailViewHolder viewHolder = (DetailViewHolder) holder;
        // In each info pair, first is the row title and second is the displayed value.
        viewHolder.title.setText(data.getInfo().first);
        viewHolder.value.setText(data.getInfo().second);

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the pair's second value, the same text shown in the row, together with
                // the info type.
                mListener.onContactClicked(data.getType(), data.getInfo().second);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null until setPairs is called, so the count is zero until then.
        return mData != null ? mData.size() : 0;
    }

    private class DetailViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView value;
        View container;

        public DetailViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            value = (TextView) itemView.findViewById(R.id.value);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface OnContactDetailClick {

        /**
         * Receives the detail's type and its displayed value when a row is tapped.
         */
        void onContactClicked(ContactInfoType type, String value);
    }
}
