/*
 * Static helpers with no shared state, covering hashing and hex formatting, stream and file
 * handling, thread sleep and interrupt wrappers, exception formatting, URL coding and password
 * generation. The throwable formatters all start the same way: they take the deepest cause from
 * ExceptionUtils.getRootCause, fall back to the throwable itself when there is no cause, and then
 * lay out its class name and message in different shapes. bytesToHex is built on byteToHex, which
 * is built on toHexChar. Several helpers catch their own failures, print the stack trace and
 * return a fallback value instead of throwing.
 */
package com.company.product.utils;

import com.company.product.services.core.annotations.N;
import com.twmacinta.util.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.SecureRandom;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class Utils {

    /**
     * Hashes the UTF-8 bytes of data and returns the digest as hex. Any Throwable raised during
     * the update, such as an encoding error, is rethrown wrapped in a checked Exception.
     */
    public static String md5(String data) throws Exception {
        MD5 md5 = new MD5();
        try {
            md5.Update(data, "UTF-8");
        }
        catch (Throwable ex) {
            throw new Exception(ex);
        }
        return md5.asHex();
    }

    /**
     * Returns the absolute path of the location the class was loaded from, which is a directory or
     * an archive. It returns null when the protection domain, the code source or its location is
     * missing.
     */
    public static String getAbsolutePath(Class classInstance) {
        ProtectionDomain pd = classInstance.getProtectionDomain();
        if (pd == null) {
            return null;
        }
        CodeSource cs = pd.getCodeSource();
        if (cs == null) {
            return null;
        }
        URL url = cs.getLocation();
        if (url == null) {
            return null;
        }
        return new File(url.getFile()).getAbsolutePath();
    }

    public static String getAbsolutePath(String filename) {
        return new File(filename).getAbsolutePath();
    }

    /**
     * A null size reads the stream to its end. A given size reads exactly that many bytes and
     * leaves any further bytes unread. A null stream returns null, and size 0 returns an empty
     * array without reading.
     */
    public static byte[] readFile(InputStream is, @N Integer size) throws IOException {
        if (is == null) {
            return null;
        }
        InputStream in = new BufferedInputStream(is);
        try {
            if (size == null) return IOUtils.toByteArray(in);
            byte[] buffer = new byte[size];

            int offset = 0;
            int bytesRead;
            // A single read may return fewer bytes than asked, so the loop keeps filling from
            // offset until the buffer is full or the stream ends. For example, with size 10, reads
            // of 4 and then 6 fill the buffer.
            while (offset < size && (bytesRead = in.read(buffer, offset, size - offset)) != -1) {
                offset += bytesRead;
            }
            // A short stream ends the loop early. If the stream ends after 7 of 10 bytes, offset
            // stays at 7 and the read fails instead of returning a partly filled buffer.
            if (offset != size) {
                throw new IOException("Cannot read the file - wrong read size.");
            }

            return buffer;
        }
        catch (IOException e) {
            throw e;
        }
        finally {
            // Closing the buffered wrapper also closes the caller's stream, on success and on
            // failure. A failure while closing is only printed, so it never replaces the result or
            // an earlier exception.
            try { in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
    }

    public static byte[] readFile(InputStream is) throws IOException {
        return Utils.readFile(is, null);
    }

    /**
     * Each byte becomes two lowercase hex digits, so {0x0A, (byte) 0xFF} gives "0aff" and an empty
     * array gives "".
     */
    public static String bytesToHex(byte[] data) {
        StringBuffer buf = new StringBuffer();
        for (byte aData : data) {
            buf.append(byteToHex(aData));
        }
        return buf.toString();
    }

    public static String byteToHex(byte data) {
        StringBuffer buf = new StringBuffer();
        // The byte is sign-extended when it is shifted as an int, so the mask is needed to keep
        // only the high nibble. For (byte) 0xF3 this gives 0xF, which becomes 'f', and the low
        // nibble gives '3', for "f3".
        buf.append(toHexChar((data >>> 4) & 0x0F));
        buf.append(toHexChar(data & 0x0F));
        return buf.toString();
    }

    /**
     * Maps 0-9 to '0'-'9' and 10-15 to 'a'-'f'. Values outside 0-15 produce characters that are
     * not hex digits, which is why the callers mask to a nibble first.
     */
    public static char toHexChar(int i) {
        if ((0 <= i) && (i <= 9)) {
            return (char) ('0' + i);
        } else {
            return (char) ('a' + (i - 10));
        }
    }

    /**
     * Deletes the children depth-first, then the path itself. Only the result of that last delete
     * is returned, so a child that could not be removed shows up as false because its directory is
     * still not empty. A plain file has no listing and is deleted directly. A missing path returns
     * false.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file);
                    }
                    else {
                        file.delete();
                    }
                }
            }
        }
        return path.delete();
    }

    public static boolean moveAndTimestampFile(File f, String targetDirPath) {
        // The target is a sibling folder, found by cutting the absolute path at its last
        // backslash. For example, C:\in\a.txt with "done" moves to C:\in\done\[timestamp] a.txt. A
        // path with no backslash makes substring throw.
        String filePath = f.getAbsolutePath();
        int lastSlash = filePath.lastIndexOf("\\");
        String targetDir = filePath.substring(0, lastSlash) + "\\" + targetDirPath;

        File dir = new File(targetDir);
        if (dir.exists()) {
            // If the target exists but is not a writable directory, a new directory with the
            // current timestamp appended to its name is created instead. The results of mkdir are
            // not checked, and the method returns only the rename result.
            if (!dir.isDirectory() || !dir.canWrite()) {
                dir = new File(targetDir + DatetimeUtils.getCurrentDatetimeSafeStr());
                dir.mkdir();
            }
        }
        else {
            dir = new File(targetDir);
            dir.mkdir();
        }

        String newName = dir.getPath() + "\\[" + DatetimeUtils.getCurrentDatetimeSafeStr() + "] " + f.getName();
        return f.renameTo(new File(newName));
    }

    public static void sleepPeacefully(long period) {
        try {
            // An interrupt ends the sleep early. The interrupt flag is set again so that the
            // caller's later interrupt checks and blocking calls still see the interruption.
            Thread.sleep(period);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Interrupts only a live thread. Any Throwable, including the NullPointerException raised for
     * a null thread, is printed instead of thrown.
     */
    public static void interruptPeacefully(Thread thread) {
        try {
            if (thread.isAlive()) {
                thread.interrupt();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public static Throwable getRootCause(Throwable throwable) {
        if (throwable == null) return null;
        Throwable rc = ExceptionUtils.getRootCause(throwable);
        return (rc == null) ? throwable : rc;
    }


    /**
     * Returns the root cause's message. For a RuntimeException wrapping IOException("disk full")
     * this is "disk full", and a NullPointerException with no message gives "N/A
     * (NullPointerException)".
     */
    public static String getMessage(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        Throwable rc = ExceptionUtils.getRootCause(throwable);
        rc = (rc == null) ? throwable : rc;

        return (rc.getMessage() != null) ? rc.getMessage() : "N/A (" + rc.getClass().getSimpleName() + ")";
    }


    /**
     * Uses the root cause's message first, then the outer throwable's message, then "N/A", and
     * always appends the root class name. For example, "load failed" wrapping a
     * NullPointerException with no message gives "load failed (NullPointerException)".
     */
    public static String getDescription(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        Throwable rc = ExceptionUtils.getRootCause(throwable);
        rc = (rc == null) ? throwable : rc;

        String message = "N/A";
        if (rc.getMessage() != null) {
            message = rc.getMessage();
        }
        else if (throwable.getMessage() != null) {
            message = throwable.getMessage();
        }
        return message + " (" + rc.getClass().getSimpleName() + ")";
    }


    public static String getLogDescription(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        Throwable rc = ExceptionUtils.getRootCause(throwable);
        rc = (rc == null) ? throwable : rc;

        // Gives the fully qualified name, such as "java.io.IOException: disk full". The message
        // part is dropped when it is null, and anonymous classes have no canonical name, so they
        // print as "null".
        return rc.getClass().getCanonicalName() + (rc.getMessage() != null ? ": " + rc.getMessage() : "");
    }


    public static String getFullDescription(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        Throwable rc = ExceptionUtils.getRootCause(throwable);
        rc = (rc == null) ? throwable : rc;

        // Gives the short form, such as "IOException: disk full", or "IOException: N/A" when there
        // is no message.
        return rc.getClass().getSimpleName() + ": " + ((rc.getMessage() != null) ? rc.getMessage() : "N/A");
    }


    public static String getStacktrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Includes the whole cause chain. A null throwable throws NullPointerException here.
        throwable.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * On any failure, including a null input, the error is printed and the input is returned
     * unchanged. For example, "a+b%20c" decodes to "a+b c".
     */
    public static String decodeUrl(String encodedUrl) {
        try {
            // keep literal '+' characters instead of turning them into spaces
            return URLDecoder.decode(encodedUrl.replace("+", "%2B"), "UTF-8");
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return encodedUrl;
    }

    public static String encodeUrl(String plainPath) {
        String url = plainPath;
        try {
            // Uses form encoding, so "a b/c" becomes "a+b%2Fc". On failure the input is returned
            // unchanged.
            url = URLEncoder.encode(url, "UTF-8");
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return url;
    }

    public static boolean isConnectionException(Throwable t) {
        // Only the root cause is tested, so a socket error wrapped in other exceptions still
        // counts, and a null input gives false. SocketTimeoutException is not a subclass of
        // SocketException, so it needs its own check.
        Throwable rootCause = getRootCause(t);
        return (rootCause instanceof SocketException) ||
                (rootCause instanceof SocketTimeoutException) ||
                (rootCause instanceof UnknownHostException);
    }

    public static int sum(Integer... args) {
        int total = 0;
        for (Integer arg : args) {
            // Null entries count as zero, so sum(1, null, 3) is 4. An int overflow wraps around
            // silently.
            total += (arg != null) ? arg : 0;
        }
        return total;
    }

    public static String patchNameOfVm(String name) {
        // Keeps at most the first 255 characters, and a null name stays null.
        return org.apache.commons.lang3.StringUtils.truncate(name, 255);
    }

    public static String createPassword() {
        // Returns 10 characters, letters and digits only, drawn from a SecureRandom. The 0, 0
        // bounds let the library use its default character range.
        return RandomStringUtils.random(10, 0, 0, true, true, null, new SecureRandom());
    }
}
