// Moves the night skin's resources one type id down, so its ids match 002_night's fixed R.java.
// aapt 1 must give type id 1 to attr, so tools/aapt.sh packages the skin with every type one up
// (a public.xml made from R.java); this drops the empty attr type from resources.arsc, renumbers
// the other types and every 0x7f reference in resources.arsc and the compiled XML files.
// Chunk layouts as in AOSP's ResourceTypes.h.
// Usage: java tools/SkinIds.java <in.apk> <out.apk>
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class SkinIds {

    public static void main(String[] args) throws Exception {
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e : Collections.list(in.entries())) {
                byte[] data = in.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    data = table(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    // xml edits data in place through b, while table returns a new array whose
                    // size may differ.
                    xml(b);
                }
                // The entry is built anew rather than copied from e, whose sizes and CRC no longer
                // match the edited data.
                ZipEntry n = new ZipEntry(e.getName());
                // ZipOutputStream needs the size, compressed size and CRC of a STORED entry before
                // putNextEntry, and throws without them. Deflated entries get these when the entry
                // is closed.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /** A reference into the package (0x7fTTEEEE) moves to type TT - 1. */
    static void ref(ByteBuffer b, int pos) {
        int id = b.getInt(pos);
        if (id >>> 24 == 0x7f) {
            // For example, 0x7f030001 becomes 0x7f020001. Other packages, such as 0x01 for
            // android, keep their ids.
            b.putInt(pos, id - 0x10000);
        }
    }

    /** Res_value at pos: size, res0, dataType, data; references and attribute references. */
    static void value(ByteBuffer b, int pos) {
        // Res_value has size (u16), res0 (u8), dataType (u8), then data. Types 1, 2, 7 and 8 are
        // reference, attribute and their dynamic forms, and their data holds a resource id.
        int type = b.get(pos + 3);
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            ref(b, pos + 4);
        }
    }

    /** Compiled XML: the resource map and the typed values of attributes and CDATA. */
    static void xml(ByteBuffer b) {
        // The first child chunk starts after the ResXMLTree header, and each chunk's size at +4
        // leads to the next.
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            int type = b.getShort(c), header = b.getShort(c + 2), size = b.getInt(c + 4);
            if (type == 0x0180) {
                for (int p = c + header; p < c + size; p += 4) {
                    ref(b, p);
                }
            } else if (type == 0x0102) {
                int ext = c + header;
                // ResXMLTree_attrExt has ns and name, then attributeStart, attributeSize and
                // attributeCount. The typedValue of each attribute lies 12 bytes in.
                int start = b.getShort(ext + 8), step = b.getShort(ext + 10), count = b.getShort(ext + 12);
                for (int i = 0; i < count; i++) {
                    value(b, ext + start + i * step + 12);
                }
            } else if (type == 0x0104) {
                // ResXMLTree_cdataExt has the data string index, then its typedValue.
                value(b, c + header + 4);
            }
        }
    }

    /** resources.arsc: each package rebuilt, the rest kept. */
    static byte[] table(ByteBuffer b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int header = b.getShort(2);
        // The global string pool is copied as it is, since it holds no ids. size() fixes the total
        // afterwards.
        out.write(b.array(), 0, header);
        for (int c = header; c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) == 0x0200) {
                out.writeBytes(pkg(b, c));
            } else {
                out.write(b.array(), c, b.getInt(c + 4));
            }
        }
        return size(out.toByteArray());
    }

    static byte[] pkg(ByteBuffer b, int c) {
        int header = b.getShort(c + 2), size = b.getInt(c + 4);
        // ResTable_package is header (8), id (4), name (256), then typeStrings at 268,
        // lastPublicType at 272 and keyStrings at 276.
        int typeStrings = c + b.getInt(c + 268), keyStrings = c + b.getInt(c + 276);
        byte[] types = dropFirstString(b, typeStrings);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(b.array(), c, header);
        out.writeBytes(types);
        // This relies on the order header, type strings, key strings, then the type chunks.
        // Anything else between the header and key strings is dropped.
        out.write(b.array(), keyStrings, b.getInt(keyStrings + 4));
        for (int p = keyStrings + b.getInt(keyStrings + 4); p < c + size; p += b.getInt(p + 4)) {
            int type = b.getShort(p), chunk = b.getInt(p + 4);
            if (type == 0x0202 || type == 0x0201) {
                // In both typeSpec and type chunks, the id byte is at +8 and entryCount at +12.
                if (b.get(p + 8) == 1) {
                    if (b.getInt(p + 12) != 0) {
                        throw new IllegalStateException("type 1 has entries");
                    }
                    continue; // the empty attr type
                }
                // Type ids index the type strings from 1, so dropping the first string and
                // lowering every id keeps names and ids paired.
                b.put(p + 8, (byte) (b.get(p + 8) - 1));
                if (type == 0x0201) {
                    entries(b, p);
                }
            }
            out.write(b.array(), p, chunk);
        }
        ByteBuffer o = ByteBuffer.wrap(size(out.toByteArray())).order(ByteOrder.LITTLE_ENDIAN);
        o.putInt(268, header);
        o.putInt(272, b.getInt(c + 272) - 1);
        o.putInt(276, header + types.length);
        return o.array();
    }

    /** ResTable_type: each entry's value, or for a map entry its parent and each map's name and value. */
    static void entries(ByteBuffer b, int p) {
        // An offset of -1 (0xFFFFFFFF) marks a missing entry.
        int count = b.getInt(p + 12), start = p + b.getInt(p + 16), offsets = p + b.getShort(p + 2);
        for (int i = 0; i < count; i++) {
            int off = b.getInt(offsets + i * 4);
            if (off == -1) {
                continue;
            }
            int e = start + off, size = b.getShort(e);
            // FLAG_COMPLEX is clear: a plain ResTable_entry (size, flags, key) followed by its
            // Res_value.
            if ((b.getShort(e + 2) & 0x0001) == 0) {
                value(b, e + size);
                continue;
            }
            // ResTable_map_entry adds a parent at +8 and a count at +12. Each ResTable_map is a
            // name id (4) plus a Res_value (8).
            ref(b, e + 8);
            for (int m = 0, n = b.getInt(e + 12); m < n; m++) {
                ref(b, e + size + m * 12);
                value(b, e + size + m * 12 + 4);
            }
        }
    }

    /** A ResStringPool without its first string; the strings lie in order, with no styles. */
    static byte[] dropFirstString(ByteBuffer b, int c) {
        // ResStringPool_header holds stringCount at +8, styleCount at +12 and stringsStart at +20.
        // The offsets array follows the header.
        int header = b.getShort(c + 2), size = b.getInt(c + 4), count = b.getInt(c + 8);
        int stringsStart = b.getInt(c + 20);
        if (b.getInt(c + 12) != 0 || count < 2) {
            throw new IllegalStateException("unexpected type string pool");
        }
        // The second string's offset equals the first string's length in bytes, since strings lie
        // in order. For example, offsets 0, 12, 30 become 0, 18.
        int cut = b.getInt(c + header + 4);
        int data = size - stringsStart - cut;
        // Chunks stay 4-byte aligned, so the size is rounded up and the zero padding counts toward
        // it.
        ByteBuffer o = ByteBuffer.allocate((header + (count - 1) * 4 + data + 3) & ~3)
                .order(ByteOrder.LITTLE_ENDIAN);
        o.put(b.array(), c, header);
        for (int i = 1; i < count; i++) {
            int off = b.getInt(c + header + i * 4) - cut;
            if (off < 0) {
                throw new IllegalStateException("type strings out of order");
            }
            o.putInt(off);
        }
        o.put(b.array(), c + stringsStart + cut, data);
        o.putInt(4, o.capacity());
        o.putInt(8, count - 1);
        o.putInt(20, header + (count - 1) * 4);
        return o.array();
    }

    /** Writes a chunk's total size into its header. */
    static byte[] size(byte[] chunk) {
        ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).putInt(4, chunk.length);
        return chunk;
    }
}
