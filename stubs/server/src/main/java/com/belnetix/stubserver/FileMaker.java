/*
 * Stand-in: makes the files the stand-in library backend (see LibraryServer) serves by GET:
 * solid-colour PNG images, small multi-page PDF e-books, their at-rest coded form, and the APK.
 */
package com.belnetix.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * 描述：生成替身服务器提供下载的文件（图片、电子书、安装包）
 */
public class FileMaker {

    /** Magic at the start of a coded e-book (same format as the app's FileCodeUtil). */
    public static final String CODE_MAGIC = "MOCODE";

    /**
     * A PNG of one solid colour.
     *
     * @param rgb    colour 0xRRGGBB
     * @param width  width in px
     * @param height height in px
     */
    public static byte[] png(int rgb, int width, int height) {
        try {
            // raw scanlines: filter byte 0, then RGB triples
            byte[] raw = new byte[height * (1 + width * 3)];
            int p = 0;
            for (int y = 0; y < height; y++) {
                raw[p++] = 0;
                for (int x = 0; x < width; x++) {
                    raw[p++] = (byte) (rgb >> 16);
                    raw[p++] = (byte) (rgb >> 8);
                    raw[p++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, truecolour, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A colour picked from a name, so one image URL always gets the same colour. */
    public static int colorOf(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        // keep it mid-bright: each channel in 0x40..0xBF
        int r = 0x40 + ((h >>> 16) & 0x7F);
        int g = 0x40 + ((h >>> 8) & 0x7F);
        int b = 0x40 + (h & 0x7F);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A valid PDF of {@code pages} letter-size pages, each printing "title - Page n of N".
     *
     * @param title ASCII text shown on each page
     * @param pages page count (at least 1)
     */
    public static byte[] pdf(String title, int pages) {
        pages = Math.max(1, pages);
        String safe = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        List<String> objects = new ArrayList<>();
        // 1 catalog, 2 page tree, 3 font, then per page: page object, content stream
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + i * 2).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            int contentId = 5 + i * 2;
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] "
                    + "/Resources << /Font << /F1 3 0 R >> >> /Contents " + contentId + " 0 R >>");
            String text = "BT /F1 24 Tf 72 700 Td (" + safe + ") Tj 0 -40 Td (Page " + (i + 1)
                    + " of " + pages + ") Tj ET";
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        long[] offsets = new long[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.size();
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        long xref = out.size();
        StringBuilder sb = new StringBuilder();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (long off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(xref).append("\n%%EOF\n");
        write(out, sb.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }

    /**
     * The at-rest (served) form of an e-book: "MOCODE", one byte key length L, L bytes of ASCII
     * key, then {@code body[i] = plain[i] ^ key[i % L]}.
     *
     * @param plain the plain file
     * @param key   ASCII key, 1..255 bytes
     */
    public static byte[] code(byte[] plain, String key) {
        byte[] k = key.getBytes(StandardCharsets.US_ASCII);
        byte[] magic = CODE_MAGIC.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[magic.length + 1 + k.length + plain.length];
        System.arraycopy(magic, 0, out, 0, magic.length);
        out[magic.length] = (byte) k.length;
        System.arraycopy(k, 0, out, magic.length + 1, k.length);
        int start = magic.length + 1 + k.length;
        for (int i = 0; i < plain.length; i++) {
            out[start + i] = (byte) (plain[i] ^ k[i % k.length]);
        }
        return out;
    }

    /** Bytes standing in for the app's installation package (a plain text note, not a real APK). */
    public static byte[] apk(String version) {
        StringBuilder sb = new StringBuilder("stand-in package for version ").append(version).append('\n');
        while (sb.length() < 2048) {
            sb.append("0123456789abcdef");
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
