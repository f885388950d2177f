package com.company.product.utils;

import com.company.product.services.core.annotations.N;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * File utils for  operation with {@link File} and resources.
 */
@SuppressWarnings({"WeakerAccess", "StatementWithEmptyBody", "ResultOfMethodCallIgnored"})
public class FileUtils {

    /**
     * Size of kilobyte
     */
    public static final int SIZE_KB = 1024;
    /**
     * Size of megabyte
     */
    public static final int SIZE_MB = 1024 * 1024;


    /**
     * Result of searching the resource directory.
     */
    public static class ResultingFile {

        /**
         * Path of resource from the URL.
         */
        private String localPath;

        /**
         * Absolute path of resource from the URL.
         */
        private String absPath;

        /**
         * Create with two parameters.
         *
         * @param localPath Parameter localPath.
         * @param absPath   Parameter absPath.
         */
        public ResultingFile(String localPath, String absPath) {
            this.localPath = localPath;
            this.absPath = absPath;
        }

        /**
         * Get the local path.
         *
         * @return Local path.
         */
        public String getLocalPath() {
            return localPath;
        }

        /**
         * Get the absolute path.
         *
         * @return Absolute path.
         */
        public String getAbsPath() {
            return absPath;
        }
    }


    /**
     * Returns a list of files in the request directory.
     *
     * @param path      URL of directory or jar.
     * @param filter    The abstraction of the interface to filter the file
     *                  paths at a specific location.
     * @param recursion Parameter is responsible for whether to consider the
     *                  files in the subdirectories.
     * @return A list of found resources according to certain arguments.
     * @throws IOException Exception for jar file.
     */
    public static List<ResultingFile> listFiles(URL path, FilenameFilter filter, boolean recursion) throws IOException {
        List<ResultingFile> contents = new ArrayList<>(5);

        if (path.getProtocol().equals("jar")) {
            String realPath = path.getPath();
            // For a jar URL, getPath() looks like "file:/opt/app.jar!/conf/". Splitting at the
            // last "!" gives basePath "file:/opt/app.jar!/", filePath "/opt/app.jar" (the fixed 5
            // drops "file:") and dirPath "conf/".
            String basePath = realPath.substring(0, realPath.lastIndexOf("!") + 2);
            String filePath = realPath.substring(5, realPath.lastIndexOf("!"));
            String dirPath = realPath.substring(realPath.lastIndexOf("!") + 2);

            // filePath still holds the URL's encoded form, such as %20 for a space, so it goes
            // through decodeUrl before opening. The second argument turns off jar signature
            // verification.
            try (JarFile jarFile = new JarFile(Utils.decodeUrl(filePath), false)) {
                Enumeration<JarEntry> e = jarFile.entries();
                // This is only passed as the directory argument to the filter. It names a path
                // inside the jar, not one on disk.
                File targetDir = new File(dirPath);

                while (e.hasMoreElements()) {
                    JarEntry entry = e.nextElement();
                    String name = entry.getName();

                    // This is a prefix match on the full entry name. Entries in nested directories
                    // are included only with recursion.
                    if (!entry.isDirectory() && name.startsWith(dirPath)
                            && (recursion || name.indexOf("/", dirPath.length() + 1) < 0)) {
                        // The filter sees only the last name segment, e.g. "a.xml" for
                        // "conf/sub/a.xml".
                        String parsedName = name.substring(name.lastIndexOf("/") + 1);

                        if (filter != null && !filter.accept(targetDir, parsedName))
                            continue;

                        // The entry name becomes the local path and a jar-qualified location the
                        // absolute path, e.g. "file:/opt/app.jar!/conf/a.xml".
                        contents.add(new ResultingFile(name, basePath + name));
                    }
                }
            }
        } else {
            try {
                // listFiles() returns null when the location is not a directory or cannot be read.
                // That case yields an empty list.
                File[] filesAndDirs = new File(path.toURI()).listFiles();

                if (filesAndDirs == null)
                    return contents;

                for (File file : filesAndDirs) {
                    if (!file.isDirectory()) {
                        // Plain files carry no local path, only the file-system path.
                        if (filter == null || filter.accept(file.getParentFile(), file.getName()))
                            contents.add(new ResultingFile(null, file.getPath()));
                    } else if (recursion)
                        contents.addAll(listFiles(file.toURI().toURL(), filter, recursion));
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();

                // A URI that cannot be parsed gives an immutable empty list, while every other
                // outcome gives a mutable list.
                return Collections.emptyList();
            }
        }

        return contents;
    }

    /**
     * Gets name from the URL.
     *
     * @param url URL of the directory.
     * @return Name of element from the directory.
     */
    public static String getFilename(URL url) {
        // getFile() keeps any query, so "/d/a.txt?v=1" yields "a.txt?v=1".
        String name = url.getFile();
        return getFilename(name);
    }

    /**
     * Gets name from the string path.
     *
     * @param path Path to the directory.
     * @return Name of element from the directory.
     */
    public static String getFilename(String path) {
        return FilenameUtils.getName(path);
    }

    /**
     * Gets binary representation of the file content.
     *
     * @param file File instance.
     * @return Binary representation of the file content.
     * @throws IOException If error occurred.
     */
    public static byte[] readBinaryFile(File file) throws IOException {
        try (FileInputStream fileInput = new FileInputStream(file)) {
            // Read to the end of the stream, so a pipe that is still being written is read whole.
            return IOUtils.toByteArray(fileInput);
        }
    }

    public static File getFirstFile(File folder, String fileExtension) throws IOException {
        File file = null;
        // The extension goes inside a glob brace group without a dot, so "xml,json" matches
        // either. Directory stream order is not sorted, so the result is whichever match the file
        // system lists first, or null when nothing matches.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder.toPath(), "*.{" + fileExtension + "}")) {
            Iterator<Path> iterator = stream.iterator();

            if (iterator.hasNext()) {
                file = iterator.next().toFile();
            }
        }

        return file;
    }

    public static void deleteFiles(File folder, String extension) {
        // This is a plain, case-sensitive suffix test with no dot added, so "log" also matches
        // "catalog". A missing folder makes listFiles() return null, and then nothing is deleted.
        File[] files = folder.listFiles(pathname -> pathname.isFile() && pathname.getName().endsWith(extension));

        if (files != null) {
            Arrays.stream(files).forEach(org.apache.commons.io.FileUtils::deleteQuietly);
        }
    }

    public static void deleteFiles(List<File> files) {
        // Null and empty lists are no-ops.
        if (files != null && !files.isEmpty()) {
            files.forEach(org.apache.commons.io.FileUtils::deleteQuietly);
        }
    }


    /**
     * Count the size of the directory.
     *
     * @param directory         Directory to count size.
     * @param ignoredExtensions Extensions of files to leave out of the count.
     * @return Size of the directory.
     */
    public static BigInteger sizeOfDirectory(File directory, @N String[] ignoredExtensions) {
        if (!directory.exists()) {
            throw new IllegalArgumentException(directory + " does not exist");
        }

        if (!directory.isDirectory()) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        return getFolderSize(directory, ignoredExtensions);
    }

    private static BigInteger getFolderSize(File folder, @N String[] ignoredExtensions) {
        File[] files = folder.listFiles();

        // An unreadable directory counts as zero bytes rather than failing the whole count.
        if (files == null)
            return BigInteger.ZERO;

        BigInteger size = BigInteger.ZERO;

        for (File file : files) {
            // Symbolic links are neither followed nor counted, which also keeps a link loop from
            // recursing forever.
            if (Files.isSymbolicLink(file.toPath())) {
                continue;
            }

            if (file.isDirectory()) {
                size = size.add(getFolderSize(file, ignoredExtensions));
            } else {
                if (ignoredExtensions != null) {
                    String fileName = file.getName();
                    boolean ignoredFile = false;

                    for (String suffix : ignoredExtensions) {
                        // This is a case-insensitive suffix test with no dot implied, e.g. ".LOG"
                        // excludes "app.log".
                        if (fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                            ignoredFile = true;
                            break;
                        }
                    }

                    if (ignoredFile) {
                        continue;
                    }
                }

                size = size.add(BigInteger.valueOf(file.length()));
            }
        }

        return size;
    }

    /**
     * Try to copy file with NIO copy, and if fails then use old IO.
     *
     * @param sourceFile Source file to copy.
     * @param targetFile Target file to copy to.
     * @throws IOException Is thrown if any error during copy.
     */
    public static void copyFileWithNioAndOldIo(File sourceFile, File targetFile) throws IOException {
        try {
            copyFileWithNio(sourceFile, targetFile); // try to copy with modern NIO
        } catch (IOException exception) {
            // Only the lock error gets the stream fallback. Any other failure is rethrown
            // unchanged.
            if (isFileLockedException(exception)) {
                exception.printStackTrace();

                copyFileWithOldIo(sourceFile, targetFile); // try to copy with old IO
            } else
                throw exception;
        }
    }

    /**
     * Copy file with NIO.
     *
     * @param sourceFile Source file to copy.
     * @param targetFile Target file to copy to.
     * @throws IOException Is thrown if any error during copy.
     */
    public static void copyFileWithNio(File sourceFile, File targetFile) throws IOException {
        try {
            // REPLACE_EXISTING overwrites the target. On failure the target is deleted, even if it
            // existed before the call.
            Files.copy(sourceFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            deleteQuietly(targetFile);
            throw exception;
        }
    }

    /**
     * Copy file with IO.
     *
     * @param sourceFile Source file to copy.
     * @param targetFile Target file to copy to.
     * @throws IOException Is thrown if any error during copy.
     */
    public static void copyFileWithOldIo(File sourceFile, File targetFile) throws IOException {
        try (InputStream input = new BufferedInputStream(new FileInputStream(sourceFile));
             OutputStream output = new BufferedOutputStream(new FileOutputStream(targetFile))) {
            // Each read takes up to 512 * 1024 = 524288 bytes.
            byte[] buffer = new byte[512 * SIZE_KB]; // 512K
            int lengthRead;

            // read() returns -1 at end of stream, which ends the loop.
            while ((lengthRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, lengthRead);
                output.flush();
            }
        } catch (IOException exception) {
            // The streams are already closed when this runs, so the partly written target is not
            // held open and can be removed.
            deleteQuietly(targetFile);
            throw exception;
        }
    }

    public static boolean isFileLockedException(IOException exception) {
        String message = exception == null ? null : exception.getMessage();

        // Recognition is by message text only. A null exception or message, or differently worded
        // text, gives false.
        return message != null && message.contains("another process has locked a portion of the file");
    }


    /**
     * Delete file quietly.
     *
     * @param file File to delete.
     */
    public static void deleteQuietly(File file) {
        try {
            // Missing files are skipped. Any Throwable, such as a SecurityException, is only
            // printed.
            if (file.exists()) {
                if (!file.delete()) {
                    // The file then stays until the JVM exits normally.
                    file.deleteOnExit(); // if could not delete, then try during finishing application
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
