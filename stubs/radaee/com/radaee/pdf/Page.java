// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import java.io.IOException;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/** One page of a Document (a PDFBox PDPage). */
public class Page {
    /** Type only: this stand-in reports no annotation taps. */
    public static final class Annotation {
        private Annotation() {}
    }

    /** A font made usable on a page (AddResFont). */
    public static final class ResFont {
        final PDFont font;
        ResFont(PDFont font) { this.font = font; }
    }

    /** An image made usable on a page (AddResImage). */
    public static final class ResImage {
        final PDImageXObject image;
        ResImage(PDImageXObject image) { this.image = image; }
    }

    private final Document doc;
    private final PDPage page;

    Page(Document doc, PDPage page) {
        this.doc = doc;
        this.page = page;
    }

    /** Nothing to free: the page stays part of its document. */
    public void Close() {}

    public ResImage AddResImage(Document.DocImage image) {
        return image == null ? null : new ResImage(image.image);
    }

    public ResFont AddResFont(Document.DocFont font) {
        return font == null ? null : new ResFont(font.font);
    }

    /** Appends the recorded content to the page's content stream (compressed). */
    public boolean AddContent(PageContent content, boolean flush) {
        if (content == null || doc.doc == null) return false;
        try (PDPageContentStream cs = new PDPageContentStream(doc.doc, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
            content.writeTo(cs);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * No PDF renderer that draws into an Android Bitmap is available here, so the "thumbnail" is a
     * placeholder: a white page with a grey frame. Returns true so callers show it.
     */
    public boolean RenderThumb(Bitmap bmp) {
        drawPlaceholder(bmp);
        return true;
    }

    /** Nothing to prepare for the placeholder rendering. */
    public void RenderPrepare(Bitmap bmp) {}

    /** Placeholder as in RenderThumb (no real rendering; the matrix is not used). */
    public boolean RenderToBmp(Bitmap bmp, Matrix mat) {
        drawPlaceholder(bmp);
        return true;
    }

    private static void drawPlaceholder(Bitmap bmp) {
        if (bmp == null) return;
        bmp.eraseColor(Color.WHITE);
        Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.LTGRAY);
        float stroke = Math.max(1f, Math.min(bmp.getWidth(), bmp.getHeight()) / 40f);
        frame.setStrokeWidth(stroke);
        new Canvas(bmp).drawRect(stroke / 2, stroke / 2, bmp.getWidth() - stroke / 2, bmp.getHeight() - stroke / 2, frame);
    }
}
