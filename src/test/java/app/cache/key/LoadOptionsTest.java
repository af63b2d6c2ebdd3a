package app.cache.key;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadOptionsTest {
    static final Option<Integer> A = new Option<>("a", 5,
            (k, v, d) -> { d.update(k); d.update(v.byteValue()); });
    static final Option<Object> B = Option.of("dflt", "b");

    static LoadOptions opts(Object... kv) {
        LoadOptions o = new LoadOptions();
        for (int i = 0; i < kv.length; i += 2) o.values.put(kv[i], kv[i + 1]);
        return o;
    }

    @Test
    public void getGivesStoredValueOrDefault() {
        LoadOptions o = opts(A, 7, B, null);
        assertEquals(7, (int) o.get(A));
        assertNull(o.get(B));
        assertEquals("dflt", new LoadOptions().get(B));
        assertThrows(IllegalArgumentException.class, () -> Option.of(1, ""));
    }

    @Test
    public void equalSetsAreEqualAndHashAlike() {
        LoadOptions x = opts(A, 7, B, "v"), y = opts(B, "v", A, 7);
        assertEquals(x, y);
        assertEquals(x.hashCode(), y.hashCode());
        y.values.put(A, 8);
        assertNotEquals(x, y);
        assertNotEquals(x.hashCode(), y.hashCode());
        y.values.remove(A);
        assertEquals(opts(B, "v"), y);
        assertEquals(opts(B, "v").hashCode(), y.hashCode());
        assertNotEquals(x, "x");
    }

    @Test
    public void diskKeyFeedsEachUpdater() throws Exception {
        MessageDigest got = MessageDigest.getInstance("SHA-256"), want = MessageDigest.getInstance("SHA-256");
        opts(A, 7, B, "v").updateDiskCacheKey(got);
        want.update("a".getBytes(StandardCharsets.UTF_8));
        want.update((byte) 7);
        assertArrayEquals(want.digest(), got.digest());
        opts(B, "v").updateDiskCacheKey(got);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), got.digest());
    }
}
