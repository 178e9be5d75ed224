/*
 * Checks that FileUtils.writeString creates missing parent folders, overwrites or appends
 * according to its flag, and that both MD5 helpers compare a digest against a file's content.
 */
package com.dravilix.base.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesIntoMissingFoldersAndAppends() {
        String path = tmp.getRoot() + "/log/ui/today.log";
        // The log and ui folders don't exist yet, so this write must create them.
        assertTrue(FileUtils.writeString("a\n", path, false));
        assertTrue(FileUtils.writeString("b\n", path, true));
        assertEquals("a\nb\n", FileUtils.readString(new File(path)));
        assertTrue(FileUtils.writeString("c", path, false));
        assertEquals("c", FileUtils.readString(new File(path)));
    }

    @Test
    public void md5CheckComparesTheFileContent() {
        String path = tmp.getRoot() + "/app.apk";
        FileUtils.writeString("hello", path, false);
        // The expected digest is that of the five bytes written above. The uppercase form here and
        // the lowercase one below must both match, so case is ignored.
        assertTrue(Md5Utils.check("5D41402ABC4B2A76B9719D911017C592", path));
        assertTrue(FileUtils.checkMd5("5d41402abc4b2a76b9719d911017c592", path));
        assertFalse(Md5Utils.check("00000000000000000000000000000000", path));
        // A file that doesn't exist makes the check return false, not throw.
        assertFalse(Md5Utils.check("5d41402abc4b2a76b9719d911017c592", tmp.getRoot() + "/missing.apk"));
    }
}
