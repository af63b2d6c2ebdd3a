package app.util;

import static app.util.AppUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.*;
import android.app.AppOpsManager;
import android.content.*;
import android.graphics.Point;
import android.net.Uri;
import android.os.*;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import androidx.cardview.widget.CardView;
import androidx.customview.poolingcontainer.PoolingContainer;
import androidx.emoji2.text.flatbuffer.*;
import androidx.media3.common.C;
import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.FormatHolder;
import contentserver.ContentServer;
import java.io.*;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.*;
import kotlin.Pair;
import okhttp3.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import ttml.TtmlStyle;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    static final String BUNDLED = "android.resource://com.videofactory.glitter.wallpaper/2131820545";

    @Test
    public void parcelFieldWriters() {
        Parcel p = Parcel.obtain();
        Point pt = new Point(3, 4);
        writeParcelable(p, 2, null, 0); writeStringField(p, 3, null);
        writeParcelable(p, 2, pt, 0);
        writeStringField(p, 3, "hi");
        writeParcelableArray(p, 4, new Parcelable[] {pt, null}, 0);
        writeParcelableList(p, 5, Arrays.asList(null, pt));
        writeSmallHeader(p, 3, 8);
        p.setDataPosition(0);
        for (int v : new int[] {0xffff0002, 8, 3, 4, 0xffff0003}) assertEquals(v, p.readInt());
        int len = p.readInt(), start = p.dataPosition();
        assertEquals("hi", p.readString());
        assertEquals(start + len, p.dataPosition());
        for (int v : new int[] {0xffff0004, 20, 2, 8, 3, 4, 0, 0xffff0005, 20, 2, 0, 8, 3, 4, 0x80003})
            assertEquals(v, p.readInt());
        assertEquals(p.dataSize(), p.dataPosition());
    }

    @Test
    public void smallHelpers() {
        long[] sizes = {0, -5, 1536, 1 << 20, 3L << 30, 1L << 40, 1L << 50, Long.MAX_VALUE};
        String[] texts = {"0 byte", "-5 byte", "1.5 Kb", "1 Mb", "3 Gb", "1 Tb", "1 Pb", "8 Eb"};
        for (int i = 0; i < sizes.length; i++) assertEquals(texts[i], formatByteSize(sizes[i]));
        assertEquals(List.of(10, 0, 5, 0), List.of(clampInt(15, 0, 10), clampInt(-3, 0, 10), clampInt(5, 0, 10), mixHash(0)));
        assertEquals(Integer.rotateLeft(0x7fffffff * 0xcc9e2d51, 15) * 0x1b873593, mixHash(0x7fffffff));
        assertEquals("rgba(255,0,0,0.502)", colorToRgbaString(0x80FF0000));
        assertTrue(isMediaStoreUri(Uri.parse("content://media/external/1")));
        assertFalse(isMediaStoreUri(Uri.parse("content://a/1")) || isMediaStoreUri(Uri.parse("file://media/1")) || isMediaStoreUri(null));
        List<Object> l = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6));
        removeMatching(l, o -> (Integer) o % 2 == 0, 1, 3);
        assertEquals(List.of(0, 3, 5), l);

        SpannableStringBuilder sb = new SpannableStringBuilder("abcdef");
        StyleSpan old = new StyleSpan(1), incl = new StyleSpan(1), other = new StyleSpan(1), nu = new StyleSpan(2);
        sb.setSpan(old, 0, 3, 33); sb.setSpan(incl, 0, 3, 18); sb.setSpan(other, 1, 3, 33);
        replaceSpan(sb, nu, 0, 3);
        assertEquals(Set.of(incl, other, nu), Set.of(sb.getSpans(0, 6, StyleSpan.class)));

        FrameLayout f = new FrameLayout(ctx);
        f.addView(new View(ctx));
        int[] n = {0};
        PoolingContainer.addPoolingContainerListener(f.getChildAt(0), () -> n[0]++);
        releasePoolingContainers(f);
        assertEquals(1, n[0]);

        ArrayList<Animator> anims = new ArrayList<>(List.of(ValueAnimator.ofInt(0, 1).setDuration(300), ValueAnimator.ofInt(0, 1).setDuration(450)));
        anims.get(0).setStartDelay(200);
        AnimatorSet set = new AnimatorSet();
        playAnimatorSet(set, anims);
        assertEquals(3, set.getChildAnimations().size());
        assertEquals(1000, anims.get(0).getDuration() + set.getTotalDuration());

        CardView card = new CardView(ctx);
        new AppUtils().updateCardRadius(card, 12);
        assertEquals(12f, card.getMaxCardElevation(), 0);
    }

    @Test
    public void checksThrowOnlyWhenBroken() {
        checkArgument("m", true); checkCondition("m", true); checkNonNegative(0); checkNonNegativeNamed(0, "n");
        checkNoNullElements(1, new Object[] {"a", null}); checkNotNullMessage("x", "m"); checkNotNull("x");
        Class<IllegalArgumentException> iae = IllegalArgumentException.class;
        Class<NullPointerException> npe = NullPointerException.class;
        assertEquals("m", assertThrows(iae, () -> checkArgument("m", false)).getMessage());
        assertEquals("c", assertThrows(iae, () -> checkCondition("c", false)).getMessage());
        assertThrows(iae, () -> checkNonNegative(-1));
        assertEquals("n cannot be negative but was: -2", assertThrows(iae, () -> checkNonNegativeNamed(-2, "n")).getMessage());
        assertEquals("at index 1", assertThrows(npe, () -> checkNoNullElements(2, new Object[] {"a", null})).getMessage());
        assertEquals("m", assertThrows(npe, () -> checkNotNullMessage(null, "m")).getMessage());
        assertEquals("Argument must not be null", assertThrows(npe, () -> checkNotNull(null)).getMessage());
    }

    @Test
    public void chainStylesAppliesNamedStylesInOrder() {
        TtmlStyle a = new TtmlStyle(), b = new TtmlStyle(), base = new TtmlStyle(), base2 = new TtmlStyle();
        a.bold = true; b.bold = false; b.fontColor = 1;
        Map<String, TtmlStyle> m = Map.of("a", a, "b", b);
        String[] two = {"a", "b"};
        assertNull(chainStyles(null, null, m));
        assertNull(chainStyles(null, new String[0], m));
        assertSame(a, chainStyles(null, new String[] {"a"}, m));
        TtmlStyle ab = chainStyles(null, two, m);
        assertTrue(ab != a && ab.bold && ab.fontColor == 1);
        assertSame(base, chainStyles(base, new String[] {"b"}, m));
        assertFalse(base.bold);
        assertSame(base2, chainStyles(base2, two, m));
        assertTrue(base2.bold && base2.fontColor == 1);
        assertSame(base, chainStyles(base, null, m));
    }

    @Test
    public void permissionStatus() {
        String fine = "android.permission.ACCESS_FINE_LOCATION", net = "android.permission.INTERNET";
        assertEquals(-1, getPermissionStatus(ctx, fine));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(fine, net);
        assertEquals(0, getPermissionStatus(ctx, net));
        assertEquals(0, getPermissionStatus(ctx, fine));
        shadowOf(ctx.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_FINE_LOCATION, Process.myUid(), ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(-2, getPermissionStatus(ctx, fine));
    }

    @Test
    public void decryptAndServerUrls() throws Exception {
        String enc = ContentServer.encrypt("hello");
        assertEquals("hello", decryptOrNull(enc, ContentServer.KEY));
        assertNull(decryptOrNull(enc, "bad"));
        assertThrows(IllegalArgumentException.class, () -> decryptOrNull("x", "bad"));
        String json = "{\"server\":{\"categories\":\"c\",\"imageFull\":\"f\",\"imageThumbnail\":\"t\",\"videos\":\"v\"}}";
        String[] confs = {null, "0", "{}", json, "0"}; // last: cache kept
        for (int k = 0; k < confs.length; k++) {
            prefs.AppPreferences.get(ctx).edit().putString("j30", confs[k] == null ? null : ContentServer.encrypt(confs[k])).commit();
            if (k < 4) serverCategories = serverImageFull = serverImageThumbnail = serverVideos = null;
            assertEquals(k < 3 ? Collections.nCopies(4, null) : List.of("c", "f", "t", "v"), Arrays.asList(getServerCategories(ctx),
                    getServerImageFull(ctx), getServerImageThumbnail(ctx), getServerVideos(ctx)));
        }
        serverCategories = serverImageFull = serverImageThumbnail = serverVideos = null;
    }

    @Test
    public void videoPathsAndStorage() throws IOException {
        File dir = getVideoDir(ctx), f = new File(dir, "a.mp4"), d2 = new File(dir, "sd2");
        assertEquals(new File(ctx.getFilesDir(), "video"), dir);
        assertTrue(f.createNewFile());
        assertEquals(f.getPath(), resolveVideoPath(ctx, "http://h/a.mp4"));
        assertEquals(f.getPath(), resolveVideoPath(ctx, f.getPath()));
        assertEquals(BUNDLED, resolveVideoPath(ctx, BUNDLED));
        assertNull(resolveVideoPath(ctx, "http://h/b.mp4"));
        assertNull(resolveVideoPath(null, "a.mp4"));
        assertEquals(List.of(f.getPath(), BUNDLED), listVideoPaths(ctx));
        Context two = new ContextWrapper(ctx) {
            @Override public File[] getExternalFilesDirs(String t) { return new File[] {dir, d2}; }
        };
        ShadowStatFs.registerStats(d2, 100, 20, 10);
        assertEquals(0, getAvailableStorageBytes(two));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(0, getAvailableStorageBytes(ctx));
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, getAvailableStorageBytes(two));
    }

    static Pair<String, HashMap<String, Object>> read(String s) throws IOException {
        return readPrefsJson(new BufferedReader(new StringReader(s)));
    }

    @Test
    public void prefsJsonRoundTrip() throws IOException {
        HashMap<String, Object> m = new HashMap<>(Map.of("i", 1, "l", 2L, "f", 1.5f, "b", true, "s", "x",
                "set", new LinkedHashSet<>(List.of("p", "q"))));
        StringWriter sw = new StringWriter();
        BufferedWriter w = new BufferedWriter(sw);
        writePrefsJson(w, "name", m);
        w.flush();
        assertEquals(new Pair<>("name", m), read(sw.toString()));
        assertEquals(new Pair<>(null, new HashMap<>()), read(""));
    }

    static MetadataList meta(int tableTag, int entryTag) throws IOException {
        FlatBufferBuilder fb = new FlatBufferBuilder();
        MetadataList.startMetadataList(fb);
        MetadataList.addVersion(fb, 7);
        fb.finish(MetadataList.endMetadataList(fb));
        byte[] root = fb.sizedByteArray();
        ByteBuffer bb = ByteBuffer.allocate(56 + root.length);
        bb.putInt(0x10000).putShort((short) 1).position(12);
        bb.putInt(tableTag).putInt(0).putInt(28).putInt(0).position(40);
        bb.putInt(1).putInt(entryTag).putInt(28).putInt(root.length).put(root);
        File f = File.createTempFile("meta", ".bin");
        f.deleteOnExit();
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(bb.array()); }
        try (FileChannel ch = new RandomAccessFile(f, "r").getChannel()) {
            return readMetadataTable(ch.map(FileChannel.MapMode.READ_ONLY, 0, f.length()));
        }
    }

    @Test
    public void metadataTable() throws IOException {
        MetadataList l = meta(0x6d657461, 0x656d6a69);
        assertEquals(7, l.version() + l.listLength());
        assertThrows(IOException.class, () -> meta(0x6d657461, 0x41424344));
        assertThrows(IOException.class, () -> meta(0x41424344, 0x656d6a69));
    }

    @Test
    public void implementedInterfaces() throws Exception {
        AppUtils u = new AppUtils();
        List<InetAddress> hosts = u.lookup("localhost");
        assertTrue(!hosts.isEmpty() && hosts.stream().allMatch(InetAddress::isLoopbackAddress));
        DecoderInputBuffer buf = new DecoderInputBuffer(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_DISABLED);
        assertTrue(u.isReady());
        assertEquals(C.RESULT_BUFFER_READ, u.readData(new FormatHolder(), buf, 0));
        assertTrue(buf.isEndOfStream());
        assertEquals(0, u.skipData(5));
        u.maybeThrowError(); u.put(null, null); u.delete(null); u.clear();
        assertNull(u.get(null));
        Response resp = new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(401).message("").build();
        assertNull(u.authenticate(null, resp));
        View v = new View(ctx);
        u.onAnimationStart(v); u.onAnimationEnd(v); u.onAnimationCancel(v);
    }
}
