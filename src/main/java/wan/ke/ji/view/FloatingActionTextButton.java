/*
 * A floating action button that draws a short text label centred near its bottom edge, and shifts
 * its icon upward while drawing so the two don't overlap. init reads the text colour and size from
 * styled attributes, and setBottomText changes the label. onDraw moves the drawable's bounds
 * before the superclass paints the icon, then puts them back. Touches are ignored unless
 * setTouch(true) has been called.
 */
package wan.ke.ji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import wan.ke.ji.R;
import wan.ke.ji.util.DimenTool;

public class FloatingActionTextButton extends FloatingActionButton {

    private int textColor;
    private int textSize;
    private boolean isTouch;
    // 底部图标与center的高度差值
    private int bitmapPadding;
    private int textPadding;

    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public FloatingActionTextButton(Context context) {
        super(context);
    }

    public FloatingActionTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FloatingActionTextButton(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    String bottomText = "0";

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // Pixel values scale with screen density: at density 3, 6dp is 18 px and 4dp is 12 px.
            // The larger padding on KitKat and older makes the icon move up less.
            bitmapPadding = DimenTool.dip2px(getContext(), 6);
        } else {
            bitmapPadding = DimenTool.dip2px(getContext(), 4);
        }
        textPadding = DimenTool.dip2px(getContext(), 11);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.FloatingActionTextButton);

        // The colour is read from index 1 and the size from index 0 of the styleable, defaulting
        // to black and 12 px.
        textColor = ta.getColor(1, Color.BLACK);
        textSize = ta.getDimensionPixelSize(0, 12);

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = this.getHeight();
        int w = this.getWidth();
        Drawable mDrawable = getDrawable();
        Rect oldBounds = null;
        // The icon is shifted only when a label will be drawn; otherwise oldBounds stays null,
        // which also tells the end of onDraw whether to restore.
        if (mDrawable != null && !TextUtils.isEmpty(bottomText)) {
            oldBounds = mDrawable.copyBounds();
            Rect mRect = mDrawable.copyBounds();
            int bottom = mRect.bottom;
            int right = mRect.right;
            // The shift is a quarter of the space below the icon minus bitmapPadding: with h=200,
            // bounds bottom 140 and bitmapPadding 12, (60/4)-12 = 3, so the icon moves up 3 px; a
            // negative result moves it down.
            int draw_padding = (h - mRect.bottom) / 4 - bitmapPadding;
            mRect.top = mRect.top - draw_padding;
            mRect.bottom = mRect.bottom - draw_padding;
            mDrawable.setBounds(mRect);
        }
        if (!TextUtils.isEmpty(bottomText)) {
            // measure text width
            float textW = textPaint.measureText(bottomText);
            float textY;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                // textY is the text baseline: with h=200 and textSize 36 it sits at 164, and 11dp
                // higher on KitKat and older.
                textY = h - textSize - textPadding;
            } else {
                textY = h - textSize;
            }

            float textX = (w - textW) / 2;
            // The label is drawn before super.onDraw, so the icon is painted over it wherever they
            // meet.
            canvas.drawText(bottomText, textX, textY, textPaint);
        }
        super.onDraw(canvas);
        if (oldBounds != null) {
            // Restoring the copied bounds keeps the shift from piling up on each redraw.
            mDrawable.setBounds(oldBounds);
        }
    }

    public void setBottomText(String text) {
        this.bottomText = text;
        // invalidate schedules onDraw; a null or empty text skips both the label and the icon
        // shift.
        this.invalidate();
    }

    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // isTouch is false by default, so until setTouch(true) every event returns false and the
        // button neither consumes touches nor reacts to clicks.
        if (!isTouch) {
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

}
