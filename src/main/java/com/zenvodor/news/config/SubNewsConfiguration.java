/*
 * Adds per-instance date patterns, beyond the shared RSS and Atom ones, for sites whose dates use
 * other layouts; two parse in the device's default locale and two in English.
 */
package com.zenvodor.news.config;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SubNewsConfiguration extends NewsConfiguration {

    public SimpleDateFormat DINAKARAN = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.getDefault());
    public SimpleDateFormat DINAMALAR2 = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
    public SimpleDateFormat DINAMALAR3 = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
    public SimpleDateFormat DINAMANI = new SimpleDateFormat("EEEE, MMMM dd, yyyy hh:mm a z", Locale.ENGLISH);
}
