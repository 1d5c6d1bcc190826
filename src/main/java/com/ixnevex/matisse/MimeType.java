package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Kinds of media the picker offers.
 */
public enum MimeType {
    IMAGE("image/*"),
    VIDEO("video/*");

    private final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(VIDEO);
    }

    /** The MIME type pattern, e.g. "image/*". */
    @Override
    public String toString() {
        return type;
    }
}
