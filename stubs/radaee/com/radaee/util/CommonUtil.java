// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
package com.radaee.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.radaee.pdf.Global;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Thumbnail cache files (PNG) under Global.tmp_path/thumbs. */
public final class CommonUtil {
    private CommonUtil() {}

    /** Cache file path for a page of a PDF; a changed file (modification time) gets a new name. */
    public static String getThumbName(String pdfPath, int pageno) {
        String base = Global.tmp_path != null ? Global.tmp_path : System.getProperty("java.io.tmpdir");
        File pdf = new File(pdfPath == null ? "" : pdfPath);
        String name = Integer.toHexString(pdf.getAbsolutePath().hashCode()) + "_"
                + Long.toHexString(pdf.lastModified()) + "_" + pageno + ".png";
        return new File(new File(base, "thumbs"), name).getAbsolutePath();
    }

    /** The cached bitmap, or null when there is none. */
    public static Bitmap loadThumb(File file) {
        return file != null && file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public static boolean saveThumb(Bitmap bmp, File file) {
        if (bmp == null || file == null) return false;
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        boolean ok;
        try (FileOutputStream out = new FileOutputStream(file)) {
            ok = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) file.delete();
        return ok;
    }
}
