// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.pdf;

/** Scale-and-translate matrix [sx 0 0 sy x0 y0] in PDF user space. */
public class Matrix {
    final float sx, sy, x0, y0;

    public Matrix(float sx, float sy, float x0, float y0) {
        this.sx = sx;
        this.sy = sy;
        this.x0 = x0;
        this.y0 = y0;
    }

    /** Nothing native to free. */
    public void Destroy() {}
}
