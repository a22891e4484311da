// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

/**
 * Thumbnail strip of an open Document. No PDF renderer draws into Android views here, so it shows
 * the current page as a white placeholder framed in Global.selColor. A tap (performClick) reports
 * OnPageClicked(current page).
 */
public class PDFViewThumb extends View {
    public interface PDFThumbListener {
        void OnPageClicked(int pageno);
    }

    private Document doc;
    private PDFThumbListener listener;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFViewThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** rtl is accepted for the caller; a single placeholder has no direction. */
    public void thumbOpen(Document document, PDFThumbListener listener, boolean rtl) {
        this.doc = document;
        this.listener = listener;
        this.current = 0;
        invalidate();
    }

    public void thumbGotoPage(int pageno) {
        if (doc == null) return;
        current = Math.max(0, Math.min(pageno, doc.GetPageCount() - 1));
        invalidate();
    }

    public void thumbClose() {
        doc = null;
        listener = null;
        current = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (doc != null && listener != null) listener.OnPageClicked(current);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Global.thumbViewBgColor);
        if (doc == null || doc.GetPageCount() == 0) return;
        float pw = doc.GetPageWidth(current), ph = doc.GetPageHeight(current);
        float pad = 4 * getResources().getDisplayMetrics().density;
        float h = getHeight() - 2 * pad;
        if (pw <= 0 || ph <= 0 || h <= 0) return;
        float w = h * pw / ph, left = (getWidth() - w) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, pad, left + w, pad + h, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(pad / 2);
        paint.setColor(Global.selColor);
        canvas.drawRect(left, pad, left + w, pad + h, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(h / 4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
        canvas.drawText(String.valueOf(current + 1), getWidth() / 2f, pad + h / 2 + paint.getTextSize() / 3, paint);
    }
}
