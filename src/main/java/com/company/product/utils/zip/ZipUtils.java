/*
 * Writes and reads zip archives: files, directory trees, strings and streams become entries of a
 * caller-supplied ZipOutputStream, and entries are read back either sequentially through
 * ZipInputStream or by random access through ZipFile. The public addFileToZip overloads and
 * addFilesToZip all go through the two addFileToZipInternal variants. These normalize the path
 * prefix, supply a copy buffer, and dispatch to writeDirectory or one of the writeFile methods.
 * Those open each entry and copy bytes through copyStreams, which checks the StopListener before
 * every read. Callers own the ZipOutputStream, whether from create or elsewhere, and must close it
 * themselves to finish the archive.
 */
package com.company.product.utils.zip;

import com.company.product.services.core.annotations.N;
import com.company.product.services.core.exceptions.FeatureNotSupportedException;
import com.company.product.services.core.progress.StopListener;
import com.company.product.services.i18n.LangCoreComponents;
import com.company.product.utils.FileUtils;
import com.company.product.utils.StreamUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class ZipUtils {

    /**
     * Copy buffer length. Each internal call allocates one buffer when none is passed, while
     * addFilesToZip allocates a single buffer and reuses it for every file.
     */
    private static final int BUFFER_SIZE = FileUtils.SIZE_MB;
    public static final String ZIP_SEPARATOR = "/";
    public static final String FILE_EXTENSION_ZIP = ".zip";

    /**
     * Looks only at the name suffix, case-sensitively, so "a.ZIP" gives false and the file is
     * never opened; null gives false.
     */
    public static boolean isZip(File file) {
        return file != null && file.getName().endsWith(FILE_EXTENSION_ZIP);
    }

    /**
     * Files.newOutputStream with no options creates the file or truncates an existing one; the
     * caller must close the returned stream.
     */
    public static ZipOutputStream create(File file) throws IOException {
        return new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(file.toPath())));
    }

    public static ZipOutputStream create(String file) throws IOException {
        return new ZipOutputStream(new BufferedOutputStream(Files.newOutputStream(new File(file).toPath())));
    }

    /**
     * The closure receives the shared stream positioned at the current entry, and reads from it
     * yield only that entry's bytes. closeEntry runs even if the closure throws, but the exception
     * still ends the loop and the try-with-resources closes the archive.
     */
    public static void processAllEntries(File file, ZipEntryProcessingClosure closure) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                try {
                    closure.process(in, entry);
                } finally {
                    in.closeEntry();
                }
            }
        }
    }

    /**
     * The stop check runs before each file, and copyStreams checks again before each read. With
     * name null, a regular file gets path plus its own name, or its full getPath() when path is
     * null.
     */
    public static void addFilesToZip(ZipOutputStream zos, Collection<File> files, @N String path, @N StopListener
        stopListener, boolean addStubIfCannotRead) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        for (File file : files) {
            if (stopListener != null && stopListener.isStopped()) {
                throw new IOException("stopped");
            }
            addFileToZipInternal(zos, buffer, file, path, null, stopListener, addStubIfCannotRead, null);
        }
    }

    /**
     * With path and name both null, the entry name is the file's path as given with backslashes
     * turned into "/", so "data\a.txt" becomes "data/a.txt"; a directory is written with its
     * children at the archive root.
     */
    public static void addFileToZip(ZipOutputStream zos, String file) throws IOException {
        addFileToZipInternal(zos, null, new File(file), null, null, null, false, null);
    }

    public static void addFileToZip(ZipOutputStream zos, File file, @N String path, @N String name,
                                    @N StopListener stopHandler, boolean addStubIfCannotRead,
                                    @N String[] ignoredExts) throws IOException {
        addFileToZipInternal(zos, null, file, path, name, stopHandler, addStubIfCannotRead, ignoredExts);
    }

    public static void addFileToZip(ZipOutputStream zos, File file, @N String path, @N String name, @N StopListener
        stopHandler, boolean addStubIfCannotRead) throws IOException {
        addFileToZipInternal(zos, null, file, path, name, stopHandler, addStubIfCannotRead, null);
    }

    /**
     * The string is encoded as UTF-8 before copying, and the stream variant of writeFile requires
     * a non-null name.
     */
    public static void addFileToZip(ZipOutputStream zos, String fileContents, String path, String name, @N StopListener
        stopHandler) throws IOException {
        try (ByteArrayInputStream contentStream = new ByteArrayInputStream(fileContents.getBytes
            (StandardCharsets.UTF_8))) {
            addFileToZipInternal(zos, null, contentStream, path, name, stopHandler);
        }
    }

    /**
     * The input is read to its end but never closed here, so the caller keeps ownership of it.
     */
    public static void addFileToZip(ZipOutputStream zos, InputStream input, @N String path, @N String name,
                                    @N StopListener stopHandler) throws IOException {
        addFileToZipInternal(zos, null, input, path, name, stopHandler);
    }

    public static void addFileToZip(ZipOutputStream zos, File file, @N StopListener stopHandler,
                                    boolean addStubIfCannotRead) throws IOException {
        addFileToZipInternal(zos, null, file, null, null, stopHandler, addStubIfCannotRead, null);
    }

    private static void addFileToZipInternal(ZipOutputStream zos, @N byte[] buffer, File file, @N String path,
                                             @N String name, @N StopListener stopHandler, boolean addStubIfCannotRead,
                                             String[] ignoredExts) throws IOException {
        // Sanitizing first guarantees that a non-empty path ends with "/", which the plain
        // concatenations in writeDirectory and writeFile rely on.
        path = getSanitizedPath(path);
        if (buffer == null) {
            buffer = new byte[BUFFER_SIZE];
        }
        if (file.isDirectory()) {
            // A directory itself never becomes an entry, and name is ignored for it; a null path
            // maps to "" so its children land at the archive root.
            writeDirectory(zos, buffer, path == null ? "" : path, file, stopHandler, addStubIfCannotRead, ignoredExts);
        } else {
            writeFile(zos, buffer, path, name, file, stopHandler, addStubIfCannotRead);
        }
    }

    private static void addFileToZipInternal(ZipOutputStream zos, @N byte[] buffer, InputStream input, @N String path,
                                             @N String name, @N StopListener stopHandler) throws IOException {
        path = getSanitizedPath(path);
        if (buffer == null) {
            buffer = new byte[BUFFER_SIZE];
        }
        writeFile(zos, buffer, path, name, input, stopHandler);
    }

    /**
     * Recurses depth-first, in the order DirectoryStream returns, with path either "" or ending in
     * "/". For example, path "" and a child directory "sub" holding "a.txt" yield the entry
     * "sub/a.txt". Only files get entries, so empty directories leave no trace in the archive.
     */
    private static void writeDirectory(ZipOutputStream zos, byte[] buffer, String path, File directory,
                                       StopListener stopHandler, boolean addStubIfCannotRead, String[] ignoredExts)
        throws IOException {
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory.toPath())) {
            for (Path childPath : stream) {
                File childFile = childPath.toFile();
                if (childFile.isDirectory()) {
                    String targetPath;
                    if (path.isEmpty()) {
                        targetPath = childFile.getName() + ZIP_SEPARATOR;
                    } else {
                        // a non-empty path always ends with the separator already
                        targetPath = path + childFile.getName() + ZIP_SEPARATOR;
                    }
                    writeDirectory(zos, buffer, targetPath, childFile, stopHandler, addStubIfCannotRead,
                        ignoredExts);
                } else {
                    if (ignoredExts != null) {
                        String fileName = childFile.getName();
                        boolean ignoredFile = false;
                        for (String suffix : ignoredExts) {
                            // Suffixes match case-insensitively, so ".LOG" skips "x.log"; a suffix
                            // without a dot such as "log" also skips "catalog".
                            if (fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                                ignoredFile = true;
                                break;
                            }
                        }
                        if (ignoredFile) continue;
                    }

                    writeFile(zos, buffer, path, null, childFile, stopHandler, addStubIfCannotRead);
                }
            }
        }
    }

    private static void writeFile(ZipOutputStream zos, byte[] buffer, @N String path, @N String name, File file,
                                  @N StopListener stopHandler, boolean addStubIfCannotRead) throws IOException {
        String finalPath = null;
        // The four cases build the entry name. Path "docs/" with name null and file "a.txt" gives
        // "docs/a.txt". Path null with name "b.txt" and file "tmp/x/a.txt" gives "tmp/x/b.txt",
        // keeping the file's parent directory.
        if (path == null && name == null) {
            finalPath = file.getPath();
        } else if (path != null && name != null) {
            finalPath = path + name;
        } else if (path == null && name != null) {
            finalPath = file.getParentFile().getPath() + ZIP_SEPARATOR + name;
        } else if (path != null && name == null) {
            finalPath = path + file.getName();
        }
        finalPath = finalPath.replace("\\", ZIP_SEPARATOR);
        // The entry is opened before reading is attempted, so an unreadable file without a stub
        // still yields an empty entry under this name.
        zos.putNextEntry(new ZipEntry(finalPath));

        boolean canRead = file.canRead();
        if (canRead) {
            // Returns false only when the file stays locked on the retry; other read errors
            // propagate and leave the entry open.
            canRead = writeFileToZipStream(file, zos, buffer, stopHandler);
        }
        if (!canRead && addStubIfCannotRead) {
            addStubForFile(zos, file.getAbsolutePath());
        }
        zos.closeEntry();
    }

    private static void addStubForFile(ZipOutputStream zos, String path) throws IOException {
        // The stub body is the localized error message naming the file's absolute path, encoded as
        // UTF-8, and it replaces the missing content.
        String errorMsg = LangCoreComponents.get("common.error.cannot.read.file", path);
        zos.write(errorMsg.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean writeFileToZipStream(File file, ZipOutputStream zos, byte[] buffer, StopListener stopHandler)
        throws IOException {
        try {
            // First attempt reads through a FileChannel. Only an exception that FileUtils
            // classifies as a file lock triggers the single retry through Files.newInputStream;
            // any other IOException is rethrown unchanged.
            try (FileChannel fileChannel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
                try (InputStream stream = Channels.newInputStream(fileChannel)) {
                    copyStreams(zos, buffer, stream, stopHandler);
                }
            }
        } catch (IOException exception) {
            if (FileUtils.isFileLockedException(exception)) {
                exception.printStackTrace();
                // locked file: retry with a plain stream, give up if it is still locked
                try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath()))) {
                    copyStreams(zos, buffer, in, stopHandler);
                } catch (IOException exception2) {
                    if (FileUtils.isFileLockedException(exception2)) {
                        exception2.printStackTrace();
                        return false;
                    } else {
                        throw exception2;
                    }
                }
            } else {
                throw exception;
            }
        }
        return true;
    }

    private static void writeFile(ZipOutputStream zos, byte[] buffer, @N String path, @N String name, InputStream
        input, @N StopListener stopHandler) throws IOException {
        String finalPath = null;
        // Unlike the File variant, a name is mandatory here and backslashes are not rewritten. A
        // null path gives the bare name, while a path without a name is rejected.
        if (path == null && name == null) {
            throw new FeatureNotSupportedException("path and name cannot be null");
        } else if (path != null && name != null) {
            finalPath = path + name;
        } else if (path == null && name != null) {
            finalPath = name;
        } else if (path != null && name == null) {
            throw new FeatureNotSupportedException("name cannot be null");
        }
        zos.putNextEntry(new ZipEntry(finalPath));
        copyStreams(zos, buffer, input, stopHandler);
        zos.closeEntry();
    }

    private static void copyStreams(ZipOutputStream zos, byte[] buffer, InputStream input, @N StopListener stopHandler)
        throws IOException {
        int read;
        while (true) {
            // Checked before every read, so a stop request takes effect within one buffer of data.
            // The resulting IOException leaves the current entry open and partially written.
            if (stopHandler != null && stopHandler.isStopped()) {
                throw new IOException("stopped");
            }
            // A result of 0 or less ends the copy; with a non-empty buffer InputStream.read blocks
            // until at least one byte is available or returns -1 at end of stream.
            if ((read = input.read(buffer)) > 0) {
                zos.write(buffer, 0, read);
            } else {
                break;
            }
        }
    }

    /**
     * Copies every entry under the given prefix into targetDirectory, in the archive's entry
     * order, overwriting existing files.
     */
    public static void extractDirectory(ZipFile zipFile, String path, File targetDirectory) throws IOException {
        // A missing target is allowed, since forceMkdir and copyInputStreamToFile create the
        // needed directories.
        if (targetDirectory.exists() && !targetDirectory.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.file", targetDirectory.getName()));
        }
        path = getSanitizedPath(path);
        Enumeration<? extends ZipEntry> allEntries = zipFile.entries();
        while (allEntries.hasMoreElements()) {
            ZipEntry entry = allEntries.nextElement();
            String entryName = entry.getName();
            // indexOf == 0 is a prefix test, and the length check skips the prefix's own directory
            // entry. Because a non-empty sanitized path ends with "/", "conf" matches "conf/a.xml"
            // but not "config.xml".
            if (entryName.indexOf(path) == 0 && entryName.length() != path.length()) {
                try (InputStream stream = zipFile.getInputStream(entry)) {
                    // Strips the prefix, so with path "conf/" the entry "conf/a/b.xml" lands at
                    // targetDirectory/a/b.xml.
                    String localFilePath = entryName.substring(path.length());
                    File targetFile = new File(targetDirectory, localFilePath);
                    // refuse entries that would be written outside the target directory
                    if (!targetFile.getCanonicalPath().startsWith(targetDirectory.getCanonicalPath() + File.separator)) {
                        throw new IOException("Zip entry is outside of the target directory: " + entryName);
                    }
                    if (entry.isDirectory()) {
                        org.apache.commons.io.FileUtils.forceMkdir(targetFile);
                    } else {
                        org.apache.commons.io.FileUtils.copyInputStreamToFile(stream, targetFile);
                    }
                }
            }
        }
    }

    /**
     * Rejects directory entries and an existing directory as target; an existing regular file is
     * overwritten.
     */
    public static void extractFile(ZipFile zipFile, ZipEntry zipEntry, File targetFile) throws IOException {
        if (zipEntry.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.directory", zipEntry.getName()));
        }
        if (targetFile.exists() && targetFile.isDirectory()) {
            throw new IOException(LangCoreComponents.get("common.error.file.is.directory", targetFile.getName()));
        }
        try (InputStream stream = zipFile.getInputStream(zipEntry)) {
            org.apache.commons.io.FileUtils.copyInputStreamToFile(stream, targetFile);
        }
    }

    /**
     * Returns the content of the first entry, in archive order rather than argument order, whose
     * exact name is one of entryNames, or null if none matches. The whole entry is buffered in
     * memory and decoded as UTF-8.
     */
    public static String extractZipEntryContentAsString(File file, String... entryNames) throws IOException {
        Set<String> entryNameSet = new LinkedHashSet<>(Arrays.asList(entryNames));
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            String entryContent = null;
            while ((entry = in.getNextEntry()) != null) {
                if (entryNameSet.contains(entry.getName())) {
                    entryContent = new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
                    in.closeEntry();
                    break;
                }
                in.closeEntry();
            }

            return entryContent;
        }
    }

    /**
     * Java picks this overload over the varargs one for a single name. It matches by substring and
     * concatenates every match in archive order, so "config.xml" picks up both "a/config.xml" and
     * "b/config.xml.bak"; it returns "" when nothing matches.
     */
    public static String extractZipEntryContentAsString(File file, String entryName) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            StringBuilder entryContent = new StringBuilder();
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().contains(entryName)) {
                    entryContent.append(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
                }
                in.closeEntry();
            }

            return entryContent.toString();
        }
    }

    /**
     * Copies the first entry whose name equals entryName exactly and returns whether one was
     * found.
     */
    public static boolean extractZipEntryContentToStream(File file, String entryName, OutputStream out) throws
        IOException {
        boolean copied = false;
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(file.toPath())))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                if (entry.getName().equals(entryName)) {
                    // ZipInputStream reports end of stream at the end of the current entry, so the
                    // buffering wrapper cannot read into the next entry.
                    StreamUtils.copyStream(new BufferedInputStream(in), out, null);
                    in.closeEntry();
                    copied = true;
                    break;
                }
                in.closeEntry();
            }
        }
        return copied;
    }

    /**
     * Null and empty pass through unchanged; otherwise backslashes become "/" and a trailing "/"
     * is ensured, so "a\b" becomes "a/b/" and "a/" stays as it is.
     */
    private static String getSanitizedPath(String path) {
        if (StringUtils.isNotEmpty(path)) {
            path = path.replace("\\", ZIP_SEPARATOR);
            if (!path.endsWith(ZIP_SEPARATOR)) {
                path += ZIP_SEPARATOR;
            }
        }
        return path;
    }
}
