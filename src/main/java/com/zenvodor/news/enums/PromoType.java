package com.zenvodor.news.enums;

/**
 * Apps and sites that the promo screen can offer.
 */
public enum PromoType {
    /**
     * Config.PROMO_TYPES chooses which of these the app offers.
     */
    MATRIMONY, TIMEPASS_CHAT, SAMAYAL, THAMIZH_INFO, BROKER
}
