package com.zenvodor.news.enums;

/**
 * Kind of a category's source; stored by name, and the ordinal is the list row's view type.
 */
public enum SiteType {
    /**
     * Reordering changes the view types; renaming breaks stored names.
     */
    FEED, YOUTUBE, YOUTUBE_LIVE, WEB, ADVERTISEMENT
}
