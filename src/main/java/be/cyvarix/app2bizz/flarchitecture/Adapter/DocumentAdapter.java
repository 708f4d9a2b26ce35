/*
 * Drives an expandable list in which each DocumentCategory is a header row and its Document items
 * are child rows. Tapping a header hands the tap to the library's parent holder, flips the arrow
 * icon and reports the category to the listener. Each child row can be swiped to reveal a red
 * action labelled delete or hide. Tapping that action finds the document's category and child
 * index and reports them as a DoubleInt. The caller then passes that pair back to removeDocument
 * to refresh the list. The row icon depends on the file extension: image files load as a round
 * picture, and other types show a fixed type icon.
 */
package be.cyvarix.app2bizz.flarchitecture.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Document;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.Model.DoubleInt;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DocumentAdapter extends ExpandableRecyclerAdapter<DocumentAdapter.HeaderDocumentViewHolder, DocumentAdapter.ContentDocumentViewHolder> {
    /**
     * These are child indexes inside the row's ViewAnimator: 0 shows the plain icon ImageView and
     * 1 shows the round CircleImageView.
     */
    public static final int VIEW_IMAGE = 0;
    public static final int VIEW_CIRCLE = 1;

    private Context mContext;
    private OnDocumentClickListener mListener;

    /**
     * The host implements this to react to taps. onDocumentDelete receives the (category index,
     * child index) pair that removeDocument later expects.
     */
    public interface OnDocumentClickListener {
        void onDocumentClick(Document document);
        void onCategoryClick(DocumentCategory category, boolean isExpanded);

        void onDocumentDelete(Document document, DoubleInt position);
    }

    /**
     * Only notifies the adapter that the child at (first = category index, second = child index)
     * is gone. This method does not edit any document list itself.
     */
    public void removeDocument(DoubleInt position) {
        notifyChildItemRemoved(position.getFirst(), position.getSecond());
    }

    /**
     * The bind methods cast each parent item to DocumentCategory and each child to Document, so
     * the list must hold only those types.
     */
    public DocumentAdapter(Context context, OnDocumentClickListener listener, @NonNull List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mContext = context;
        mListener = listener;
    }

    @Override
    public HeaderDocumentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        return new HeaderDocumentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.beginning_header, parentViewGroup, false));
    }

    @Override
    public ContentDocumentViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        return new ContentDocumentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_document, childViewGroup, false));
    }

    @Override
    public void onBindParentViewHolder(final HeaderDocumentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        final DocumentCategory documentCategory = (DocumentCategory) parentListItem;
        // The arrow reflects the category's isInitiallyExpanded flag at the time the row is bound:
        // up when the flag is true, down when it is false.
        if (documentCategory.isInitiallyExpanded())
            parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);
        else
            parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
        parentViewHolder.title.setText(documentCategory.getName());
        parentViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The library's ParentViewHolder handles the expand or collapse first. After that,
                // the arrow is set to the opposite of the flag's current value.
                parentViewHolder.onClick(view);
                if (documentCategory.isInitiallyExpanded())
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_down_android);
                else
                    parentViewHolder.arrow.setImageResource(R.drawable.icon_up_android);

                // The listener receives the negated flag as the new state. For example, a flag of
                // true sets a down arrow and reports false.
                mListener.onCategoryClick(documentCategory, !documentCategory.getIsInitiallyExpanded());
            }
        });
    }

    @Override
    public void onBindChildViewHolder(ContentDocumentViewHolder childViewHolder, int position, Object childListItem) {
        final Document document = (Document) childListItem;
        // The swipe is configured on every bind because holders are recycled. The bottomWrapper is
        // revealed from the right edge, lying under the row, and tapping the row surface closes
        // it.
        childViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        childViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, childViewHolder.bottomWrapper);
        childViewHolder.swipeLayout.setClickToClose(true);
        childViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onDocumentClick(document);
            }
        });

        childViewHolder.bottomWrapper.setBackgroundColor(ContextCompat.getColor(mContext, R.color.delete_red));
        // Documents whose user id equals the stored user id get the delete label, and all others
        // get the hide label. The same action and callback run in both cases.
        if (document.getUser_id().equals(PreferencesHelper.getInstance().getUserId()))
            childViewHolder.text.setText(mContext.getString(R.string.delete));
        else
            childViewHolder.text.setText(mContext.getString(R.string.hide));

        childViewHolder.bottomWrapper.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click scans every category's child list and compares ids to recover
                        // the current position. For example, the third document in the second
                        // category is reported as (1, 2).
                        if (mListener != null) {
                            List<? extends ParentListItem> list = getParentItemList();

                            for (int i = 0; i < list.size(); i++) {
                                ParentListItem parentListItem = list.get(i);
                                // The cast assumes that every child list holds Document objects.
                                List<Document> documents = (List<Document>) parentListItem.getChildItemList();

                                for (int j = 0; j < documents.size(); j++) {
                                    Document d = documents.get(j);
                                    if (d.getId() == document.getId()) {
                                        mListener.onDocumentDelete(document, new DoubleInt(i, j));
                                        // This break leaves only the inner loop, so later
                                        // categories are still scanned. An id that appears in
                                        // several categories is reported once for each match.
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
        );

        // Strip the query string, if any, then keep only the extension
        int queryStart = document.getFile().lastIndexOf("?");
        // The query is removed before the extension is taken, so a dot inside the query string
        // cannot be picked up as the extension.
        String extension = (queryStart < 0 ? document.getFile() : document.getFile().substring(0, queryStart)).trim();
        // Everything after the last dot is kept. "plan.pdf?v=2" gives "pdf". A name with no dot
        // gives lastIndexOf -1, and -1 + 1 = 0 keeps the whole name, which falls to the default
        // case.
        extension = extension.substring(extension.lastIndexOf(".") + 1).trim();

        // The match is case sensitive, so "PDF" or "JPG" gets the generic file icon.
        switch(extension) {
            case "png":
            case "jpg":
            case "jpeg":
                // Image types switch to the round view and load the picture by prefixing the
                // server base address to the document's file path.
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_CIRCLE);
                Glide.with(mContext).load("http://files.example" + document.getFile()).into(childViewHolder.circleImageView);
                break;
            case "pdf":
                // The non-image branches show a fixed drawable set as the background of the plain
                // ImageView.
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_IMAGE);
                childViewHolder.imageView.setBackgroundResource(R.drawable.icon_pdf);
                break;
            case "doc":
            case "docm":
            case "docx":
            case "dot":
            case "dotm":
            case "dotx":
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_IMAGE);
                childViewHolder.imageView.setBackgroundResource(R.drawable.icon_word);
                break;
            case "xlam":
            case "xlc":
            case "xlr":
            case "xls":
            case "xlsb":
            case "xlsm":
            case "xlsx":
            case "xlt":
            case "xltx":
            case "xltm":
            case "xla":
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_IMAGE);
                childViewHolder.imageView.setBackgroundResource(R.drawable.icon_excel);
                break;
            case "txt":
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_IMAGE);
                childViewHolder.imageView.setBackgroundResource(R.drawable.icon_file_text);
                break;
            default:
                childViewHolder.viewAnimator.setDisplayedChild(VIEW_IMAGE);
                childViewHolder.imageView.setBackgroundResource(R.drawable.icon_file);
                break;
        }
        childViewHolder.title.setText(document.getName());
    }

    /**
     * These views are looked up once per inflated header and reused across binds. The adapter's
     * binding code reads the fields directly.
     */
    public class HeaderDocumentViewHolder extends ParentViewHolder {
        TextView title;
        View container;
        ImageView arrow;

        public HeaderDocumentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
        }
    }

    /**
     * swipeLayout, bottomWrapper and text are package-visible because onBindChildViewHolder sets
     * them on each bind.
     */
    public class ContentDocumentViewHolder extends ChildViewHolder {
        private CircleImageView circleImageView;
        private ImageView imageView;
        private View container;
        private TextView title;
        private ViewAnimator viewAnimator;
        SwipeLayout swipeLayout;

        LinearLayout bottomWrapper;
        TextView text;

        public ContentDocumentViewHolder(View itemView) {
            super(itemView);
            viewAnimator = (ViewAnimator) itemView.findViewById(R.id.view_animator);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.circle_image_view);
            title = (TextView) itemView.findViewById(R.id.title);
            container = itemView.findViewById(R.id.container);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe_layout);
            bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
