// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFLayout;
import com.radaee.view.VPage;

/**
 * Page view of an open Document. No PDF renderer draws into Android views here, so the current
 * page shows as a white placeholder of the page's shape with its number. A tap reports
 * OnPDFBlankTapped, a horizontal swipe turns the page, PDFGotoPage reports OnPDFPageChanged.
 */
public class PDFLayoutView extends View {
    /**
     * In this stub, only OnPDFPageChanged and OnPDFBlankTapped are ever called. The other
     * callbacks, such as zoom, double tap and long press, are never called, unlike Radaee's view,
     * which reports those gestures.
     */
    public interface PDFLayoutListener {
        void OnPDFPageModified(int pageno);
        void OnPDFPageChanged(int pageno);
        void OnPDFAnnotTapped(VPage vpage, Page.Annotation annot);
        void OnPDFBlankTapped();
        void OnPDFSelectEnd(String text);
        void OnPDFOpenURI(String uri);
        void OnPDFOpenJS(String js);
        void OnPDFOpenMovie(String path);
        void OnPDFOpenSound(int[] paras, String path);
        void OnPDFOpenAttachment(String path);
        void OnPDFOpen3D(String path);
        void OnPDFZoomStart();
        void OnPDFZoomEnd();
        boolean OnPDFDoubleTapped(PDFLayout layout, float x, float y);
        void OnPDFLongPressed(PDFLayout layout, float x, float y);
    }

    private Document doc;
    private PDFLayoutListener listener;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;

    public PDFLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) { return performClick(); }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) return false;
                PDFGotoPage(current + (vx < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public void PDFOpen(Document document, PDFLayoutListener listener) {
        this.doc = document;
        this.listener = listener;
        this.current = 0;
        invalidate();
    }

    public void PDFClose() {
        doc = null;
        listener = null;
        current = 0;
        invalidate();
    }

    /** Shows the page (clamped to the document) and reports a change of page. */
    public void PDFGotoPage(int pageno) {
        if (doc == null || doc.GetPageCount() == 0) return;
        int page = Math.max(0, Math.min(pageno, doc.GetPageCount() - 1));
        if (page == current) return;
        current = page;
        invalidate();
        if (listener != null) listener.OnPDFPageChanged(page);
    }

    public int PDFGetCurrPage() {
        return current;
    }

    /** No annotation is ever selected here, so there is nothing to perform. */
    public void PDFPerformAnnot() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) listener.OnPDFBlankTapped();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        if (doc == null || doc.GetPageCount() == 0) return;
        float pw = doc.GetPageWidth(current), ph = doc.GetPageHeight(current);
        float margin = 8 * getResources().getDisplayMetrics().density;
        float availW = getWidth() - 2 * margin, availH = getHeight() - 2 * margin;
        if (pw <= 0 || ph <= 0 || availW <= 0 || availH <= 0) return;
        float scale = Math.min(availW / pw, availH / ph);
        float left = (getWidth() - pw * scale) / 2, top = (getHeight() - ph * scale) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + pw * scale, top + ph * scale, paint);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        canvas.drawText((current + 1) + " / " + doc.GetPageCount(), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
