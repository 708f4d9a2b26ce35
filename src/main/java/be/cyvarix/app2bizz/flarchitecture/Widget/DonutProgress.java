package be.cyvarix.app2bizz.flarchitecture.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.Locale;

/**
 * Circular progress view of the circleprogress library that also takes a fractional progress.
 * The ring is drawn from the whole part; with setShouldShow12Digits(true) the centre text shows
 * the exact value with twelve digits in all, e.g. "23,4567890123%", so it visibly moves on every
 * update.
 */
public class DonutProgress extends com.github.lzyzsd.circleprogress.DonutProgress {
    private static final int DIGITS = 12;

    /**
     * Exact progress; the library keeps only its whole part.
     */
    private double mProgress;
    private boolean mShouldShow12Digits;

    public DonutProgress(Context context) {
        super(context);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouldShow12Digits(boolean shouldShow12Digits) {
        mShouldShow12Digits = shouldShow12Digits;
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        // The library also calls this from its constructor with the XML value.
        mProgress = progress;
        super.setProgress(progress);
    }

    /**
     * Like setProgress(int), a value above the maximum wraps around it.
     */
    public void setProgress(double progress) {
        mProgress = progress;
        if (mProgress > getMax()) {
            mProgress %= getMax();
        }
        super.setProgress((int) progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShouldShow12Digits || Double.isNaN(mProgress) || Double.isInfinite(mProgress)) {
            super.onDraw(canvas);
            return;
        }
        // The library draws its whole-number text with textPaint: it is made transparent for that
        // pass, then the exact text is drawn at the same place.
        int color = textPaint.getColor();
        textPaint.setColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        textPaint.setColor(color);

        String prefix = getPrefixText() != null ? getPrefixText() : "";
        String suffix = getSuffixText() != null ? getSuffixText() : "";
        String text = prefix + formatProgress() + suffix;
        if (!TextUtils.isEmpty(text)) {
            float textHeight = textPaint.descent() + textPaint.ascent();
            canvas.drawText(text, (getWidth() - textPaint.measureText(text)) / 2.0f,
                    (getWidth() - textHeight) / 2.0f, textPaint);
        }
    }

    /**
     * The whole part with as many decimals as make twelve digits, in the device's number format.
     */
    private String formatProgress() {
        int integerDigits = String.valueOf((long) Math.abs(mProgress)).length();
        int decimals = Math.max(0, DIGITS - integerDigits);
        return String.format(Locale.getDefault(), "%." + decimals + "f", mProgress);
    }
}
