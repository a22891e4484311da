// Stand-in for the Radaee PDF SDK (com.radaee.*), which no package registry serves.
// Documents are real PDF files, read and written with Apache PDFBox.
package com.radaee.pdf;

import android.graphics.Bitmap;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.Deflater;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.multipdf.PDFCloneUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceGray;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Document {
    /** An image stored in the document, to be placed on pages through Page.AddResImage. */
    public static final class DocImage {
        final PDImageXObject image;
        DocImage(PDImageXObject image) { this.image = image; }
    }

    /** A font of the document, to be used on pages through Page.AddResFont. */
    public static final class DocFont {
        final PDFont font;
        DocFont(PDFont font) { this.font = font; }
    }

    /** Copies pages of another document into this one; shared resources are copied once. */
    public static final class ImportContext {
        final Document src;
        final PDFCloneUtility cloner;
        ImportContext(Document src, PDFCloneUtility cloner) { this.src = src; this.cloner = cloner; }

        /** Nothing native to free. */
        public void Destroy() {}
    }

    PDDocument doc;
    private String path;
    private final Map<byte[], PDFont> embedded = new IdentityHashMap<>();

    /** 0 ok; -10 the file is missing or unreadable; -1 wrong password; -3 not a (readable) PDF. */
    public int Open(String path, String password) {
        Close();
        if (path == null || !new File(path).isFile() || !new File(path).canRead()) return -10;
        try {
            doc = PDDocument.load(new File(path), password == null ? "" : password);
            this.path = path;
            return 0;
        } catch (InvalidPasswordException e) {
            return -1;
        } catch (IOException | RuntimeException e) {
            return -3;
        }
    }

    /** Starts a new, empty document to be saved at path. 0 ok, -10 when the file can't be written. */
    public int Create(String path) {
        Close();
        if (path == null) return -10;
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return -10;
        }
        doc = new PDDocument();
        this.path = path;
        return 0;
    }

    /** The stand-in keeps its working data in memory; the cache file is not used. */
    public boolean SetCache(String path) {
        return true;
    }

    /** Writes the document to its path (through a temporary file). */
    public boolean Save() {
        if (doc == null || path == null) return false;
        File dst = new File(path);
        File tmp = new File(path + ".tmp");
        try {
            doc.save(tmp);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(dst) || (dst.delete() && tmp.renameTo(dst));
    }

    public void Close() {
        if (doc != null) {
            try {
                doc.close();
            } catch (IOException ignored) { }
        }
        doc = null;
        path = null;
        embedded.clear();
    }

    public int GetPageCount() {
        return doc == null ? 0 : doc.getNumberOfPages();
    }

    /** The page, or null when there is no such page. */
    public Page GetPage(int pageno) {
        if (doc == null || pageno < 0 || pageno >= doc.getNumberOfPages()) return null;
        return new Page(this, doc.getPage(pageno));
    }

    public Page GetPage0() {
        return GetPage(0);
    }

    /** Width in PDF points (crop box, turned with the page's rotation); 0 for no such page. */
    public float GetPageWidth(int pageno) {
        return pageSize(pageno)[0];
    }

    public float GetPageHeight(int pageno) {
        return pageSize(pageno)[1];
    }

    /** {largest width, largest height} over all pages. */
    public float[] GetPagesMaxSize() {
        float[] max = {0, 0};
        for (int i = 0; i < GetPageCount(); i++) {
            float[] s = pageSize(i);
            max[0] = Math.max(max[0], s[0]);
            max[1] = Math.max(max[1], s[1]);
        }
        return max;
    }

    private float[] pageSize(int pageno) {
        if (doc == null || pageno < 0 || pageno >= doc.getNumberOfPages()) return new float[]{0, 0};
        PDPage p = doc.getPage(pageno);
        PDRectangle box = p.getCropBox();
        boolean turned = p.getRotation() % 180 != 0;
        return turned ? new float[]{box.getHeight(), box.getWidth()} : new float[]{box.getWidth(), box.getHeight()};
    }

    /** Inserts a w x h page before page pageno; pageno out of range (Integer.MAX_VALUE) appends. */
    public Page NewPage(int pageno, float w, float h) {
        if (doc == null) return null;
        PDPage p = new PDPage(new PDRectangle(w, h));
        insert(p, pageno);
        return new Page(this, p);
    }

    private void insert(PDPage p, int pageno) {
        if (pageno < 0 || pageno >= doc.getNumberOfPages()) doc.addPage(p);
        else doc.getPages().insertBefore(p, doc.getPage(pageno));
    }

    /**
     * A font by family name: a TTF from Global's font supplier (embedded as a subset), or PDFBox's
     * standard Helvetica (Helvetica-Bold for a "Bold" name) when no supplied font can be read.
     */
    public DocFont NewFontCID(String name, int style) {
        byte[] ttf = Global.fontFile(name);
        if (ttf != null && doc != null) {
            try {
                PDFont font = embedded.get(ttf);
                if (font == null) {
                    font = PDType0Font.load(doc, new ByteArrayInputStream(ttf), true);
                    embedded.put(ttf, font);
                }
                return new DocFont(font);
            } catch (IOException ignored) { }
        }
        boolean bold = name != null && name.toLowerCase(Locale.ROOT).contains("bold");
        return new DocFont(bold ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA);
    }

    /** The bitmap's pixels as a Flate-compressed RGB image, with an alpha soft mask if asked. */
    public DocImage NewImage(Bitmap bmp, boolean hasAlpha) {
        if (doc == null || bmp == null) return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        return pixelImage(argb, w, h, hasAlpha);
    }

    // Built from raw pixels rather than PNG bytes: PDFBox decodes PNGs with alpha (and JPEG
    // headers) through javax.imageio, which Android lacks.
    DocImage pixelImage(int[] argb, int w, int h, boolean hasAlpha) {
        byte[] rgb = new byte[w * h * 3];
        byte[] alpha = hasAlpha ? new byte[w * h] : null;
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            rgb[i * 3] = (byte) (c >> 16);
            rgb[i * 3 + 1] = (byte) (c >> 8);
            rgb[i * 3 + 2] = (byte) c;
            if (alpha != null) alpha[i] = (byte) (c >>> 24);
        }
        try {
            PDImageXObject image = flateImage(rgb, w, h, PDDeviceRGB.INSTANCE);
            if (alpha != null) image.getCOSObject().setItem(COSName.SMASK, flateImage(alpha, w, h, PDDeviceGray.INSTANCE));
            return new DocImage(image);
        } catch (IOException e) {
            return null;
        }
    }

    private PDImageXObject flateImage(byte[] data, int w, int h, PDColorSpace cs) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return new PDImageXObject(doc, new ByteArrayInputStream(out.toByteArray()), COSName.FLATE_DECODE, w, h, 8, cs);
    }

    /** A JPEG file, embedded as it is (DCTDecode). */
    public DocImage NewImageJPEG(String path) {
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = IOUtils.toByteArray(in);
            return NewImageByMem(data, data.length);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Image file bytes: a JPEG is embedded as it is; other formats go through PDFBox's reader. */
    public DocImage NewImageByMem(byte[] data, int len) {
        if (doc == null || data == null) return null;
        try {
            int[] jpeg = jpegInfo(data, len);
            if (jpeg != null) {
                PDColorSpace cs = jpeg[2] == 1 ? PDDeviceGray.INSTANCE : jpeg[2] == 4 ? PDDeviceCMYK.INSTANCE : PDDeviceRGB.INSTANCE;
                return new DocImage(new PDImageXObject(doc, new ByteArrayInputStream(data, 0, len), COSName.DCT_DECODE, jpeg[0], jpeg[1], 8, cs));
            }
            return new DocImage(PDImageXObject.createFromByteArray(doc, Arrays.copyOf(data, len), "image"));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** {width, height, components} from a JPEG's frame header, or null when not a JPEG. */
    private static int[] jpegInfo(byte[] b, int len) {
        if (len < 4 || (b[0] & 0xFF) != 0xFF || (b[1] & 0xFF) != 0xD8) return null;
        int i = 2;
        while (i + 9 < len) {
            if ((b[i] & 0xFF) != 0xFF) { i++; continue; }
            int m = b[i + 1] & 0xFF;
            if (m == 0xFF) { i++; continue; }
            if (m == 0x01 || (m >= 0xD0 && m <= 0xD8)) { i += 2; continue; }
            if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
                return new int[]{((b[i + 7] & 0xFF) << 8) | (b[i + 8] & 0xFF), ((b[i + 5] & 0xFF) << 8) | (b[i + 6] & 0xFF), b[i + 9] & 0xFF};
            }
            i += 2 + (((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF));
        }
        return null;
    }

    public ImportContext ImportStart(Document src) {
        if (doc == null || src == null) return null;
        return new ImportContext(src, new PDFCloneUtility(doc));
    }

    /**
     * Copies page srcno of the context's document before page dstno (Integer.MAX_VALUE appends).
     * The copy owns its data, so the source may be closed afterwards. Of the annotations only web
     * links (URI actions) are kept; the rest refer into the source document.
     */
    public boolean ImportPage(ImportContext ctx, int srcno, int dstno) {
        if (doc == null || ctx == null || ctx.src.doc == null) return false;
        PDDocument src = ctx.src.doc;
        if (srcno < 0 || srcno >= src.getNumberOfPages()) return false;
        PDPage sp = src.getPage(srcno);
        COSDictionary sd = sp.getCOSObject();
        COSDictionary nd = new COSDictionary();
        try {
            for (Map.Entry<COSName, COSBase> e : sd.entrySet()) {
                COSName k = e.getKey();
                if (k.equals(COSName.PARENT) || k.equals(COSName.ANNOTS) || k.equals(COSName.B) || k.equals(COSName.STRUCT_PARENTS)) continue;
                nd.setItem(k, ctx.cloner.cloneForNewDocument(e.getValue()));
            }
            PDPage np = new PDPage(nd);
            // Inheritable attributes, as the source page resolves them.
            if (sp.getResources() != null) nd.setItem(COSName.RESOURCES, ctx.cloner.cloneForNewDocument(sp.getResources()));
            np.setMediaBox(copy(sp.getMediaBox()));
            np.setCropBox(copy(sp.getCropBox()));
            np.setRotation(sp.getRotation());
            COSBase annots = sd.getDictionaryObject(COSName.ANNOTS);
            if (annots instanceof COSArray) {
                COSArray kept = new COSArray();
                for (int i = 0; i < ((COSArray) annots).size(); i++) {
                    COSBase a = ((COSArray) annots).getObject(i);
                    if (!(a instanceof COSDictionary) || !isWebLink((COSDictionary) a)) continue;
                    COSDictionary na = new COSDictionary();
                    for (Map.Entry<COSName, COSBase> e : ((COSDictionary) a).entrySet()) {
                        COSName k = e.getKey();
                        if (k.equals(COSName.P) || k.equals(COSName.PARENT) || k.equals(COSName.POPUP)) continue;
                        na.setItem(k, ctx.cloner.cloneForNewDocument(e.getValue()));
                    }
                    na.setItem(COSName.P, nd);
                    kept.add(na);
                }
                if (kept.size() > 0) nd.setItem(COSName.ANNOTS, kept);
            }
            insert(np, dstno);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isWebLink(COSDictionary annot) {
        COSBase action = annot.getDictionaryObject(COSName.A);
        return COSName.getPDFName("Link").equals(annot.getCOSName(COSName.SUBTYPE))
                && action instanceof COSDictionary
                && COSName.URI.equals(((COSDictionary) action).getCOSName(COSName.S));
    }

    private static PDRectangle copy(PDRectangle r) {
        return new PDRectangle(r.getLowerLeftX(), r.getLowerLeftY(), r.getWidth(), r.getHeight());
    }
}
