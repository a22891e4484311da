/*
 * Describes one entry of a file list, built either field by field or from a JSON object, and
 * checks whether a local file matches its expected MD5. verifyMd5 hashes the UTF-8 target path
 * followed by the file's bytes, capped at lengthToMd5 bytes in total, and compares the hex result
 * with md5. Equality and hashing use only url, path, size and md5. Entries that differ only in
 * lastModified, lengthToMd5 or fileName therefore still count as equal.
 */
package com.evririo.sales.data.downloader;

import com.evririo.kutils.Hash;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.text.Charsets;

import org.json.JSONObject;

public class FileListItem {
    public final String url;
    public final String path;
    public final long   size;
    public final String md5;
    public final long   lengthToMd5;
    public final long   lastModified;
    public final String fileName;
    int resultCode;

    public FileListItem(final String url, final String path, final long size, final String md5, final long lengthToMd5, final long lastModified, final String fileName) {
        super();

        this.url = url;
        this.path = path;
        this.size = size;
        this.md5 = md5;
        this.lengthToMd5 = lengthToMd5;
        this.lastModified = lastModified;
        this.fileName = fileName;

    }

    /**
     * Reads the keys from, to, md5, size, lengthtomd5 and modified. With org.json's opt methods, a
     * missing key yields an empty string or 0 instead of throwing.
     */
    public FileListItem(JSONObject object) {
        super();

        this.url = object.optString("from");
        this.path = object.optString("to");
        this.md5 = object.optString("md5");
        this.size = object.optLong("size");
        this.lengthToMd5 = object.optLong("lengthtomd5");
        this.lastModified = object.optLong("modified");
        // With no slash, lastIndexOf returns -1 and position becomes 0, so fileName is the whole
        // path. For "docs/a.pdf" the result is "a.pdf".
        int position = object.optString("to").lastIndexOf("/") + 1;
        this.fileName = object.optString("to").substring(position, path.length());
    }

    public boolean verifyMd5(File file) throws IOException {
        // A missing file or a directory gives false instead of an exception.
        if (!file.isFile()) return false;
        // The hash covers the target path followed by the first lengthToMd5 bytes of that stream
        InputStream stream = new SequenceInputStream(new ByteArrayInputStream(path.getBytes(Charsets.UTF_8)), new FileInputStream(file));
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("Cannot calculate md5", e);
        }

        byte[] buffer = new byte[4096];
        long totalRead = 0;
        try {
            while (true) {
                int read = stream.read(buffer);
                if (read <= 0) break;
                // lengthToMd5 counts the path bytes too. With a 7-byte path and lengthToMd5 of 10,
                // the digest takes the 7 path bytes and then only 3 file bytes, because just
                // remain bytes of the last buffer are hashed.
                long remain = lengthToMd5 - totalRead;
                md5.update(buffer, 0, (int) Math.min(read, remain));
                totalRead += read;
                if (totalRead >= lengthToMd5) break;
            }
        } finally {
            stream.close();
        }


        String result = new String(Hash.INSTANCE.encodeHex(md5.digest(), true));

        return result.equals(this.md5);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, folding the long size into an int
        // the way Long.hashCode does.
        int result = url.hashCode();
        result = 31 * result + path.hashCode();
        result = 31 * result + (int) (size ^ (size >>> 32));
        result = 31 * result + md5.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileListItem item = (FileListItem) o;

        if (size != item.size) return false;
        if (!url.equals(item.url)) return false;
        if (!path.equals(item.path)) return false;
        return md5.equals(item.md5);

    }
}
