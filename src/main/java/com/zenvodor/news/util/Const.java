/*
 * Shared constants: an alert key prefix, negative site ids for special tabs, and a log tag.
 */
package com.zenvodor.news.util;

public abstract class Const {

	public static final String ALERT_KEY_PREFIX = "isAlert";

	public static final int LATEST_TAB_SITE_ID = -999999;

	public static final int AD_TAB_SITE_ID = -888888;

	public static final String TAG = "ExtremeEnjoy";

}
