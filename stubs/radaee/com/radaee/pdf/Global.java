// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
// Written from the app's calls only; the document work is done by Apache PDFBox.
package com.radaee.pdf;

import android.content.Context;
import android.content.res.Resources;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.apache.pdfbox.io.IOUtils;

public final class Global {
    private Global() {}

    /** Supplies the TrueType fonts (Android raw/font resource ids) that NewFontCID may embed. */
    public interface FontSupplier {
        String getExtention();
        int[] getFontResIds();
    }

    // Licence fields: stored, never checked. No key activates anything here.
    public static String mKey;
    public static String mEmail;
    public static String mCompany;
    public static int mLicenseType;

    public static int thumbViewHeight = 100;
    public static int selColor = 0xFF3F51B5;
    public static int thumbViewBgColor = 0x40CCCCCC;
    public static int def_view;
    /** Cache directory, set by Init. */
    public static String tmp_path;

    private static Context context;
    private static FontSupplier fontSupplier;
    private static final Map<Integer, byte[]> fontData = new HashMap<>();

    public static void registerFontSupplier(FontSupplier supplier) {
        synchronized (fontData) {
            fontSupplier = supplier;
            fontData.clear();
        }
    }

    /**
     * Keeps the context (fonts, cache directory). Always returns false: the stand-in has no licence
     * check, so it never reports an activated licence, and nothing depends on the result.
     */
    public static boolean Init(Context ctx) {
        if (ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
            File tmp = new File(context.getCacheDir(), "radaee");
            tmp.mkdirs();
            tmp_path = tmp.getAbsolutePath();
        }
        return false;
    }

    /**
     * TTF bytes for a family name: the supplied font whose resource name matches ("Barlow Regular",
     * "barlow" -> barlow_regular), else the first supplied font; null when none can be read.
     */
    static byte[] fontFile(String family) {
        synchronized (fontData) {
            if (fontSupplier == null || context == null) return null;
            int[] ids = fontSupplier.getFontResIds();
            if (ids == null || ids.length == 0) return null;
            Resources res = context.getResources();
            String want = norm(family);
            int pick = ids[0];
            for (int id : ids) {
                try {
                    String n = norm(res.getResourceEntryName(id));
                    if (n.equals(want) || n.equals(want + "regular")) { pick = id; break; }
                } catch (RuntimeException ignored) { } // Resources.NotFoundException
            }
            byte[] data = fontData.get(pick);
            if (data == null) {
                try (InputStream in = res.openRawResource(pick)) {
                    data = IOUtils.toByteArray(in);
                    fontData.put(pick, data);
                } catch (Exception e) {
                    return null;
                }
            }
            return data;
        }
    }

    private static String norm(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }
}
