/*
 * Tests PatchHelper.applyPatchTool(old, out, patch), which the asserts expect to return true and
 * write the patched bytes over an existing output file, and to return false leaving no output file
 * for each bad input. The fixtures old.txt, new.txt, old-new.patch and bad-control.patch are read
 * from the test classpath beside this class, and the other inputs are written into a temporary
 * folder made fresh for each test.
 */
package com.special.AndroidSmartUpdates.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bsdiff patches applied through the native library "Patcher". */
@RunWith(RobolectricTestRunner.class)
public class PatchHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File res(String name) throws Exception {
        // The name resolves relative to this class's package; a missing fixture makes getResource
        // return null and the call throw NullPointerException.
        return new File(getClass().getResource(name).toURI());
    }

    private File write(String name, byte[] data) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void applyPatchToolWritesNewFileInPlaceOfOldOutput() throws Exception {
        // The output starts with other bytes, so an exact match with new.txt shows the file was
        // wholly replaced and not appended to.
        File out = write("out.txt", "stale output".getBytes());
        assertTrue(PatchHelper.applyPatchTool(res("old.txt"), out, res("old-new.patch")));
        assertArrayEquals(Files.readAllBytes(res("new.txt").toPath()), Files.readAllBytes(out.toPath()));
    }

    /** Missing inputs, a truncated or corrupt patch and out-of-range control values write no file and answer false. */
    @Test
    public void badInputsWriteNoNewFile() throws Exception {
        File old = res("old.txt");
        File missing = new File(tmp.getRoot(), "missing");
        byte[] patch = Files.readAllBytes(res("old-new.patch").toPath());
        byte[] corrupt = patch.clone();
        // XOR with 0x55 flips four bits of the middle byte, for example 0x00 becomes 0x55, so the
        // byte always changes.
        corrupt[patch.length / 2] ^= 0x55;
        File[][] cases = {
            {missing, res("old-new.patch")},
            {old, missing},
            {old, write("truncated.patch", Arrays.copyOf(patch, patch.length - 20))},
            {old, write("header.patch", Arrays.copyOf(patch, 20))},
            {old, write("corrupt.patch", corrupt)},
            // well-formed bzip2, but its one control entry adds past the end of the old file
            {old, res("bad-control.patch")},
        };
        // Each case writes to its own file out0, out1 and so on, which starts absent, so exists()
        // being false shows no partial output was left behind.
        for (int i = 0; i < cases.length; i++) {
            File out = new File(tmp.getRoot(), "out" + i);
            assertFalse("case " + i, PatchHelper.applyPatchTool(cases[i][0], out, cases[i][1]));
            assertFalse("case " + i, out.exists());
        }
    }
}
