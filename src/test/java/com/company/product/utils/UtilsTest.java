/*
 * Checks assorted helpers in Utils: hashing and hex, reading streams, deleting folder trees,
 * describing exceptions through their root cause, URL encoding and small conveniences. Each test
 * stands alone; only deleteDirectoryRemovesTheTree writes files, under its own temp folder.
 */
package com.company.product.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {

    @Test
    void md5OfAKnownText() throws Exception {
        // The digest is expected as lowercase hex; bytesToHex pads each byte to two digits, so
        // 0x0f gives 0f, not f.
        assertEquals("5d41402abc4b2a76b9719d911017c592", Utils.md5("hello"));
        assertEquals("0fa0", Utils.bytesToHex(new byte[]{0x0f, (byte) 0xa0}));
    }

    @Test
    void readFileReadsExactlyTheSize() throws Exception {
        // With a size, exactly that many bytes are read and the rest left unread; a stream shorter
        // than the size throws IOException, and a null stream gives null.
        assertArrayEquals(new byte[]{1, 2}, Utils.readFile(new ByteArrayInputStream(new byte[]{1, 2, 3}), 2));
        assertArrayEquals(new byte[]{1, 2, 3}, Utils.readFile(new ByteArrayInputStream(new byte[]{1, 2, 3})));
        // without a size the whole stream is read, not only what is available at once
        assertArrayEquals(new byte[]{1, 2, 3}, Utils.readFile(new SequenceInputStream(
                new ByteArrayInputStream(new byte[]{1}), new ByteArrayInputStream(new byte[]{2, 3}))));
        assertThrows(IOException.class, () -> Utils.readFile(new ByteArrayInputStream(new byte[]{1}), 2));
        assertNull(Utils.readFile(null));
    }

    @Test
    void deleteDirectoryRemovesTheTree(@TempDir Path dir) throws Exception {
        Path tree = Files.createDirectories(dir.resolve("tree/sub"));
        Files.writeString(tree.resolve("a.txt"), "a");
        // deleteDirectory removes a non-empty tree, its file and subfolder included, and reports
        // true.
        assertTrue(Utils.deleteDirectory(dir.resolve("tree").toFile()));
        assertFalse(Files.exists(dir.resolve("tree")));
    }

    @Test
    void exceptionDescriptionsUseTheRootCause() {
        Exception wrapped = new RuntimeException("outer", new SocketTimeoutException("timed out"));
        Exception noMessage = new RuntimeException("outer", new IllegalStateException());
        // getMessage uses the root cause's message, or N/A plus its simple class name when there
        // is none; getDescription keeps the outer message but names the root cause's class;
        // getLogDescription has the root cause's toString form; getFullDescription gives the root
        // cause's simple name and message, or N/A.
        assertEquals("timed out", Utils.getMessage(wrapped));
        assertEquals("N/A (IllegalStateException)", Utils.getMessage(noMessage));
        assertEquals("outer (IllegalStateException)", Utils.getDescription(noMessage));
        assertEquals("java.net.SocketTimeoutException: timed out", Utils.getLogDescription(wrapped));
        assertEquals("IllegalStateException: N/A", Utils.getFullDescription(noMessage));
        assertEquals("null", Utils.getDescription(null));
        assertTrue(Utils.getStacktrace(wrapped).contains("Caused by: java.net.SocketTimeoutException"));

        // A socket timeout in the cause chain counts as a connection problem; an
        // IllegalStateException does not.
        assertTrue(Utils.isConnectionException(wrapped));
        assertFalse(Utils.isConnectionException(noMessage));
    }

    @Test
    void urlEncodingKeepsPlusSigns() {
        // Encoding turns + into %2B, / into %2F and a space into +, so a literal plus survives;
        // decoding reads %20 as a space but leaves + as it is.
        assertEquals("a%2Bb+c%2Fd", Utils.encodeUrl("a+b c/d"));
        assertEquals("a+b c", Utils.decodeUrl("a+b%20c"));
    }

    @Test
    void smallHelpers() {
        // sum skips null arguments: 1 + 2 = 3.
        assertEquals(3, Utils.sum(1, null, 2));
        String password = Utils.createPassword();
        // Passwords are ten letters or digits, and two calls differ, so the result is not fixed.
        assertTrue(password.matches("[A-Za-z0-9]{10}"));
        assertNotEquals(password, Utils.createPassword());
        assertEquals(new File("x").getAbsolutePath(), Utils.getAbsolutePath("x"));
        assertTrue(new File(Utils.getAbsolutePath(Utils.class)).exists());
    }
}
