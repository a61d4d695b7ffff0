// Stand-in for the app's backend (written from the app's calls): the media file of an episode.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A plain MP4 (ISO base media file) of one H.263 video track, made when asked: FRAMES frames of
 * FRAME_MS each, the moov box before the media data, so a player reads it front to back. The
 * frame bytes carry the episode's name; a decoder that copies its input gives them back.
 */
public final class EpisodeVideo {
    public static final String MIME = "video/mp4";
    public static final int FRAMES = 10;
    public static final int FRAME_MS = 100;
    public static final int FRAME_SIZE = 64;
    private static final int WIDTH = 128;
    private static final int HEIGHT = 96;

    private EpisodeVideo() {
    }

    public static byte[] of(String name) {
        byte[] frame = new byte[FRAME_SIZE];
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, frame, 0, Math.min(text.length, FRAME_SIZE));
        int duration = FRAMES * FRAME_MS;

        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isom"), ascii("mp41"));
        byte[] matrix = cat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(duration), u32(0x10000), u16(0x100),
                new byte[10], matrix, new byte[24], u32(2));
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(1), u32(0), u32(duration), new byte[8], u16(0), u16(0),
                u16(0), u16(0), matrix, u32(WIDTH << 16), u32(HEIGHT << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(1000), u32(duration), u16(0x55c4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii("vide"), new byte[12], new byte[1]);
        byte[] entry = box("H263", new byte[6], u16(1), new byte[16], u16(WIDTH), u16(HEIGHT), u32(0x480000),
                u32(0x480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xffff));
        byte[] stsd = box("stsd", u32(0), u32(1), entry);
        byte[] stts = box("stts", u32(0), u32(1), u32(FRAMES), u32(FRAME_MS));
        byte[] stsc = box("stsc", u32(0), u32(1), u32(1), u32(FRAMES), u32(1));
        byte[] stsz = box("stsz", u32(0), u32(FRAME_SIZE), u32(FRAMES));
        // The chunk offset is the media data's, after ftyp, moov and the mdat header; stco has a
        // fixed size, so moov's size is known before the offset is written.
        int moovSize = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf",
                box("vmhd", u32(1), new byte[8]), box("stbl", stsd, stts, stsc, stsz, box("stco", u32(0), u32(1), u32(0))))))).length;
        byte[] stco = box("stco", u32(0), u32(1), u32(ftyp.length + moovSize + 8));
        byte[] moov = box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, box("minf",
                box("vmhd", u32(1), new byte[8]), box("stbl", stsd, stts, stsc, stsz, stco)))));
        byte[][] frames = new byte[FRAMES][];
        java.util.Arrays.fill(frames, frame);
        return cat(ftyp, moov, box("mdat", frames));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(u32(body.length + 8), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] u32(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] u16(int value) {
        return ByteBuffer.allocate(2).putShort((short) value).array();
    }
}
