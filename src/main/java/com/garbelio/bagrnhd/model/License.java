/*
 * Maps Flickr's licence ids, held as strings, to display names. getLicense is the only lookup and
 * scans values() in order.
 */
package com.garbelio.bagrnhd.model;

/**
 * Flickr's licences by their id (flickr.photos.licenses.getInfo).
 */
public enum License {
    ALL_RIGHTS_RESERVED("0", "All Rights Reserved"),
    BY_NC_SA("1", "Attribution-NonCommercial-ShareAlike License"),
    BY_NC("2", "Attribution-NonCommercial License"),
    BY_NC_ND("3", "Attribution-NonCommercial-NoDerivs License"),
    BY("4", "Attribution License"),
    BY_SA("5", "Attribution-ShareAlike License"),
    BY_ND("6", "Attribution-NoDerivs License"),
    NO_KNOWN_RESTRICTIONS("7", "No known copyright restrictions"),
    US_GOVERNMENT_WORK("8", "United States Government Work"),
    CC0("9", "Public Domain Dedication (CC0)"),
    PUBLIC_DOMAIN_MARK("10", "Public Domain Mark"),
    UNKNOWN("", "");

    private final String id;
    private final String name;

    License(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * An unknown id gives UNKNOWN, whose name is empty.
     */
    public static License getLicense(String id) {
        for (License license : values()) {
            // The strings are compared by content, and a null id matches none and gives UNKNOWN.
            // Example: "4" gives BY, whose name is "Attribution License".
            if (license.id.equals(id)) {
                return license;
            }
        }
        return UNKNOWN;
    }

    public String getName() {
        return name;
    }
}
