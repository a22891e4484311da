// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDPageContentStream;

/** A path in PDF user space, replayed into a content stream when filled or used as a clip. */
public class Path {
    // Each entry: {op, x, y} with op 0 = move, 1 = line, 2 = close.
    private final List<float[]> ops = new ArrayList<>();

    public void MoveTo(float x, float y) { ops.add(new float[]{0, x, y}); }

    public void LineTo(float x, float y) { ops.add(new float[]{1, x, y}); }

    public void ClosePath() { ops.add(new float[]{2, 0, 0}); }

    /** A copy, so a later change to this path does not alter recorded content. */
    Path copy() {
        Path p = new Path();
        p.ops.addAll(ops);
        return p;
    }

    void writeTo(PDPageContentStream cs) throws IOException {
        for (float[] op : ops) {
            if (op[0] == 0) cs.moveTo(op[1], op[2]);
            else if (op[0] == 1) cs.lineTo(op[1], op[2]);
            else cs.closePath();
        }
    }
}
