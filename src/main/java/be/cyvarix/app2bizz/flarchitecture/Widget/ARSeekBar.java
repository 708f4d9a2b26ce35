/*
 * A horizontal picker made of mNbOfItems items, each a circle followed by a bar, inflated into the
 * seek_bar layout. The selected item gets a large circle tinted with the primary colour, and all
 * other items get small grey circles. Dragging maps the touch x position to an item index through
 * setDistance. Releasing the finger reports the current index to the OnSeekBarEvent listener, so
 * setSeekBarListener must be called before the first release. The Context must be an Activity,
 * because init casts it to one to measure the screen.
 */
package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

public class ARSeekBar extends RelativeLayout {
    /**
     * Number of items. It is 5 unless the two-argument constructor reads distanceBarItems from
     * XML. It must be at least 1, because init indexes item mNbOfItems - 1.
     */
    private int mNbOfItems = 5;
    private OnSeekBarEvent mListener;
    private DistanceBarViewHolder[] mDistanceBarViewHolder;
    /**
     * The index reported to the listener. It is set by setDistance, initDistanceBar and
     * setFirstSelectedBarItem.
     */
    private int mFirstSelectedBarItem;
    /**
     * The index drawn last by setDistance. Repeating the same index is skipped, so a drag within
     * one item does not redraw it.
     */
    private int mPreviousSelectedBarItem;
    /**
     * Primary colour read once in init and used only by setBigCircle. setRed and setGray read the
     * colour again on each call.
     */
    private String mColor;

    public ARSeekBar(Context context) {
        super(context);
        init();
    }

    public ARSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.DistanceBar);
        // The item count is read only in the two-argument constructor; the other constructors
        // keep the default of 5.
        mNbOfItems = attributes.getInt(R.styleable.DistanceBar_distanceBarItems, 5);
        attributes.recycle();
        init();
    }

    public ARSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSeekBarListener(OnSeekBarEvent listener) {
        mListener = listener;
    }

    public int getFirstSelectedBarItem() {
        return mFirstSelectedBarItem;
    }

    /**
     * The value is stored even when setDistance ignores it, for example when it is out of range or
     * equals the index drawn last. In that case the getter returns it while the display still
     * shows the old item.
     */
    public void setFirstSelectedBarItem(int firstSelectedBarItem) {
        this.mFirstSelectedBarItem = firstSelectedBarItem;
        setDistance(mFirstSelectedBarItem);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    private void init() {


        int screenwidth = ITKit.getScreenWidth((Activity) this.getContext());
        // Every bar gets a fixed width from the screen width. For example, 1080 px gives (1080 -
        // 31) / 12 = 87 px.
        int barWidth = (screenwidth - 31) / 12;
        mFirstSelectedBarItem = -1;
        mPreviousSelectedBarItem = -1;
        mColor = PreferencesHelper.getInstance().getPrimaryColor();

        // Because this view is passed as the root, seek_bar is attached to this layout.
        final View layout = inflate(getContext(), R.layout.seek_bar, this);

        final LinearLayout distanceBarWrapper = (LinearLayout) layout.findViewById(R.id.distance_bar_wrapper);
        mDistanceBarViewHolder = new DistanceBarViewHolder[mNbOfItems];

        for (int i = 0; i < mNbOfItems; i++) {

            // Inflated without a parent and added to the wrapper below. The bar's layout params
            // must therefore come from the item layout as LinearLayout.LayoutParams for the cast
            // to work.
            final View item = inflate(getContext(), R.layout.seek_bar_item, null);
            mDistanceBarViewHolder[i] = new DistanceBarViewHolder();
            mDistanceBarViewHolder[i].circle = item.findViewById(R.id.circle);
            mDistanceBarViewHolder[i].bar = item.findViewById(R.id.bar);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mDistanceBarViewHolder[i].bar.getLayoutParams();
            lp.width = barWidth;

            distanceBarWrapper.addView(item);
        }

        int length = mNbOfItems - 1;
        // No bar follows the last item, so it is hidden, and the last circle starts grey.
        mDistanceBarViewHolder[length].bar.setVisibility(View.GONE);
        mDistanceBarViewHolder[length].circle.setBackgroundResource(R.drawable.grey_circle);

        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        // The listener removes itself on the first layout pass, on API 16 and
                        // later, and does nothing else.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ARSeekBar.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
        this.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                final int nbOfItems = mNbOfItems - 1;
                final int pos = (int) event.getX();
                int selectedItem = -1;
                final int[] xy = new int[2];

                mDistanceBarViewHolder[0].circle.getLocationOnScreen(xy);
                int beginLine = xy[0];

                mDistanceBarViewHolder[nbOfItems].circle.getLocationOnScreen(xy);
                int endLine = xy[0];


                // The span runs from the first circle's left edge to the last circle's right edge.
                int barLength = endLine + mDistanceBarViewHolder[nbOfItems].circle.getWidth() - beginLine;
                int dist = 0;
                // Picks the largest i whose step start pos reaches. The division happens first: 5
                // items over 500 px gives steps of 100, so pos 250 selects 2. Past the last step,
                // i equals mNbOfItems, which setDistance ignores. A negative pos leaves -1.
                for (int i = mNbOfItems; i >= 0; i--) {
                    dist = barLength / mNbOfItems * i;
                    if (pos >= dist) {
                        selectedItem = i;
                        break;
                    }
                }

                if (selectedItem > -1) {
                    // Only ACTION_MOVE changes the selection. A tap without movement just reports
                    // the current index on release.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            setDistance(selectedItem);
                            break;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mListener.onSeekBarEvent(mFirstSelectedBarItem);
                }
                return true;
            }
        });
        initDistanceBar();

    }

    /**
     * Enlarges item i's circle to a white_circle_size square and gives it the primary_circle
     * drawable.
     */
    private void setBigCircle(int i) {

        final int size = this.getResources().getDimensionPixelSize(R.dimen.white_circle_size);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);

        DistanceBarViewHolder holder = mDistanceBarViewHolder[i];
        holder.circle.setLayoutParams(lp);
        Drawable circle = ContextCompat.getDrawable(this.getContext(), R.drawable.primary_circle);
        // With no primary colour stored, the drawable keeps the app's colorPrimary.
        if (mColor != null) {
            circle.setColorFilter(Color.parseColor(mColor), PorterDuff.Mode.SRC_IN);
        }
        holder.circle.setBackgroundDrawable(circle);

    }

    /**
     * Shrinks item i's circle to a small light-grey block and paints one bar with the primary
     * colour, falling back to colorPrimary. With bar true and i > 0, it paints the bar before the
     * item (i - 1); otherwise it paints the item's own bar. The body is the same as setGray.
     */
    private void setRed(int i, final boolean bar) {
        if (i > -1 && i < mNbOfItems) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.circle_width), this.getResources().getDimensionPixelSize(R.dimen.circle_height));
            mDistanceBarViewHolder[i].circle.setLayoutParams(lp);
            mDistanceBarViewHolder[i].circle.setBackgroundResource(0);
            mDistanceBarViewHolder[i].circle.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.light_grey));
            String color =PreferencesHelper.getInstance().getPrimaryColor();
            int idColor = color != null ? Color.parseColor(color) : ContextCompat.getColor(this.getContext(), R.color.colorPrimary);
            if (bar && (i - 1) >= 0) {
                mDistanceBarViewHolder[i - 1].bar.setBackgroundColor(idColor);
            } else if (i <= (mNbOfItems - 1)) {
                mDistanceBarViewHolder[i].bar.setBackgroundColor(idColor);
            }
        }

    }

    /**
     * Same steps as setRed: a small grey circle for item i, and the primary colour on bar i - 1
     * when bar is true and i > 0, or on bar i otherwise.
     */
    private void setGray(int i, final boolean bar) {
        if (i > -1 && i < mNbOfItems) {

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.circle_width), this.getResources().getDimensionPixelSize(R.dimen.circle_height));
            mDistanceBarViewHolder[i].circle.setLayoutParams(lp);
            mDistanceBarViewHolder[i].circle.setBackgroundResource(0);
            mDistanceBarViewHolder[i].circle.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.light_grey));
            String color =PreferencesHelper.getInstance().getPrimaryColor();
            int idColor = color != null ? Color.parseColor(color) : ContextCompat.getColor(this.getContext(), R.color.colorPrimary);
            if (bar && (i - 1) >= 0) {
                mDistanceBarViewHolder[i - 1].bar.setBackgroundColor(idColor);
            } else if (i <= (mNbOfItems - 1)) {
                mDistanceBarViewHolder[i].bar.setBackgroundColor(idColor);
            }
        }

    }

    private void setDistance(final int number) {
        // Ignores repeats of the index drawn last and anything outside 0..mNbOfItems-1.
        if (number != mPreviousSelectedBarItem && number >= 0 && number <= (mNbOfItems - 1)) {

            // Enlarges the chosen circle. The loops below then reset every other item to small,
            // which shrinks the circle that was large before.
            setBigCircle(number);

            // The previous value is the index drawn now, so a drag back to an earlier item is
            // drawn again.
            mPreviousSelectedBarItem = number;
            mFirstSelectedBarItem = number;

            // Example: number 2 of 5. Items 0 and 1 paint bars 0 and 1, and items 3 and 4 paint
            // bars 2 and 3, so all four visible bars keep the primary colour.
            for (int i = 0; i < number; i++) {
                setGray(i, false);
            }

            for (int i = number + 1; i < mNbOfItems; i++) {
                setGray(i, true);
            }

        }

    }

    /**
     * Item 0 paints bar 0 and each later item paints the bar before it, so bars 0 to mNbOfItems -
     * 2 are coloured. The two indices are set directly rather than through setDistance, so a later
     * setDistance to the middle index is skipped as a repeat.
     */
    private void initDistanceBar() {
        for (int i = 0; i < mDistanceBarViewHolder.length; i++) {
            setRed(i, true);
        }
        // Starts on the middle item, e.g. 5 of 11.
        setBigCircle(mNbOfItems / 2);
        mFirstSelectedBarItem = mNbOfItems / 2;
        mPreviousSelectedBarItem = mNbOfItems / 2;
    }

    /**
     * Prevents the parent from intercepting touch events while the user drags over this widget.
     *
     * @param ev The motionevent.
     * @return The result of the default touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Holds one item's circle and the bar that follows it.
     */
    private class DistanceBarViewHolder {
        private View bar;
        private View circle;
    }

    /**
     * Receives the selected index, from 0 to mNbOfItems - 1, when the finger is lifted.
     */
    public interface OnSeekBarEvent {
        void onSeekBarEvent(int value);
    }

}
