/*
 * Checks ZipUtils writing and reading archives built in temp folders. The first two tests pin down
 * how entry names come from the folder, name and path arguments of the addFileToZip overloads, and
 * how a stop check and unreadable files are handled; the last two extract folders and files, read
 * entries by name, and refuse an entry that would land outside the target folder. entries collects
 * names through processAllEntries in archive order, compared as a list, or as a set where folder
 * listing order varies.
 */
package com.company.product.utils.zip;

import com.company.product.services.core.exceptions.FeatureNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZipUtilsTest {

    /**
     * Creates parent folders first so nested paths work in one call.
     */
    private static File write(Path path, String text) throws IOException {
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text).toFile();
    }

    private static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        ZipUtils.processAllEntries(zip, (zis, entry) -> names.add(entry.getName()));
        return names;
    }

    @Test
    void entriesAreNamedByTheRules(@TempDir Path dir) throws Exception {
        File a = write(dir.resolve("in/a.txt"), "a");
        File other = write(dir.resolve("other.txt"), "o");
        write(dir.resolve("in/sub/b.txt"), "b");
        write(dir.resolve("in/sub/c.LOG"), "c");
        File zip = dir.resolve("out.zip").toFile();

        try (ZipOutputStream zos = ZipUtils.create(zip)) {
            // The backslash in base\\dir becomes a slash, the source folder's own name is dropped,
            // and files ending in log are skipped, so c.LOG is left out.
            ZipUtils.addFileToZip(zos, dir.resolve("in").toFile(), "base\\dir", null, null, false, new String[]{"log"});
            // Folder p plus name n.txt gives p/n.txt; with no folder the file's parent path is
            // used; with neither, or with only a path string, the entry is the file's path as
            // given.
            ZipUtils.addFileToZip(zos, a, "p", "n.txt", null, false);
            ZipUtils.addFileToZip(zos, a, null, "renamed.txt", null, false);
            ZipUtils.addFileToZip(zos, a, null, false);
            ZipUtils.addFileToZip(zos, other.getPath());
            ZipUtils.addFileToZip(zos, "text", "t", "text.txt", null);
            ZipUtils.addFileToZip(zos, new ByteArrayInputStream(new byte[]{1}), null, "stream.bin", null);
            ZipUtils.addFilesToZip(zos, List.of(a), "many", null, false);
            // A stream given a folder but no name cannot be named and throws
            // FeatureNotSupportedException.
            assertThrows(FeatureNotSupportedException.class,
                    () -> ZipUtils.addFileToZip(zos, new ByteArrayInputStream(new byte[0]), "p", null, null));
        }

        // a folder's files come in the order the file system lists them
        String parent = a.getParent().replace('\\', '/');
        List<String> names = entries(zip);
        // Nine entries, one per successful call; the failed call adds none.
        assertEquals(9, names.size());
        assertEquals(Set.of("base/dir/a.txt", "base/dir/sub/b.txt", "p/n.txt", parent + "/renamed.txt", a.getPath(),
                other.getPath(), "t/text.txt", "stream.bin", "many/a.txt"), Set.copyOf(names));
        assertEquals("text", ZipUtils.extractZipEntryContentAsString(zip, "t/text.txt"));
        assertTrue(ZipUtils.isZip(zip));
        // A .ZIP name alone does not make isZip true.
        assertFalse(ZipUtils.isZip(new File("OUT.ZIP")));
    }

    @Test
    void stopEndsTheWorkAndUnreadableFilesGetAStub(@TempDir Path dir) throws Exception {
        File a = write(dir.resolve("a.txt"), "a");
        File missing = dir.resolve("missing.txt").toFile();
        File zip = dir.resolve("out.zip").toFile();

        try (ZipOutputStream zos = ZipUtils.create(zip.getPath())) {
            IOException stopped = assertThrows(IOException.class,
                    () -> ZipUtils.addFilesToZip(zos, List.of(a), null, () -> true, true));
            assertEquals("stopped", stopped.getMessage());
            // Both calls add an entry for the missing file; the true flag fills it with a Cannot
            // read the file line and the absolute path, the false flag leaves it empty.
            ZipUtils.addFileToZip(zos, missing, "x", null, null, true);
            ZipUtils.addFileToZip(zos, missing, "y", null, null, false);
        }
        assertEquals(List.of("x/missing.txt", "y/missing.txt"), entries(zip));
        assertEquals("Cannot read the file " + missing.getAbsolutePath(), ZipUtils.extractZipEntryContentAsString(zip, "x/"));
        assertEquals("", ZipUtils.extractZipEntryContentAsString(zip, "y/"));
    }

    @Test
    void readingZips(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("in.zip").toFile();
        try (ZipOutputStream zos = ZipUtils.create(zip)) {
            ZipUtils.addFileToZip(zos, "one", "data", "a.txt", null);
            // a folder entry, as archiving tools write them, comes before the files inside it
            zos.putNextEntry(new ZipEntry("data/sub/"));
            zos.closeEntry();
            ZipUtils.addFileToZip(zos, "two", "data/sub", "b.txt", null);
            ZipUtils.addFileToZip(zos, "three", "data2", "c.txt", null);
            zos.putNextEntry(new ZipEntry("folder/"));
            zos.closeEntry();
        }

        File out = dir.resolve("out").toFile();
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipUtils.extractDirectory(zipFile, "data", out);
            ZipUtils.extractFile(zipFile, zipFile.getEntry("data2/c.txt"), dir.resolve("c/c.txt").toFile());
            // Extracting a folder entry as a file is refused with a message naming the entry.
            IOException isFolder = assertThrows(IOException.class,
                    () -> ZipUtils.extractFile(zipFile, zipFile.getEntry("folder/"), dir.resolve("f").toFile()));
            assertEquals("folder/ is a folder, not a file", isFolder.getMessage());
            // A target that is an existing regular file, here the zip itself, is refused.
            assertThrows(IOException.class, () -> ZipUtils.extractDirectory(zipFile, "data", zip));
        }
        assertEquals("one", Files.readString(out.toPath().resolve("a.txt")));
        assertEquals("two", Files.readString(out.toPath().resolve("sub/b.txt")));
        assertFalse(out.toPath().resolve("c.txt").toFile().exists());
        assertEquals("three", Files.readString(dir.resolve("c/c.txt")));

        // exact names, first match in archive order
        assertEquals("two", ZipUtils.extractZipEntryContentAsString(zip, "none", "data/sub/b.txt"));
        // Passed as an array, even a single name is matched exactly, so data gives null.
        assertNull(ZipUtils.extractZipEntryContentAsString(zip, new String[]{"data"}));
        // one name matches by substring and joins the contents
        assertEquals("onetwo", ZipUtils.extractZipEntryContentAsString(zip, "data/"));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // A matching entry is copied to the stream and true returned; data2, which matches no
        // entry exactly, gives false.
        assertTrue(ZipUtils.extractZipEntryContentToStream(zip, "data2/c.txt", stream));
        assertEquals("three", stream.toString(StandardCharsets.UTF_8));
        assertFalse(ZipUtils.extractZipEntryContentToStream(zip, "data2", stream));
    }

    @Test
    void entriesOutsideTheTargetAreRefused(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("evil.zip").toFile();
        try (ZipOutputStream zos = ZipUtils.create(zip)) {
            // Relative to out, which is dir/a/out, the entry data/../../evil.txt minus its data
            // prefix resolves to dir/evil.txt; extraction must throw and write nothing there.
            ZipUtils.addFileToZip(zos, "evil", "data/../..", "evil.txt", null);
        }
        File out = dir.resolve("a/out").toFile();
        try (ZipFile zipFile = new ZipFile(zip)) {
            assertThrows(IOException.class, () -> ZipUtils.extractDirectory(zipFile, "data", out));
        }
        assertFalse(dir.resolve("evil.txt").toFile().exists());
    }
}
