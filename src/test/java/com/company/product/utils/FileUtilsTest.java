/*
 * Exercises FileUtils against real temporary files: listing files under a file: URL or a folder
 * inside a jar: URL, with an optional name filter and recursion, plus reading, finding, sizing,
 * deleting and copying files. Each test builds its own tree under a JUnit temp folder with write,
 * then checks results through names, which sorts the paths so the file system's listing order does
 * not matter. Two checks rely on the host: the pipe test launches mkfifo, and the jar test scans
 * /proc/self/fd, so both need a system that provides them.
 */
package com.company.product.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FileUtilsTest {

    /**
     * Creates any missing parent folders before writing, so a nested path such as sub/c.txt can be
     * given in one call; returns the written file.
     */
    private static File write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text).toFile();
    }

    /**
     * Maps each result to its jar-local path when local is true, or else to the last name of its
     * absolute path, then sorts, so comparisons ignore listing order.
     */
    private static List<String> names(List<FileUtils.ResultingFile> files, boolean local) {
        return files.stream().map(f -> local ? f.getLocalPath() : FileUtils.getFilename(f.getAbsPath()))
                .sorted().collect(Collectors.toList());
    }

    @Test
    void listsFolderWithFilterAndRecursion(@TempDir Path dir) throws Exception {
        write(dir.resolve("a.txt"), "a");
        write(dir.resolve("b.xml"), "b");
        write(dir.resolve("sub/c.txt"), "c");
        URL url = dir.toUri().toURL();

        // Without recursion only a.txt matches: b.xml fails the filter and sub is not entered;
        // with recursion c.txt joins it. A null filter keeps both top-level files but still lists
        // no folder, and a folder that does not exist gives an empty list rather than an error.
        assertEquals(List.of("a.txt"), names(FileUtils.listFiles(url, (d, name) -> name.endsWith(".txt"), false), false));
        assertEquals(List.of("a.txt", "c.txt"), names(FileUtils.listFiles(url, (d, name) -> name.endsWith(".txt"), true), false));
        assertEquals(List.of("a.txt", "b.xml"), names(FileUtils.listFiles(url, null, false), false));
        assertEquals(List.of(), FileUtils.listFiles(dir.resolve("none").toUri().toURL(), null, true));
        assertEquals("c.txt", FileUtils.getFilename(dir.resolve("sub/c.txt").toUri().toURL()));
    }

    @Test
    void listsJarEntriesUnderAFolder(@TempDir Path dir) throws Exception {
        // The space in the jar's name lets the last assertion check that the absolute path keeps
        // the raw, percent-encoded URI form.
        File jar = dir.resolve("my lib.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // conf/ is a folder entry, conf/sub/b.xml sits one level deeper and other/d.xml lies
            // outside the listed folder, so each name tests a different boundary.
            for (String name : new String[]{"conf/", "conf/a.xml", "conf/sub/b.xml", "conf/c.txt", "other/d.xml"}) {
                out.putNextEntry(new JarEntry(name));
                out.closeEntry();
            }
        }
        URL url = new URL("jar:" + jar.toURI() + "!/conf/");
        List<FileUtils.ResultingFile> files = FileUtils.listFiles(url, (d, name) -> name.endsWith(".xml"), false);

        assertEquals(List.of("conf/a.xml"), names(files, true));
        assertEquals(List.of("conf/a.xml", "conf/sub/b.xml"),
                names(FileUtils.listFiles(url, (d, name) -> name.endsWith(".xml"), true), true));
        // the jar is closed again: no open handle of this process points to it
        for (File fd : new File("/proc/self/fd").listFiles()) {
            // Canonical paths resolve the fd links, so they can be compared with the jar's own
            // canonical path.
            assertNotEquals(jar.getCanonicalPath(), fd.getCanonicalPath());
        }
        // The absolute path is file: plus the jar's raw path, with the space still as %20, then !/
        // and the entry name.
        assertEquals("file:" + jar.toURI().getRawPath() + "!/conf/a.xml",
                files.stream().filter(f -> f.getLocalPath().equals("conf/a.xml")).findFirst().get().getAbsPath());
    }

    @Test
    void fileOperations(@TempDir Path dir) throws Exception {
        File data = write(dir.resolve("data.bin"), "payload");
        assertArrayEquals("payload".getBytes(), FileUtils.readBinaryFile(data));
        // a pipe is read to its end, not only what was written when it was opened
        Path pipe = dir.resolve("pipe");
        // An exit code of 0 confirms mkfifo created the named pipe before either side opens it.
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.toString()).start().waitFor());
        // The writer runs in its own thread because opening a FIFO for writing blocks until a
        // reader opens it; the pause between the two writes means a reader that stopped early
        // would get only "one".
        new Thread(() -> {
            try (OutputStream out = Files.newOutputStream(pipe)) {
                out.write("one".getBytes());
                out.flush();
                Thread.sleep(200);
                out.write("two".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        assertArrayEquals("onetwo".getBytes(), FileUtils.readBinaryFile(pipe.toFile()));

        write(dir.resolve("docs/a.xml"), "12345");
        write(dir.resolve("docs/b.log"), "123");
        write(dir.resolve("docs/catalog"), "1");
        write(dir.resolve("docs/deep/c.LOG"), "1234");
        File docs = dir.resolve("docs").toFile();
        // getFirstFile takes a comma-separated list of extensions and gives null when no file
        // matches.
        assertEquals("a.xml", FileUtils.getFirstFile(docs, "xml,json").getName());
        assertNull(FileUtils.getFirstFile(docs, "json"));
        // 13 is every file in the tree, 5 + 3 + 1 + 4; with the .log filter only b.log (3) and
        // deep/c.LOG (4) count, giving 6, so the match ignores case and catalog, lacking the dot,
        // is left out.
        assertEquals(BigInteger.valueOf(13), FileUtils.sizeOfDirectory(docs, null));
        assertEquals(BigInteger.valueOf(6), FileUtils.sizeOfDirectory(docs, new String[]{".log"}));
        // A plain file or a missing path is refused with IllegalArgumentException instead of
        // giving zero.
        assertThrows(IllegalArgumentException.class, () -> FileUtils.sizeOfDirectory(data, null));
        assertThrows(IllegalArgumentException.class, () -> FileUtils.sizeOfDirectory(dir.resolve("none").toFile(), null));

        // a plain suffix: "log" also takes "catalog"
        FileUtils.deleteFiles(docs, "log");
        // Only a.xml and the deep folder remain at the top level; the folder itself is not
        // removed.
        assertEquals(List.of("a.xml", "deep"), Files.list(docs.toPath()).map(p -> p.getFileName().toString()).sorted()
                .collect(Collectors.toList()));

        File copy = dir.resolve("copy.bin").toFile();
        FileUtils.copyFileWithNioAndOldIo(data, copy);
        assertEquals("payload", Files.readString(copy.toPath()));
        // The failed copy from a missing source throws IOException, and the target written by the
        // earlier successful copy no longer exists afterwards.
        assertThrows(java.io.IOException.class, () -> FileUtils.copyFileWithNioAndOldIo(dir.resolve("none").toFile(), copy));
        assertFalse(copy.exists());

        FileUtils.deleteFiles(List.of(data));
        // deleteQuietly on a missing file must not throw.
        FileUtils.deleteQuietly(dir.resolve("none").toFile());
        assertFalse(data.exists());
    }
}
