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
 * Thumbnail strip of an open Document. No PDF renderer draws into Android views here, so the width
 * is split into one equal slot per page, each showing the page as a white placeholder with its
 * number; the current page is framed in Global.selColor. A tap on a slot reports
 * OnPageClicked(that page); performClick reports the current page.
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
        if (event.getActionMasked() == MotionEvent.ACTION_UP && doc != null && doc.GetPageCount() > 0 && getWidth() > 0) {
            int page = (int) (event.getX() * doc.GetPageCount() / getWidth());
            page = Math.max(0, Math.min(page, doc.GetPageCount() - 1));
            if (page == current) performClick();
            else if (listener != null) listener.OnPageClicked(page);
        }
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
        int count = doc == null ? 0 : doc.GetPageCount();
        if (count == 0) return;
        float pad = 4 * getResources().getDisplayMetrics().density;
        float slot = (float) getWidth() / count;
        for (int p = 0; p < count; p++) {
            float pw = doc.GetPageWidth(p), ph = doc.GetPageHeight(p);
            float h = getHeight() - 2 * pad, maxW = slot - 2 * pad;
            if (pw <= 0 || ph <= 0 || h <= 0 || maxW <= 0) continue;
            float w = h * pw / ph;
            if (w > maxW) { h = h * maxW / w; w = maxW; }
            float left = p * slot + (slot - w) / 2, top = (getHeight() - h) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + w, top + h, paint);
            if (p == current) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(pad / 2);
                paint.setColor(Global.selColor);
                canvas.drawRect(left, top, left + w, top + h, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Math.min(h / 4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
            canvas.drawText(String.valueOf(p + 1), left + w / 2, top + h / 2 + paint.getTextSize() / 3, paint);
        }
    }
}
