/*
 * Holds product identity and build data, set once through the constructor. There are no setters,
 * so each value is fixed after construction. Any field may be null, and toString puts each field
 * on its own line.
 */
package com.company.product.services.settings.version;

import java.util.Date;

public class BaseProductVersion {
    private String company;
    private String companyFull;
    private String productName;
    private String version;
    private String shortVersion;
    private String build;
    /**
     * Milliseconds since the epoch, since toString wraps this value in a java.util.Date.
     */
    private Long buildTimestamp;
    private String copyright;

    public BaseProductVersion(String company, String companyFull, String productName, String version,
                              String shortVersion, String build, Long buildTimestamp, String copyright) {
        this.company = company;
        this.companyFull = companyFull;
        this.productName = productName;
        this.version = version;
        this.shortVersion = shortVersion;
        this.build = build;
        this.buildTimestamp = buildTimestamp;
        this.copyright = copyright;
    }

    public String getCompanyFull() {
        return companyFull;
    }

    public String getCompany() {
        return company;
    }

    public String getProductName() {
        return productName;
    }

    public String getVersion() {
        return version;
    }

    public String getShortVersion() {
        return shortVersion;
    }

    public String getBuild() {
        return build;
    }

    /**
     * Parses build on every call. For example, "1234" gives 1234, but a null build or one like
     * "1234a" throws NumberFormatException.
     */
    public Integer getBuildNumber() {
        return Integer.valueOf(build);
    }

    public String getCopyright() {
        return copyright;
    }

    public Long getBuildTimestamp() {
        return buildTimestamp;
    }

    @Override
    public String toString() {
        // A null timestamp prints as an empty string, while any other null field prints as the
        // word null. The timestamp is rendered by Date.toString in the JVM default zone.
        return "BaseProductVersion{" +
                "company='" + company + '\'' +
                ",\n companyFull='" + companyFull + '\'' +
                ",\n productName='" + productName + '\'' +
                ",\n version='" + version + '\'' +
                ",\n shortVersion='" + shortVersion + '\'' +
                ",\n build='" + build + '\'' +
                ",\n buildTimestamp='" + (buildTimestamp == null ? "" : new Date(buildTimestamp).toString()) + '\'' +
                ",\n copyright='" + copyright + '\'' +
                '}';
    }
}
