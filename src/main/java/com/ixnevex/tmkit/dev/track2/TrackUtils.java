package com.ixnevex.tmkit.dev.track2;

import java.util.UUID;

public class TrackUtils {

    /**
     * A new random id (32 hex digits), e.g. to pair a detail page's enter and leave events.
     */
    public static String createUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
