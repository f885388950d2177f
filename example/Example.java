/*
 * A runnable walk through the zip, version, hash and Gson helpers. The zip stream is closed by the
 * try block before the archive is read back, since a ZIP's central directory is written on close.
 */
import com.company.product.services.settings.VersionComparator;
import com.company.product.utils.Utils;
import com.company.product.utils.serialization.SerializationUtils;
import com.company.product.utils.zip.ZipUtils;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipOutputStream;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Zips the folder given as the first argument, lists the zip's entries back, and prints a version
 * comparison, an md5 and a JSON text.
 */
public class Example {

    /**
     * args[0] is required: with no arguments the first line throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        File zip = File.createTempFile("example", ZipUtils.FILE_EXTENSION_ZIP);
        // Deletion happens only when the JVM exits normally.
        zip.deleteOnExit();

        try (ZipOutputStream zos = ZipUtils.create(zip)) {
            ZipUtils.addFileToZip(zos, folder, null, false);
        }
        ZipUtils.processAllEntries(zip, (zis, entry) -> System.out.println("zipped: " + entry.getName()));

        System.out.println("compare 1.9 with 1.10: " + VersionComparator.compare("1.9", "1.10"));
        System.out.println("md5 of hello: " + Utils.md5("hello"));
        System.out.println(SerializationUtils.getSharedGsonInstance()
                .toJson(Collections.singletonMap("time", new DateTime(0, DateTimeZone.UTC))));
    }
}
