package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Shows members with a round photo, their full name and their function. A tap reports the member
 * to the listener set through setListener, and it is ignored while no listener is set. setMembers
 * replaces the whole list and refreshes all rows.
 */
public class RecommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<Member> mData;
    private MemberClicked mListener;

    public RecommandAdapter(Context context) {
        mContext = context;
    }

    public void setListener(MemberClicked listener) {
        this.mListener = listener;
    }

    public void setMembers(List<Member> list) {
        mData = list;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommand, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Member member = mData.get(position);

        final MemberViewHolder viewHolder = (MemberViewHolder) holder;

        // A member with a photo path has the image loaded from the server base address plus that
        // path. The placeholder shows while the image loads and also if the load fails.
        if (member.getPhoto() != null) {
            Glide.with(mContext)
                    .load("http://files.example" + member.getPhoto())
                    .placeholder(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact))
                    .error(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact))
                    .into(viewHolder.picture);
        } else {
            // Without a photo, the placeholder is set directly so that a recycled row does not
            // keep the previous member's picture.
            viewHolder.picture.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder_contact));
        }

        // First and last names are joined with a single space, so "Ann" and "Lee" give "Ann Lee".
        String name = member.getFirstname() + " " + member.getLastname();

        viewHolder.name.setText(name);
        viewHolder.job.setText(member.getFunction());

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null)
                    mListener.onMemberClicked(member);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * This holder can be used with a plain RecyclerView adapter because onCreateViewHolder returns
     * it as a RecyclerView.ViewHolder.
     */
    public class MemberViewHolder extends ChildViewHolder {
        CircleImageView picture;
        TextView name, job;
        View container;

        public MemberViewHolder(View itemView) {
            super(itemView);
            picture = (CircleImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            job = (TextView) itemView.findViewById(R.id.job);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface MemberClicked {
        void onMemberClicked(Member member);
    }
}
