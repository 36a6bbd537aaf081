/*
 * Shrinks a button's text so it fits beside an optional icon, and draws that icon itself just left
 * of the centered label. On every layout pass, onLayout takes the width of the left compound
 * drawable and calls autofit. autofit measures the transformed text at the largest allowed size;
 * if the text overflows, getAutofitTextSize binary-searches a smaller pixel size, which is then
 * clamped to the minimum. Only the constructor taking a Context and an AttributeSet reads the icon
 * attributes through init. onDraw shifts the canvas and paints the icon bitmap beside the text.
 */
package com.fenrelio.timpanogos.dialer.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.fenrelio.timpanogos.dialer.R;

public class ButtonAutoScaleText extends Button {

    private float mMinTextSize;
    private int m_imageWidth = 0;
    private Bitmap mIcon;
    private Paint mPaint;
    private int mIconSize;
    private int mIconPadding;
    /**
     * Width of the size interval below which the binary search stops and returns its lower bound.
     */
    private float mPrecision;
    private float mTextSize;
    /**
     * Upper bound for autofitting, taken from the text size at construction; later setTextSize
     * calls do not raise it.
     */
    private float mMaxTextSize;
    private Rect mSrcRect;
    private int mMaxLines;

    public ButtonAutoScaleText(Context context) {
        super(context);

        mMaxLines = 1;
        // Sizes here are pixels, since autofit applies them with COMPLEX_UNIT_PX, so this is a
        // floor of eight pixels.
        mMinTextSize = 8.0f;
        mPrecision = .5f;
        mTextSize = getTextSize();
        mMaxTextSize = mTextSize;


    }

    public ButtonAutoScaleText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mMaxLines = 1;
        mMinTextSize = 8.0f;
        mPrecision = .5f;
        mTextSize = getTextSize();
        mMaxTextSize = mTextSize;


    }

    public ButtonAutoScaleText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mMaxLines = 1;
        mMinTextSize = 8.0f;
        mPrecision = .5f;
        mTextSize = getTextSize();
        mMaxTextSize = mTextSize;
    }

    public ButtonAutoScaleText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mMaxLines = 1;
        mMinTextSize = 8.0f;
        mPrecision = .5f;
        mTextSize = getTextSize();
        mMaxTextSize = mTextSize;


        // Only this constructor loads the icon, icon size and padding attributes; views built
        // through the others start with no icon until setCompoundDrawables supplies one.
        init(context, attrs);
    }

    private void autofit(int imageWidth) {
        autofit(this, getPaint(), mMinTextSize, mMaxTextSize, mMaxLines, mPrecision, imageWidth);
    }

    /**
     * Works out one pixel text size for the view's current width and applies it; the search may
     * reduce the size but never raises it above maxTextSize.
     */
    private static void autofit(
            TextView text, TextPaint paint,
            float minTextSize,
            float maxTextSize,
            int maxLines,
            float precision, int imageWidth) {
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) return;

        // Example: a width of 300, paddings of 20 on each side and a 40-pixel drawable leave 300 -
        // 20 - 20 - 40 = 220 pixels for text.
        int targetWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight() - imageWidth;

        // Before the first layout the width is 0, so this returns and the size is left unchanged.
        if (targetWidth <= 0) return;

        CharSequence textStr = text.getText();

        // Measures the text as it will be displayed, for example after an all-caps transformation,
        // which can be wider than the raw characters.
        TransformationMethod method = text.getTransformationMethod();
        if (method != null) {
            textStr = method.getTransformation(textStr, text);
        }

        Context context = text.getContext();
        Resources r = (context == null) ? Resources.getSystem() : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        paint.set(text.getPaint());

        paint.setTextSize(maxTextSize);

        // The single-line test measures one unbroken run, and the line-count test catches wrapped
        // text. The search runs only when a test fails; otherwise maxTextSize is applied
        // unchanged.
        if ((maxLines == 1 && paint.measureText(textStr, 0, textStr.length()) > targetWidth)
                || getLineCount(textStr, paint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            // Searches the whole range from 0 up to the ceiling.
            maxTextSize = getAutofitTextSize(textStr, paint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }

        // The minimum takes precedence over the search result, so very long text can still
        // overflow at eight pixels.
        maxTextSize = (maxTextSize < minTextSize) ? minTextSize : maxTextSize;

        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    }

    private static float getAutofitTextSize(
            CharSequence textStr,
            TextPaint paint,
            float targetWidth,
            int maxLines,
            float low,
            float high,
            float precision,
            DisplayMetrics displayMetrics) {
        float mid = (low + high) / 2.0f;
        StaticLayout layout = null;
        float maxLineWidth = 0.0f;

        // A single-line search never builds a layout, so lineCount stays 1 and only the measured
        // width steers it.
        int lineCount = 1;

        // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so mid is used directly
        // as a pixel size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        if (maxLines != 1) {
            layout = new StaticLayout(textStr, paint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        // Too many lines means mid is too big: keep the lower half, or stop with low once the
        // interval is narrower than precision.
        if (lineCount > maxLines) {
            return ((high - low) < precision) ? low : getAutofitTextSize(textStr, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            // Fewer lines than allowed means the text can grow, so try the upper half.
            return getAutofitTextSize(textStr, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        } else {
            if (maxLines == 1) {
                maxLineWidth = paint.measureText(textStr, 0, textStr.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
        }
        // low is raised only to sizes that fit. Example: low 0, high 40, precision 0.5. Mid 20
        // fits, so the range becomes 20 to 40; mid 30 is too wide, so the range becomes 20 to 30.
        // Halving continues until the span is under 0.5, and then low is returned.
        if ((high - low) < precision) {
            return low;
        } else if (maxLineWidth > targetWidth) {
            return getAutofitTextSize(textStr, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (maxLineWidth < targetWidth) {
            return getAutofitTextSize(textStr, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        } else {
            // An exact width match ends the search at mid.
            return mid;
        }
    }

    /**
     * Returns the drawable's own bitmap when it already wraps one; the result is used as the icon
     * drawn in onDraw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Other drawables are rendered once at their intrinsic size. createBitmap rejects sizes
        // below one, so the drawable needs positive intrinsic dimensions.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Sets the paint to the given size, wraps the text at the given width and returns how many
     * lines result.
     */
    private static int getLineCount(CharSequence textStr, TextPaint paint, float size, float width, DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));
        StaticLayout layout = new StaticLayout(textStr, paint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);

        return layout.getLineCount();
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IconButton);

        for( int i = 0; i < ta.getIndexCount(); i ++ ) {
            int attr = ta.getIndex( i );

            // Cases are the attribute's index within R.styleable.IconButton, as returned by
            // getIndex.
            switch(attr) {
                case R.styleable.IconButton_ib0_icon:
                    mIcon = drawableToBitmap(ta.getDrawable( attr ));
                    break;
                case R.styleable.IconButton_ib1_iconSize:
                    mIconSize = ta.getDimensionPixelSize( attr, 0 );
                    // A zero or absent size falls back to the icon's larger side; a 32 by 24 icon
                    // gives 32. This reads mIcon, so the icon attribute must already have been
                    // handled; without an icon the size stays 0.
                    if( mIconSize == 0 && mIcon != null ) {
                        mIconSize =(mIcon.getWidth() > mIcon.getHeight()) ? mIcon.getWidth() : mIcon.getHeight();
                    }
                    break;
                case R.styleable.IconButton_ib2_iconPadding:
                    mIconPadding = ta.getDimensionPixelSize( attr, 0 );
                    break;
            }
        }

        ta.recycle();

        // The paint and source rectangle exist only when an icon was loaded, matching the mIcon
        // check in onDraw.
        if( mIcon != null ) {
            mPaint = new Paint();
            mSrcRect = new Rect( 0, 0, mIcon.getWidth(), mIcon.getHeight() );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting everything right by half the icon and its padding centers the icon-plus-text
        // pair. For example, an icon of 24 and padding of 8 shift the drawing by 16.
        int offset = (mIconSize + getCompoundDrawablePadding()) / 2;
        canvas.save();
        canvas.translate( offset, 0 );
        super.onDraw(canvas);


        if( mIcon != null ) {
            float textWidth = getPaint().measureText(getText().toString());
            // Places the icon's right edge one padding before the centered text. Example: width
            // 200 and text width 80 give 100 - 40 - 24 - 8 = 28, drawn at 44 after the translate.
            int leftRef = (int) ((getWidth() / 2.f) - (textWidth / 2) - mIconSize - getCompoundDrawablePadding());
            int topRef = (getHeight() / 2) - (mIconSize / 2);
            Rect endRect = new Rect(leftRef, topRef, leftRef + mIconSize, topRef + mIconSize);
            canvas.drawBitmap(mIcon, mSrcRect, endRect, mPaint);
        }
        // Undoes the translate so that drawing after this method is not shifted.
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Drawable[] drawables = this.getCompoundDrawables();

        // Only the left drawable counts; when there is none, m_imageWidth keeps its previous
        // value.
        if (drawables != null && drawables.length > 0 && drawables[0] != null) {
            m_imageWidth = drawables[0].getBounds().width();
        }

        // Runs on every layout, so the fitted size follows changes in width and drawable width.
        autofit(m_imageWidth);
    }

    /**
     * Handles only the left drawable: it records that drawable's bounds width, which is 0 until
     * bounds are set, and its bitmap for onDraw.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            m_imageWidth = left.getBounds().width();
            mIcon = drawableToBitmap(left);
            // Without a size attribute the icon takes its larger side, as in the constructor.
            if (mIconSize == 0) {
                mIconSize = Math.max(mIcon.getWidth(), mIcon.getHeight());
            }
            invalidate();
        }
    }

    /**
     * Keeps mTextSize equal to the resulting pixel size; mMaxTextSize, the autofit ceiling, is not
     * changed.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }
}
