/*
 * Compares dotted version strings by turning each into a fixed-width key and comparing the keys as
 * plain strings. Each part is cut down to digits and right-aligned in a ten-character field, so
 * string order follows numeric order part by part. The partCount overload stops after that many
 * parts, so any later parts are ignored.
 */
package com.company.product.services.settings;

import java.util.regex.Pattern;

public class VersionComparator {

    /**
     * Target version means the number of parts in the version.
     *
     * Example with full version more than one version:
     * 1
     * 1.3
     * 1.3.20
     * 1.3.20.3
     */
    public final static int VERSION_1 = 1;
    public final static int VERSION_2 = 2;
    public final static int VERSION_3 = 3;
    public final static int VERSION_4 = 4;

    /**
     * Used with Pattern.LITERAL, so the dot is matched as a plain dot and not as a regex wildcard.
     */
    private static final String TARGET_VERSION_SEPARATOR = ".";

    private static final int MAX_CHARACTERS_IN_PART = 10;


    public static int compare(String v1, String v2) {
        String s1 = normaliseVersion(v1, null);
        String s2 = normaliseVersion(v2, null);
        return s1.compareTo(s2);
    }


    public static int compare(String v1, String v2, int partCount) {
        String s1 = normaliseVersion(v1, partCount);
        String s2 = normaliseVersion(v2, partCount);
        return s1.compareTo(s2);
    }

    private static String normaliseVersion(String version, Integer partCount) {
        return normaliseVersion(version, TARGET_VERSION_SEPARATOR, MAX_CHARACTERS_IN_PART, partCount);
    }

    private static String normaliseVersion(String version,
                                           String sep,
                                           int maxWidth,
                                           Integer partCount) {

        String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            if (partCount != null && i == partCount) {
                break;
            }

            String part = split[i];
            // Drops every character except digits and dots, so a part like 3-beta becomes 3.
            part = part.replaceAll("[^\\d.]", "");
            // Pads on the left with spaces. For 1.10 against 1.9, the second parts become "
            // 10" and "         9", and '1' sorts above a space, so 1.10 is greater. A key with
            // fewer parts is a prefix of the longer one, so 1.3 compares below 1.3.0.
            sb.append(String.format("%" + maxWidth + 's', part));
        }

        return sb.toString();
    }
}
