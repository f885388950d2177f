package com.company.product.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * Operating system checks, read from the "os.name" system property, and command execution.
 */
public class OsUtils {

    private static String getOsName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isWindows() {
        return getOsName().contains("win");
    }

    public static boolean isLinux() {
        return getOsName().contains("linux");
    }

    /**
     * Linux, the BSDs, AIX, Solaris and macOS.
     */
    public static boolean isUnix() {
        String osName = getOsName();
        return osName.contains("nix") || osName.contains("nux") || osName.contains("aix")
                || osName.contains("sunos") || osName.contains("mac");
    }

    /**
     * Runs the command, split at white space, and returns all that it printed. With
     * mergeErrorStream the error stream is part of the text; otherwise it is discarded.
     */
    public static String execReadToString(String command, boolean mergeErrorStream) throws IOException {
        ProcessBuilder builder = new ProcessBuilder(command.trim().split("\\s+"));
        if (mergeErrorStream) {
            builder.redirectErrorStream(true);
        } else {
            builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        }
        Process process = builder.start();
        try (InputStream stream = process.getInputStream()) {
            return IOUtils.toString(stream, Charset.defaultCharset());
        }
    }

}
