package app.decode;

import static org.junit.Assert.*;

import cue.SubtitleCue;
import cuelist.CueListSubtitle;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.zip.Deflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationFrameDecoderTest {
    static void chunk(ByteArrayOutputStream o, int type, int len, int... b) {
        o.write(type); o.write(len >> 8); o.write(len);
        for (int i = 0; i < Math.min(len, b.length); i++) o.write(b[i]);
    }

    static byte[] data(int paletteLen, int endLen) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        chunk(o, 0x14, paletteLen, 0, 0, 1, 100, 128, 128, 255, 2, 255, 255, 128, 255);
        chunk(o, 0x15, 13, 0, 0, 0, 0x80, 0, 0, 8, 0, 2, 0, 2, 1, 2);
        chunk(o, 0x15, 6, 0, 0, 0, 0, 0, 2);
        chunk(o, 0x16, 19, 0, 10, 0, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 10);
        chunk(o, 0x80, endLen);
        return o.toByteArray();
    }

    static List<SubtitleCue> decode(byte[] d) {
        CueListSubtitle s = (CueListSubtitle) new AnimationFrameDecoder().decode(d, d.length, false);
        assertEquals(2, s.type);
        return s.getCues();
    }

    static void assertCue(List<SubtitleCue> cues) {
        assertEquals(1, cues.size());
        SubtitleCue c = cues.get(0);
        int[] px = new int[4];
        c.bitmap.getPixels(px, 0, 2, 0, 0, 2, 2);
        assertArrayEquals(new int[] {0xFF646464, 0xFFFFA4FF, 0, 0}, px);
        assertArrayEquals(new float[] {.5f, .5f, .2f, .1f},
                new float[] {c.horizontalPosition, c.verticalPosition, c.relativeWidth, c.relativeHeight}, 1e-6f);
    }

    @Test
    public void chunksGiveOneCuePlainOrZlib() {
        byte[] raw = data(12, 0);
        assertCue(decode(raw));
        Deflater d = new Deflater();
        d.setInput(raw); d.finish();
        byte[] z = new byte[256];
        int n = d.deflate(z);
        assertCue(decode(Arrays.copyOf(z, n)));
    }

    @Test
    public void incompleteSetsGiveNoCue() {
        assertTrue(decode(data(11, 0)).isEmpty());   // wrong palette length: no palette
        assertTrue(decode(data(12, 5)).isEmpty());   // end chunk past the limit
        byte[] raw = data(12, 0);                    // set without its end chunk
        assertTrue(decode(Arrays.copyOf(raw, raw.length - 3)).isEmpty());
    }
}
