/*
 * A TextureView that, once given a width-to-height ratio, shrinks one measured side so the view
 * keeps that ratio inside the space its parent offers. Until a ratio is set, it takes the full
 * offered size.
 */
package io.aida.plato.components.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {

    /**
     * Ratio terms, not pixel sizes. Zero in either field means no ratio, so onMeasure uses the
     * parent's size unchanged.
     */
    private int ratioWidth = 0;

    private int ratioHeight = 0;

    public AutoFitTextureView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is allowed and turns ratio fitting off. The layout request makes onMeasure run again
     * with the new ratio.
     */
    public void setAspectRatio(final int width, final int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(final int width, final int height) {
        super.onMeasure(width, height);
        final int finalWidth = View.MeasureSpec.getSize(width);
        final int finalHeight = View.MeasureSpec.getSize(height);
        if (ratioWidth == 0 || ratioHeight == 0) {
            setMeasuredDimension(finalWidth, finalHeight);
        } else {
            // This checks whether full height would need more width than is offered. For example,
            // with 1080x1920 offered and a 3:4 ratio, 1920*3/4 = 1440 exceeds 1080, so the result
            // is 1080 wide by 1080*4/3 = 1440 high.
            if (finalWidth < finalHeight * ratioWidth / ratioHeight) {
                setMeasuredDimension(finalWidth, finalWidth * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(finalHeight * ratioWidth / ratioHeight, finalHeight);
            }
        }
    }

}
