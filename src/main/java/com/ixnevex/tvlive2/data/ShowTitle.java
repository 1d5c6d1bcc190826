package com.ixnevex.tvlive2.data;

/**
 * Header row of an album theme in the album list.
 */
public class ShowTitle {
    /** theme_id, opened by the row's "more". */
    public int id;
    public String icon;
    public String name;
}
