/*
 * Tests the channel writer on small zip archives made in a temporary folder. Each test builds an
 * archive holding one classes.dex entry, writes a comment or a channel through MCPTool, then
 * checks the last bytes of the file, its length, and that ZipFile can still open it. The channel
 * record is 25 bytes long. Its first two bytes, 23 and 0, are the little-endian comment length, so
 * they overwrite the end record's existing length field and only 23 more bytes are appended.
 */
package com.rennovel.formsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

// Robolectric for Build.VERSION and the wechat Log's android.util.Log.
@RunWith(RobolectricTestRunner.class)
public class MCPToolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The channel record for "1008611": its length, head fa 96 19 00, the text, its length 17. */
    private static final byte[] RECORD = concat(new byte[] {23, 0, (byte) 0xfa, (byte) 0x96, 19, 0},
            "channelId=1008611".getBytes(), new byte[] {17, 0});

    /**
     * Grows the array once per part, copying the old bytes with copyOf and then writing the part
     * after them; with no parts it returns an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
    }

    /**
     * With a null comment nothing is set, so the archive ends with a zero comment length;
     * try-with-resources closes the stream before the file is returned, which writes the central
     * directory and end record.
     */
    private File zip(String name, String comment) throws Exception {
        File f = tmp.newFile(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
            out.closeEntry();
            if (comment != null) {
                out.setComment(comment);
            }
        }
        return f;
    }

    /** The file's last bytes, the size of RECORD, after checking the archive still opens. */
    private static byte[] tail(File f) throws Exception {
        try (ZipFile z = new ZipFile(f)) {
            assertNotNull(z.getEntry("classes.dex"));
        }
        // The file is read only after the ZipFile is closed; on a file of length n this returns
        // bytes n-25 through n-1 for the 25-byte RECORD.
        byte[] all = Files.readAllBytes(f.toPath());
        return Arrays.copyOfRange(all, all.length - RECORD.length, all.length);
    }

    @Test
    public void commentTextRoundTrip() throws Exception {
        File apk = zip("a.apk", null);
        MCPTool.setZipComment(apk.getPath(), "channel=7");
        assertEquals("channel=7", MCPTool.getZipComment(apk.getPath()));
        try (ZipFile z = new ZipFile(apk)) {
            // The stored comment carries a tab and a NUL after the text, and getZipComment strips
            // them on the way back.
            assertEquals("channel=7\t\0", z.getComment());
        }
        // A file that does not exist gives an empty string rather than an exception.
        assertEquals("", MCPTool.getZipComment(new File(tmp.getRoot(), "missing.apk").getPath()));
        // an ordinary comment ending in a byte of 0x80 or more
        assertEquals("", MCPTool.getZipComment(zip("b.apk", "caf\u00e9").getPath()));
    }

    @Test
    public void channelWrittenInPlace() throws Exception {
        File apk = zip("a.apk", null);
        long before = apk.length();
        assertTrue(MCPTool.setApkChannel("1008611", apk.getPath()));
        assertArrayEquals(RECORD, tail(apk));
        // An archive without a comment grows by 23, not 25, because the record's two leading
        // length bytes replace the two zero bytes already there.
        assertEquals(before + RECORD.length - 2, apk.length());
        assertEquals("channelId=1008611", MCPTool.getZipComment(apk.getPath()));
    }

    @Test
    public void channelReplacesAnExistingComment() throws Exception {
        File apk = zip("a.apk", "v1");
        long before = apk.length();
        assertTrue(MCPTool.setApkChannel("1008611", apk.getPath()));
        assertArrayEquals(RECORD, tail(apk));
        // The old two-byte comment "v1" is dropped (minus 2), and the record's 23 bytes after the
        // length field are added.
        assertEquals(before - 2 + RECORD.length - 2, apk.length());

        // A second channel of the same length replaces the first, so the file length stays as it
        // was.
        assertTrue(MCPTool.setApkChannel("1008612", apk.getPath()));
        assertEquals("channelId=1008612", MCPTool.getZipComment(apk.getPath()));
        assertEquals(before - 2 + RECORD.length - 2, apk.length());
        // Called only for its check that the archive still opens with classes.dex present.
        tail(apk);
    }

    @Test
    public void channelWrittenIntoCopyLeavesOriginal() throws Exception {
        File apk = zip("a.apk", null);
        byte[] original = Files.readAllBytes(apk.toPath());
        // The out directory is not created here, so setApkChannel has to make it when writing the
        // copy.
        File copy = new File(tmp.getRoot(), "out/a_1008611.apk");
        assertTrue(MCPTool.setApkChannel("1008611", apk.getPath(), copy.getPath()));
        assertArrayEquals(RECORD, tail(copy));
        // The three-argument form leaves the source file byte for byte as it was.
        assertArrayEquals(original, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void refusedWhenOldCommentIsLonger() throws Exception {
        StringBuilder longComment = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longComment.append('c');
        }
        File apk = zip("a.apk", longComment.toString());
        byte[] original = Files.readAllBytes(apk.toPath());
        // A 40-byte comment is longer than the 23 bytes the channel needs after its length field;
        // the call returns false and leaves the file untouched.
        assertFalse(MCPTool.setApkChannel("1008611", apk.getPath()));
        assertArrayEquals(original, Files.readAllBytes(apk.toPath()));
    }
}
