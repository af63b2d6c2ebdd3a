/*
 * Decodes a chunked bitmap subtitle stream into a list of positioned bitmap cues, first inflating
 * the input when it looks zlib-compressed. Each chunk is a one-byte type, a two-byte length and a
 * body. Palette, bitmap-data and size chunks fill the shared DecodeState, and an end chunk turns
 * that state into an ARGB bitmap cue and clears it for the next frame. The state, readers and
 * inflater are fields reused across calls, so concurrent decode calls on one instance would share
 * them.
 */
package app.decode;

import android.graphics.Bitmap;

import app.util.AppUtils;

import cue.SubtitleCue;
import cuelist.CueListSubtitle;
import util.ByteReader;
import util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;

import subtitle.DecodedSubtitle;
import subtitle.SubtitleDecoderBase;

public final class AnimationFrameDecoder extends SubtitleDecoderBase {
    /**
     * Created on the first compressed input and reused by later calls.
     */
    public Inflater inflater;
    public final ByteReader input = new ByteReader();
    /**
     * Receives inflated bytes, which input then reads in place.
     */
    public final ByteReader output = new ByteReader();
    public final DecodeState state = new DecodeState();

    /**
     * Per-frame state gathered from chunks until an end chunk consumes it. Buffer holds the
     * run-length pixel data, and its position counts the bytes received against the limit of the
     * declared size.
     */
    public static final class DecodeState {
        public final ByteReader buffer = new ByteReader();
        public int canvasWidth;
        public int canvasHeight;
        public int offsetX;
        public int offsetY;
        public int frameWidth;
        public int frameHeight;
        /**
         * Maps a colour index to ARGB; entries not set by the latest palette chunk are zero, which
         * is fully transparent.
         */
        public final int[] palette = new int[256];
        /**
         * Set by a valid palette chunk; an end chunk without it yields no cue.
         */
        public boolean paletteReady;
    }

    @Override
    public final DecodedSubtitle decode(byte[] data, int size, boolean reset) {
        ByteReader in = this.input;
        in.setData(size, data);
        // a leading 0x78 byte marks zlib-compressed input
        if (in.bytesLeft() > 0 && (in.data[in.position] & 0xff) == 120) {
            if (this.inflater == null) {
                this.inflater = new Inflater();
            }
            Inflater inf = this.inflater;
            ByteReader out = this.output;
            // If inflation fails, parsing continues on the raw bytes.
            if (Utils.inflate(in, out, inf)) {
                in.setData(out.limit, out.data);
            }
        }

        DecodeState st = this.state;
        // State is cleared at the start of every call, so a frame split across two decode calls is
        // dropped.
        st.canvasWidth = 0; st.canvasHeight = 0; st.offsetX = 0; st.offsetY = 0;
        st.frameWidth = 0; st.frameHeight = 0;
        ByteReader buf = st.buffer;
        buf.reset(0);
        st.paletteReady = false;
        List<SubtitleCue> frames = new ArrayList<>();

        // Three bytes are needed for the type and length header; a shorter tail is ignored.
        while (in.bytesLeft() >= 3) {
            int dataLimit = in.limit;
            int chunkType = in.readUnsignedByte();
            int chunkLen = in.readUnsignedShort();
            // Example: a header 0x14 00 07 read at position 10 leaves the position at 13, so the
            // body ends at 20.
            int chunkEnd = in.position + chunkLen;

            SubtitleCue frame = null;

            // A chunk that runs past the data ends parsing, because jumping to the limit leaves no
            // bytes.
            if (chunkEnd > dataLimit) {
                in.setPosition(dataLimit);
            } else {
                int[] palette = st.palette;
                switch (chunkType) {
                    // end of a chunk set: build the frame from the collected state
                    case 0x80: {
                        // A frame is built only when both sizes, a palette and a complete bitmap,
                        // with every declared byte received, are present.
                        if (st.canvasWidth != 0 && st.canvasHeight != 0
                                && st.frameWidth != 0 && st.frameHeight != 0
                                && buf.limit != 0 && buf.position == buf.limit
                                && st.paletteReady) {

                            buf.setPosition(0);
                            int fw = st.frameWidth;
                            int fh = st.frameHeight;
                            int[] bitmapData = new int[fw * fh];
                            int idx = 0;

                            // Run-length pixels: a non-zero byte is one palette index. A zero byte
                            // is followed by a flags byte: flags of 0 are skipped; bit 0x40 makes
                            // the length 14 bits using one more byte; bit 0x80 reads a colour
                            // index, otherwise the colour is transparent. Example: 00 05 fills
                            // five transparent pixels, and 00 C1 02 07 fills (1<<8)|2 = 258 pixels
                            // with palette[7].
                            while (idx < bitmapData.length) {
                                int b = buf.readUnsignedByte();
                                if (b != 0) {
                                    bitmapData[idx++] = palette[b];
                                } else {
                                    int flags = buf.readUnsignedByte();
                                    if (flags == 0) continue;
                                    int runLen = (flags & 0x40) == 0
                                            ? (flags & 0x3f)
                                            : ((flags & 0x3f) << 8) | buf.readUnsignedByte();
                                    int color = (flags & 0x80) != 0 ? palette[buf.readUnsignedByte()] : 0;
                                    // Runs are clipped to the bitmap end, so an oversized run
                                    // cannot write past the array.
                                    int end = Math.min(idx + runLen, bitmapData.length);
                                    Arrays.fill(bitmapData, idx, end, color);
                                    idx = end;
                                }
                            }

                            Bitmap frameBitmap = Bitmap.createBitmap(bitmapData, fw, fh, Bitmap.Config.ARGB_8888);
                            SubtitleCue.Builder ab = new SubtitleCue.Builder();
                            ab.bitmap = frameBitmap;
                            // Position and size are fractions of the canvas. For example, offset
                            // 480 on a 1920-wide canvas gives 0.25. The check above guarantees
                            // non-zero divisors.
                            ab.horizontalPosition = st.offsetX / (float) st.canvasWidth;
                            ab.horizontalAnchor = 0;
                            ab.verticalPosition = st.offsetY / (float) st.canvasHeight;
                            ab.lineType = 0;
                            ab.verticalAnchor = 0;
                            ab.relativeWidth = st.frameWidth / (float) st.canvasWidth;
                            ab.relativeHeight = st.frameHeight / (float) st.canvasHeight;
                            frame = ab.build();
                        }
                        // The reset runs whether or not a cue was built, so a broken frame does
                        // not carry into the next one.
                        st.canvasWidth = 0; st.canvasHeight = 0; st.offsetX = 0; st.offsetY = 0;
                        st.frameWidth = 0; st.frameHeight = 0;
                        buf.reset(0);
                        st.paletteReady = false;
                        break;
                    }
                    // palette: YCbCr plus alpha entries converted to ARGB
                    case 0x14: {
                        // The body is two skipped bytes plus five-byte entries, so lengths such as
                        // 7 or 12 pass. For example, 12 gives 12/5 = 2 entries.
                        if (chunkLen % 5 != 2) break;
                        in.skipBytes(2);
                        // Colours missing from this palette become transparent.
                        Arrays.fill(palette, 0x00000000);
                        int count = chunkLen / 5;
                        for (int i = 0; i < count; i++) {
                            int ci = in.readUnsignedByte();
                            // Each entry is an index followed by Y, Cb, Cr and alpha bytes.
                            int y = in.readUnsignedByte(), cb = in.readUnsignedByte(), cr = in.readUnsignedByte(), a = in.readUnsignedByte();
                            double r = y + 1.402 * (cb - 128);
                            double g = y - 0.34414 * (cr - 128) - 0.71414 * (cb - 128);
                            double b = y + 1.772 * (cr - 128);
                            // Alpha goes into the top byte as read. The colour channels are
                            // truncated to int and then clamped to 0..255.
                            palette[ci] = (a << 24) | (AppUtils.clampInt((int) r, 0, 255) << 16)
                                    | (AppUtils.clampInt((int) g, 0, 255) << 8) | AppUtils.clampInt((int) b, 0, 255);
                        }
                        st.paletteReady = true;
                        break;
                    }
                    // bitmap data, possibly split over several chunks
                    case 0x15: {
                        // The first four bytes are three skipped bytes and a flags byte whose top
                        // bit marks the first segment of a bitmap.
                        if (chunkLen < 4) break;
                        in.skipBytes(3);
                        boolean isStart = (0x80 & in.readUnsignedByte()) != 0;
                        chunkLen -= 4;
                        if (isStart) {
                            // A first segment needs seven more bytes: a 24-bit length, then width
                            // and height. The length includes those four size bytes, so a length
                            // of 104 expects 100 pixel bytes.
                            if (chunkLen < 7) break;
                            int fl = in.readUnsignedInt24();
                            if (fl < 4) break;
                            st.frameWidth = in.readUnsignedShort();
                            st.frameHeight = in.readUnsignedShort();
                            fl -= 4;
                            buf.reset(fl);
                            chunkLen -= 7;
                        }
                        // Continuation segments append at the buffer position, and bytes beyond
                        // the expected total are not copied.
                        int sp = buf.position;
                        if (sp < buf.limit && chunkLen > 0) {
                            int len = Math.min(chunkLen, buf.limit - sp);
                            in.readBytes(buf.data, sp, len);
                            buf.setPosition(sp + len);
                        }
                        break;
                    }
                    // canvas size and frame offset
                    case 0x16: {
                        // The body needs 19 bytes: canvas width and height, 11 skipped bytes, then
                        // the frame's x and y offsets.
                        if (chunkLen < 19) break;
                        st.canvasWidth = in.readUnsignedShort();
                        st.canvasHeight = in.readUnsignedShort();
                        in.skipBytes(11);
                        st.offsetX = in.readUnsignedShort();
                        st.offsetY = in.readUnsignedShort();
                        break;
                    }
                    default: break;
                }
                // Parsing always moves to the declared chunk end, so partly read or skipped bodies
                // cannot misalign the next header.
                in.setPosition(chunkEnd);
            }

            if (frame != null) {
                frames.add(frame);
            }
        }
        return new CueListSubtitle(2, Collections.unmodifiableList(frames));
    }
}
