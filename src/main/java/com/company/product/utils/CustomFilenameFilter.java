package com.company.product.utils;

import com.company.product.dto.ImmutablePair;
import com.company.product.dto.Pair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Accepts a file when its creation or last-modified time lies strictly between the optional
 * bounds; a null bound is open.
 */
public class CustomFilenameFilter implements FilenameFilter {

    private DateTime startDate;
    private DateTime endDate;

    public CustomFilenameFilter(DateTime startDate, DateTime endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The zone only labels the DateTime values. isAfter and isBefore compare instants, so the
        // zone choice does not change the result.
        final TimeZone timeZone =
                startDate != null ?
                startDate.getZone().toTimeZone() :
                endDate != null ?
                endDate.getZone().toTimeZone() :
                TimeZone.getDefault();

        // File attributes are read even when both bounds are null and every file is accepted.
        final Pair<DateTime, DateTime> pairInfo = getCreatedAndModifiedDate(new File(dir, name).toString(),
                timeZone);
        final DateTime createdDate = pairInfo.getOne();
        final DateTime lastModified = pairInfo.getTwo();

        // A file that vanished or cannot be read has no dates: only a filter without bounds takes it.
        if (createdDate == null || lastModified == null) {
            return startDate == null && endDate == null;
        }

        // TODO: move this logic to upper level - log file filtering
        // more filtering prohibited there
        if (startDate != null && endDate != null) {
            // Either timestamp inside the range is enough; both ends are exclusive.
            final boolean matchedCreatedDate =
                    createdDate.isAfter(startDate) &&
                    createdDate.isBefore(endDate);
            final boolean matchedModifiedDate =
                    lastModified.isAfter(startDate) &&
                    lastModified.isBefore(endDate);

            return matchedCreatedDate || matchedModifiedDate;
        } else if (startDate != null) {
            return
                    createdDate.isAfter(startDate) ||
                    lastModified.isAfter(startDate);
        } else if (endDate != null) {
            return
                    createdDate.isBefore(endDate) ||
                    lastModified.isBefore(endDate);
        }

        return true;
    }

    /**
     * Returns (creation, last modified), in that order.
     */
    private Pair<DateTime, DateTime> getCreatedAndModifiedDate(String path, TimeZone timeZone) {
        DateTime createDate = null;
        DateTime lastModified = null;

        try {
            Path file = Paths.get(path);
            // On Linux, BasicFileAttributes.creationTime may just repeat the modified time, so the
            // birth time is read with stat.
            if (OsUtils.isLinux()) {
                BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);

                // TODO: get timezone from injected parameter
                lastModified =
                        new DateTime(
                                attr.lastModifiedTime().toMillis(),
                                DateTimeZone.forTimeZone(timeZone));

                // for linux we must get that date using this method as BasicFileAttributes.creationTime()
                // returns lastModifiedTime if system hasn't "st_birthtime" in it's structure
                // getting from epoch seconds in UTC
                // then we should add the difference between serverTimeZone and UTC and set
                // corrected datetime in serverTimezone
                try {
                    // The path is passed as a separate argument, not through a shell, so spaces
                    // and shell characters in it need no quoting.
                    Process process = new ProcessBuilder("stat", "-c", "%W", path).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = reader.readLine();
                    // %W prints 0 where the file system keeps no birth time.
                    if (line != null && !line.equals("0")) {
                        // %W prints whole seconds since the epoch.
                        long epochSeconds = Long.parseLong(line);
                        createDate = new DateTime(Instant.ofEpochSecond(epochSeconds).toEpochMilli(),
                                DateTimeZone.forTimeZone(timeZone));

                        // TODO: log received date
                    }
                    else {
                        // No output from stat, or no birth time, falls back to the modified time.
                        createDate = lastModified;
                    }
                } catch (Throwable t) {
                    // TODO: LOGGING
                    System.err.println("Unable to get file creation date: "+t.getMessage());
                    // Any failure, including non-numeric output, also falls back to the modified
                    // time.
                    createDate = lastModified;
                }

            }
            else {
                // Elsewhere the creation time from the file system is used directly.
                BasicFileAttributes attr = Files.readAttributes(file, BasicFileAttributes.class);

                // TODO: get timezone from injected parameter
                createDate =
                        new DateTime(
                                attr.creationTime().toMillis(),
                                DateTimeZone.forTimeZone(timeZone));
                lastModified =
                        new DateTime(
                                attr.lastModifiedTime().toMillis(),
                                DateTimeZone.forTimeZone(timeZone));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new ImmutablePair<>(createDate, lastModified);
    }
}
