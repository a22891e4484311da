/*
 * Draws the image drawable inside the padding, clipped to a rounded rectangle. It does this by
 * turning the drawable into a paint shader or a solid color and filling a round rect with that
 * paint. Corner radius and antialiasing come from layout XML attributes at construction.
 * onUpdateDrawable needs a measured size, so the setters and setImageDrawable run it at once only
 * when the view has a width and height; otherwise isDirty defers it to the next onLayout. An
 * optional foreground drawable is scaled to fit the whole view and drawn on top, and an outline
 * provider gives the view a matching rounded outline.
 */
package com.evririo.sales.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.evririo.sales.R;

public class RoundedImageView extends AppCompatImageView
{
    private static final String TAG = "RoundedImageView";

    /**
     * Fill area in view-local coordinates, recomputed on every layout as the bounds minus the
     * padding.
     */
    private final RectF rect = new RectF();
    /**
     * Holds either the image shader or a solid color; onDraw checks both to decide whether to draw
     * anything.
     */
    private final Paint rectPaint = new Paint();
    /**
     * Reused for every shader; setScale resets it before each new translation is applied.
     */
    private final Matrix rectMatrix = new Matrix();

    private int mCornerRadius;
    private Drawable foregroundDrawable;
    private Matrix foregroundMatrix;
    /**
     * Set whenever a new drawable arrives, so onLayout rebuilds the paint even if the bounds did
     * not change.
     */
    private boolean isDirty = false;

    public RoundedImageView(final Context context)
    {
        this(context, null);
    }

    public RoundedImageView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        if (attrs != null)
        {
            // Attributes are read only when inflating from XML; the one-argument constructor keeps
            // a radius of 0 and sets no outline provider.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, 0, 0);

            setCornerRadius(a.getDimensionPixelOffset(R.styleable.RoundedImageView_roundedCornerRadius, 0));
            setUseAntiAlias(a.getBoolean(R.styleable.RoundedImageView_roundedAntiAlias, true));

            a.recycle();
        }
    }

    private void setupOutlineProvider()
    {
        setOutlineProvider(new ViewOutlineProvider()
        {
            @Override
            public void getOutline(final View view, final Outline outline)
            {
                // The outline uses the same padded rectangle and radius that onDraw fills, so the
                // view's outline matches the drawn shape.
                outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(), view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom(), mCornerRadius);
            }
        });
    }

    public int getCornerRadius()
    {
        return mCornerRadius;
    }

    public void setCornerRadius(final int pixels)
    {
        mCornerRadius = pixels;

        // Without a size the shader scale cannot be computed, so the rebuild is left to a later
        // layout.
        if (hasSize())
        {
            onUpdateDrawable();
            invalidate();
        }

        // A new provider is installed on every call; it reads mCornerRadius whenever the outline
        // is requested.
        setupOutlineProvider();
    }

    public Drawable getForegroundDrawable()
    {
        return foregroundDrawable;
    }

    @SuppressWarnings("unused")
    public void setForegroundDrawable(final Drawable foregroundDrawable)
    {
        this.foregroundDrawable = foregroundDrawable;

        // The foreground matrix depends on the view size, so before layout it waits for onLayout
        // to configure it.
        if (hasSize())
        {
            configureForegroundsBounds();
        }
    }

    public void setUseAntiAlias(final boolean useAntiAlias)
    {
        rectPaint.setAntiAlias(useAntiAlias);
    }

    protected void configureForegroundsBounds()
    {
        if (foregroundDrawable == null)
        {
            foregroundMatrix = null;
            return;
        }

        if (foregroundMatrix == null)
        {
            foregroundMatrix = new Matrix();
        }

        int intrinsicWidth = foregroundDrawable.getIntrinsicWidth();
        int intrinsicHeight = foregroundDrawable.getIntrinsicHeight();

        // The foreground is drawn at its intrinsic size; the matrix then maps that rectangle onto
        // the view.
        foregroundDrawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);

        final RectF bitmapRect = new RectF(0, 0, intrinsicWidth, intrinsicHeight);
        final RectF viewRect = new RectF(0, 0, this.getWidth(), this.getHeight());

        // CENTER keeps the aspect ratio and fits the drawable inside the view. For example, a
        // 50x50 drawable in a 200x100 view gets scale 2, becoming 100x100 shifted 50 px right.
        foregroundMatrix.setRectToRect(bitmapRect, viewRect, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        // The layout bounds are in parent coordinates, so they are made local. For example, left
        // 10, right 110 and padding 8 give rect.right = 92.
        rect.right = right - left - getPaddingRight();
        rect.bottom = bottom - top - getPaddingBottom();

        // isDirty covers a drawable that was set before the view had a size.
        if (changed || isDirty)
        {
            onUpdateDrawable();
            configureForegroundsBounds();
        }
    }

    @Override
    public void setImageDrawable(final Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Marked dirty before the size check; if there is no size yet, the next onLayout does the
        // rebuild.
        isDirty = true;
        if (hasSize())
        {
            onUpdateDrawable();
        }
    }

    protected boolean hasSize()
    {
        return getWidth() > 0 && getHeight() > 0;
    }

    protected void onUpdateDrawable()
    {
        // Cleared first, so that every path below, including the null-drawable exit, counts as an
        // update.
        isDirty = false;

        rectPaint.setStyle(Paint.Style.FILL);

        Drawable drawable = getDrawable();
        if (drawable == null)
        {
            setNullImage();
            return;
        }

        if (drawable.isStateful())
        {
            Log.w(TAG, "Stateful drawables are currently not supported. Default state will be used.");
            // Only the drawable for the current state is used, so later state changes are not
            // reflected.
            drawable = drawable.getCurrent();
        }

        if (drawable instanceof ColorDrawable)
        {
            rectPaint.setShader(null);
            final ColorDrawable colorDrawable = (ColorDrawable) drawable;
            rectPaint.setColor(colorDrawable.getColor());
        }
        else
        {
            // A BitmapDrawable gives its bitmap directly; any other drawable is rendered into a
            // new bitmap.
            final Bitmap bitmap = getBitmapFromDrawable(getDrawable());

            if (bitmap == null)
            {
                setNullImage();
            }
            else
            {
                // scale to cover this view maintaining aspect ratio
                // and translate the bitmap to the center of this view
                final float scale = Math.max((float) getMeasuredWidth() / bitmap.getWidth(),
                        (float) getMeasuredHeight() / bitmap.getHeight());
                // Center-crop arithmetic. For a 200x100 view and a 100x100 bitmap, scale = max(2,
                // 1) = 2, giving 200x200 with dx = 0 and dy = -50, so the overflow is split evenly
                // top and bottom.
                final float dx = (getMeasuredWidth() - bitmap.getWidth() * scale) / 2.0f;
                final float dy = (getMeasuredHeight() - bitmap.getHeight() * scale) / 2.0f;

                // shader clamps the bitmap edges outside its bounds
                rectMatrix.setScale(scale, scale);
                rectMatrix.postTranslate(dx, dy);

                final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(rectMatrix);

                rectPaint.setShader(shader);
                rectPaint.setAlpha(255);
            }
        }
    }

    /**
     * A transparent color with no shader makes onDraw skip the round rect entirely.
     */
    private void setNullImage()
    {
        rectPaint.setShader(null);
        rectPaint.setColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        // don't do anything if there is nothing to draw
        if (rectPaint.getShader() != null || rectPaint.getColor() != Color.TRANSPARENT)
        {
            // the image (or color) is painted through the shader inside the rounded rectangle
            canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, rectPaint);
        }

        if (foregroundDrawable != null)
        {
            // save and restore keep the foreground matrix from affecting later drawing on the
            // shared canvas.
            canvas.save();
            canvas.concat(foregroundMatrix);
            foregroundDrawable.draw(canvas);
            canvas.restore();
        }
    }

    protected Bitmap getBitmapFromDrawable(final Drawable drawable)
    {
        if (drawable == null)
        {
            return null;
        }

        if (drawable instanceof BitmapDrawable)
        {
            // Returned without any drawing, at the bitmap's own dimensions.
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap;

        // Drawables without an intrinsic size report -1; clamping to 1 keeps createBitmap's
        // dimensions positive, giving a 1x1 bitmap.
        int widthPixels = Math.max(1, drawable.getIntrinsicWidth());
        int heightPixels = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);

        // The bounds must equal the bitmap size so that drawing fills exactly the new bitmap.
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(new Canvas(bitmap));

        return bitmap;
    }
}
