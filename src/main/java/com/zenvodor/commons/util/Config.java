package com.zenvodor.commons.util;

import com.zenvodor.news.enums.PromoType;

/**
 * Settings of this app.
 */
public class Config {

    /**
     * The promo entries this app shows.
     */
    public static final PromoType[] PROMO_TYPES = {PromoType.MATRIMONY, PromoType.TIMEPASS_CHAT,
            PromoType.SAMAYAL, PromoType.THAMIZH_INFO, PromoType.BROKER};

    /**
     * Base url of the YouTube Data API v3, ending in "/". Not final, so a test can point it at a
     * local server.
     */
    public static String YOUTUBE_API_URL = "https://www.googleapis.com/youtube/v3/";

    /**
     * The YouTube API key, of the Data API and the player.
     */
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * The number of videos asked for in one pull of a channel.
     */
    public static final int YOUTUBE_PAGE_SIZE = 20;
}
