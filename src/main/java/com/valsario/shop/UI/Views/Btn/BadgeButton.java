package com.valsario.shop.UI.Views.Btn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public final class BadgeButton extends AppCompatTextView {


    @Override public void draw(Canvas canvas) {
        super.draw(canvas);

        // Drawn after super so the badge sits on top of the text.
        badgeDrawable.draw(canvas);
    }


    /** Position the Badge */
    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        // You must have called super.onMeasure before referencing this value
        final int width = getMeasuredWidth();
        final int textWidth;
        // Index 1 is the top compound drawable; when present, the badge is anchored to its width
        // instead of the text.
        if (getCompoundDrawables()[1] != null) {
            textWidth = getCompoundDrawables()[1].getIntrinsicWidth();
        } else {
            // Needs the layout that super.onMeasure has just created; only the first line is
            // measured.
            textWidth = (int) getLayout().getLineWidth(0);
        }

        // Right edge of the centred content: a width of 200 and content 80 wide give 140.
        final int badgeAnchorX = (width + textWidth) / 2;

        badgeDrawable.positionAt(badgeAnchorX, getPaddingTop(), width);
    }

    @Override public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    private BadgeDrawable badgeDrawable = new BadgeDrawable();

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /** A simple little drawable that will display the text of this badge */
    private static class BadgeDrawable extends GradientDrawable {
        /** Badge text */
        private String text;

        /** Offset used for the right margin */
        private int offset;

        /** Text paint */
        private TextPaint textPaint;

        /** true to show the badge, false to hide */
        private boolean visible;

        void positionAt( int x, int y, int width) {
            final Rect tempRect = getBounds();

            // Center the badge on the anchor, kept inside the width and below the top
            tempRect.offsetTo(

                    Math.min(x - tempRect.width()/2, width-tempRect.width() - (int)(offset*0.2f)),
                    Math.max(0, y - (tempRect.height() / 2)));

            setBounds(tempRect);
        }

        @Override public void draw(Canvas canvas) {
            if (!visible) {
                return;
            }

            super.draw(canvas);

            if (TextUtils.isEmpty(text)) {
                return;
            }

            // Baseline shifted by half of (descent + ascent) so the glyphs are vertically centred
            // in the bounds.
            canvas.drawText(text,
                    getBounds().exactCenterX(),
                    getBounds().exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint);
        }

        @Override protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // A radius of half the height gives a pill shape, kept in step with every bounds
            // change.
            setCornerRadius(getBounds().height() / 2f );
        }


    }

}
