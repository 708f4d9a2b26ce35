/*
 * Shows an expandable list of header rows, each with text blocks under it, and renders both
 * headers and content from HTML. A header tap is passed to the library's ParentViewHolder.onClick,
 * which expands or collapses the row. The adapter then flips the header's initiallyExpanded flag,
 * so a recycled row shows the right arrow when it is bound again. The secondary color is read once
 * and tints every arrow.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningContent;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.BeginningHeader;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public class BeginningAdapter extends ExpandableRecyclerAdapter<BeginningAdapter.HeaderViewHolder, BeginningAdapter.ContentViewHolder> {

    private Context mContext;

    private String mSecondaryColor;

    public BeginningAdapter(Context context, @NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mContext = context;
        // Read once at construction, so a later color change shows only in a new adapter.
        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
    }

    @Override
    public HeaderViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.beginning_header, parentViewGroup, false));
    }

    @Override
    public ContentViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.beginning_content, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(final HeaderViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        final BeginningHeader header = (BeginningHeader) parentListItem;

        // The flag serves as the current expansion state, because the click handler keeps it in
        // sync.
        if (header.isInitiallyExpanded()) {
            parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);
        } else {
            parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
        }

        parentViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The library handles expansion first, and then the flag and arrow are flipped;
                // for example, a collapsed header (flag false) expands, its flag becomes true and
                // it shows the up arrow.
                parentViewHolder.onClick(view);

                if (header.isInitiallyExpanded()) {
                    header.setIsInitiallyExpanded(false);
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
                } else {
                    header.setIsInitiallyExpanded(true);
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);
                }
            }
        });

        // A null color leaves the arrow untinted, and a non-null value must be a string that
        // Color.parseColor accepts.
        if (mSecondaryColor != null) {
            parentViewHolder.arrow.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
        }

        // The header text is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        parentViewHolder.title.setText(Html.fromHtml(header.getText()));
    }

    @Override
    public void onBindChildViewHolder(ContentViewHolder childViewHolder, int position, Object childListItem) {
        BeginningContent content = (BeginningContent) childListItem;
        // Content text is rendered from HTML as well; the child item must be a BeginningContent or
        // the cast fails.
        childViewHolder.content.setText(Html.fromHtml(content.getText()));
    }

    public class ContentViewHolder extends ChildViewHolder {

        TextView content;

        public ContentViewHolder(View itemView) {
            super(itemView);
            this.content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public class HeaderViewHolder extends ParentViewHolder {

        TextView title;
        View container;
        ImageView arrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.container = itemView.findViewById(R.id.container);
            this.arrow = (ImageView) itemView.findViewById(R.id.arrow);
        }
    }
}
