// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.pdf;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;

/**
 * A recorded list of drawing operations in PDF user space (origin bottom left); Page.AddContent
 * writes them into the page's content stream through PDFBox.
 */
public class PageContent {
    private interface Op { void run(PDPageContentStream cs, Replay r) throws IOException; }

    /** State while writing: PDFBox refuses a second BT or a stray ET, and fill alpha lives in q/Q. */
    private static final class Replay {
        boolean inText;
        float alpha = 1f;
        final Deque<Float> alphas = new ArrayDeque<>();
        PDFont font;
    }

    private final List<Op> ops = new ArrayList<>();

    public void Create() { ops.clear(); }

    public void Destroy() { ops.clear(); }

    public void GSSave() {
        ops.add((cs, r) -> { cs.saveGraphicsState(); r.alphas.push(r.alpha); });
    }

    public void GSRestore() {
        ops.add((cs, r) -> {
            cs.restoreGraphicsState();
            if (!r.alphas.isEmpty()) r.alpha = r.alphas.pop();
        });
    }

    public void GSSetMatrix(Matrix m) {
        final float sx = m.sx, sy = m.sy, x0 = m.x0, y0 = m.y0;
        ops.add((cs, r) -> cs.transform(new org.apache.pdfbox.util.Matrix(sx, 0, 0, sy, x0, y0)));
    }

    public void ClipPath(Path path, boolean winding) {
        final Path p = path.copy();
        ops.add((cs, r) -> {
            p.writeTo(cs);
            if (winding) cs.clip(); else cs.clipEvenOdd();
        });
    }

    public void FillPath(Path path, boolean winding) {
        final Path p = path.copy();
        ops.add((cs, r) -> {
            p.writeTo(cs);
            if (winding) cs.fill(); else cs.fillEvenOdd();
        });
    }

    /** ARGB colour; an alpha below 255 becomes a fill transparency (ExtGState ca). */
    public void SetFillColor(int argb) {
        final float a = ((argb >>> 24) & 0xFF) / 255f;
        ops.add((cs, r) -> {
            cs.setNonStrokingColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f);
            if (a != r.alpha) {
                PDExtendedGraphicsState gs = new PDExtendedGraphicsState();
                gs.setNonStrokingAlphaConstant(a);
                cs.setGraphicsStateParameters(gs);
                r.alpha = a;
            }
        });
    }

    /** Draws the image into the unit square of the current matrix. */
    public void DrawImage(Page.ResImage image) {
        if (image == null) return;
        ops.add((cs, r) -> cs.drawImage(image.image, 0, 0, 1, 1));
    }

    public void TextBegin() {
        ops.add((cs, r) -> { if (!r.inText) { cs.beginText(); r.inText = true; } });
    }

    public void TextEnd() {
        ops.add((cs, r) -> { if (r.inText) { cs.endText(); r.inText = false; } });
    }

    /** Moves to the start of the next line, offset from the start of the current one (Td). */
    public void TextMove(float x, float y) {
        ops.add((cs, r) -> cs.newLineAtOffset(x, y));
    }

    public void TextSetFont(Page.ResFont font, float size) {
        if (font == null) return;
        ops.add((cs, r) -> { cs.setFont(font.font, size); r.font = font.font; });
    }

    public void TextSetLeading(float leading) { ops.add((cs, r) -> cs.setLeading(leading)); }

    public void TextSetCharSpace(float space) { ops.add((cs, r) -> cs.setCharacterSpacing(space)); }

    public void TextSetWordSpace(float space) { ops.add((cs, r) -> cs.setWordSpacing(space)); }

    public void TextNextLine() { ops.add((cs, r) -> cs.newLine()); }

    /** Shows the text; each '\n' starts a new line, one leading further down. */
    public void DrawText(String text) {
        if (text == null) return;
        ops.add((cs, r) -> {
            String[] lines = text.split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) cs.newLine();
                String line = clean(r.font, lines[i]);
                if (!line.isEmpty()) cs.showText(line);
            }
        });
    }

    /**
     * Size of the text at font size w (horizontal) and h (vertical): {widest line, -(lines * h)}.
     * The height is negative because lines run downwards from the first baseline.
     */
    public float[] TextGetSize(Page.ResFont font, String text, float w, float h, float charSpace, float wordSpace) {
        if (font == null || text == null) return new float[]{0, 0};
        String[] lines = text.split("\n", -1);
        float max = 0;
        for (String raw : lines) {
            String line = clean(font.font, raw);
            float width;
            try {
                width = font.font.getStringWidth(line) / 1000f * w;
            } catch (IOException | IllegalArgumentException e) {
                width = 0;
            }
            int spaces = 0;
            for (int i = 0; i < line.length(); i++) if (line.charAt(i) == ' ') spaces++;
            max = Math.max(max, width + charSpace * line.codePointCount(0, line.length()) + wordSpace * spaces);
        }
        return new float[]{max, -lines.length * h};
    }

    void writeTo(PDPageContentStream cs) throws IOException {
        Replay r = new Replay();
        for (Op op : ops) op.run(cs, r);
        if (r.inText) cs.endText();
    }

    /** Keeps the characters the font can encode: tabs become spaces, others become '?' or go. */
    static String clean(PDFont font, String s) {
        if (font == null) return s;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\t') cp = ' ';
            if (Character.isISOControl(cp)) continue;
            String c = new String(Character.toChars(cp));
            if (canEncode(font, c)) sb.append(c);
            else if (canEncode(font, "?")) sb.append('?');
        }
        return sb.toString();
    }

    private static boolean canEncode(PDFont font, String c) {
        try {
            font.encode(c);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
