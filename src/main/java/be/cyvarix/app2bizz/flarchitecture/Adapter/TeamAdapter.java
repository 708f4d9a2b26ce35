/*
 * Shows team members as a grid of square photo tiles whose size is computed once from the screen
 * width. The list comes either from setMembers, which also refreshes the view, or from an
 * architect's members through setMember. Each bound tile loads its photo with Glide and marks
 * focused members by hiding the cover and adding a border. Clicks go to the ItemClicked listener
 * together with the position clicked before.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Adapter for team presentation
 */
public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public interface ItemClicked {
        /**
         * Receives the tapped position and the position tapped before it, which is 0 until the
         * first tap.
         */
        void onItemClicked(int position, int formerPosition);
    }
    private float mWidth;
    private List<Member> mData;
    private ItemClicked mListener;
    private Architect mArchitect;
    private Context mContext;
    private int mItemClicked = 0, mFormerPosition = 0;

    public TeamAdapter(Context context, ItemClicked listener, DisplayMetrics dm) {
        mContext = context;
        mListener = listener;
        // Three tiles share the width left after the total margin; for a 1080 px screen and a 60
        // px margin each tile is (1080 - 60) / 3 = 340 px square.
        mWidth = (dm.widthPixels - mContext.getResources().getDimension(R.dimen.total_team_margin)) / 3;
    }
    /**
     * Sets the list of members to display
     *
     * @param members list of members to display
     */
    public void setMembers(List<Member> members){
        mData = members;
        notifyDataSetChanged();
    }

    /**
     * Returns the list of members
     *
     * @return list of members
     */
    public List<Member> getData(){
        return mData;
    }

    /**
     * Sets members from architect
     *
     * @param architect architect whose members are displayed
     */
    public void setMember(Architect architect){
        mArchitect = architect;
        // Replaces the data without calling notifyDataSetChanged, so rows already shown stay until
        // the adapter is notified.
        mData = mArchitect.getArchitectMembers();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        MemberViewHolder holder = (MemberViewHolder)viewHolder;
        // Every tile gets the same width and height, truncated from the float width to whole
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)mWidth, (int)mWidth);
        holder.container.setLayoutParams(params);
        Member member = mData.get(position);
        Glide.with(mContext).load("http://media.example" + member.getPhoto()).into(holder.profile);
        // isFocused may return null, which counts as not focused. Both branches set the cover and
        // the border, so a recycled holder never keeps the state of its previous member.
        if (member.isFocused() != null && member.isFocused()){
            holder.cover.setVisibility(View.GONE);
            holder.profile.setBorderWidth((int)mContext.getResources().getDimension(R.dimen.border));
        } else {
            holder.cover.setVisibility(View.VISIBLE);
            holder.profile.setBorderWidth(0);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before the fields change, so it sees the old
                // mItemClicked: taps on 2 then 5 call onItemClicked(2, 0) then onItemClicked(5,
                // 2). The position is the one captured when the row was bound.
                mListener.onItemClicked(position, mItemClicked);
                mFormerPosition = position;
                mItemClicked = position;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile, cover;
        RelativeLayout container;

        public MemberViewHolder(View itemView) {
            super(itemView);
            profile = (CircleImageView)itemView.findViewById(R.id.profile);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            cover = (CircleImageView)itemView.findViewById(R.id.cover);
        }
    }
}
