// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.util;

import com.radaee.pdf.Page;

/** Holder of the reader listener interface; nothing in the stand-in calls these callbacks. */
public final class RadaeePluginCallback {
    private RadaeePluginCallback() {}

    public interface PDFReaderListener {
        void willShowReader();
        void didShowReader();
        void willCloseReader();
        void didCloseReader();
        void didChangePage(int pageno);
        void didSearchTerm(String text, boolean found);
        void onBlankTapped(int pageno);
        void onAnnotTapped(Page.Annotation annot);
        void onDoubleTapped(int pageno, float x, float y);
        void onLongPressed(int pageno, float x, float y);
        void onPDFCacheRendered(int pageno);
        void onPDFPageRendered(int pageno);
        void onPDFSearchFinished(boolean found);
    }
}
