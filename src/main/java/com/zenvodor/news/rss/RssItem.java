/*
 * Holds the fields of one feed item and turns them into display text. Most text fields start
 * non-empty or as empty strings. The title and link setters normalize their input through
 * TextUtil. getDate picks the best available date string, and getDisplayDate replaces it with
 * relative or time-only text when the timestamp is recent. Equality and hashing key on title
 * first, then link, then description.
 */
package com.zenvodor.news.rss;

import android.text.TextUtils;

import com.zenvodor.commons.util.TextUtil;
import com.zenvodor.news.enums.SiteType;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This is just a container for data. Nothing real.
 * 
 */
public class RssItem implements Serializable {
    
    /**
     * Shared formatter used to stamp the current time when an item carries no date: day name, day,
     * month, year, 12-hour time with an AM/PM marker and zone name, in the device's default
     * locale.
     */
    public static final SimpleDateFormat DISPLAY_DATE_FORMATTER = new SimpleDateFormat(
            "EEE, dd MMM yyyy hh:mm a z", Locale.getDefault());

    /**
     * 3,600,000 ms; ONE_DAY multiplies it by 24, giving 86,400,000 ms, and getDisplayDate compares
     * elapsed time against both.
     */
    private static final long ONE_HOUR = 60*60*1000; 
    private static final long ONE_DAY = 24*ONE_HOUR; 
    
    private static final long serialVersionUID = 1L;
    /**
     * Default link, so getLink returns this placeholder rather than null until setLink is called.
     */
    public static final String EMPTY_LINK = "javascript:void(0)";
    
    private long id;
    private String site;
    private String category = "";
    private String title = "";
    private String description = "";
    private String link = EMPTY_LINK;
    private String pubDate = "";
    private String dcDate = "";
    /**
     * Unlike the other date strings this starts as null; getDate relies on TextUtils.isEmpty
     * treating null as empty.
     */
    private String lastBuildDate = null;
    private String thumbnail = "";
    private Date timestamp;
    private boolean isNew;
    private boolean isHide;
    private long batchId;
    private SiteType siteType = SiteType.FEED;
    /**
     * Per-instance 12-hour clock format, used only for items stamped less than a day ago.
     */
    private DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    
    /**
     * The string form of hashCode, so items with equal titles share a ref id, and an item with
     * empty title, link and description gets "0".
     */
    public String getRefId() {
        return hashCode() + "";
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title
     *            the title to set
     */
    public void setTitle(String title) {
        // Null becomes an empty string, and newlines become spaces before
        // TextUtil.removeWhiteSpaces runs.
        if(title == null) {
            this.title = "";
        } else {
            this.title = title.replace('\n', ' ');
            this.title = TextUtil.removeWhiteSpaces(this.title);
        }
    }

    /**
     * @return the description
     */
    public String getDescription() {
        // The setter accepts null, so the getter maps it to an empty string.
        return description == null ? "" : description;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * @param thumbnail
     *            the thumbnail to set
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link
     *            the link to set
     */
    public void setLink(String link) {
        // A null argument is stored as null, replacing the EMPTY_LINK default.
        this.link = link != null ? TextUtil.removeWhiteSpaceInUrl(link) : link;
    }

    /**
     * @param pubdate
     *            the pubDate to set
     */
    public void setPubDate(String pubdate) {
        this.pubDate = pubdate;
    }
    
    /**
     * @param dcDate
     *            the dcDate to set
     */
    public void setDcDate(String dcDate) {
        this.dcDate = dcDate;
    }
    
    /**
     * @param lastBuildDate
     *            the lastBuildDate to set
     */
    public void setLastBuildDate(String lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }
    
    /**
     * @return the first non-empty of pubDate, dcDate and lastBuildDate,
     *         otherwise the current time
     */
    public String getDate() {
        // Priority is pubDate, then dcDate, then lastBuildDate. The fallback formats the current
        // time on each call, so an undated item's date changes between calls.
        if(!TextUtils.isEmpty(pubDate)){
            return pubDate;
        } else if(!TextUtils.isEmpty(dcDate)) {
            return dcDate;
        } else if(!TextUtils.isEmpty(lastBuildDate)) {
            return lastBuildDate;
        }
        return DISPLAY_DATE_FORMATTER.format(new Date());
    }

    public String getDisplayDate() {
        String date = getDate();
        Date time = getTimestamp();

        // Only a timestamp strictly in the past is reworded. Example: 30 minutes ago gives
        // 1,800,000 ms, then /1000/60 = 30, then "30 Mins ago". At 5 hours old it shows only the
        // clock time. A day or more old, in the future, or null, it falls back to getDate.
        if (time != null && (System.currentTimeMillis() > time.getTime())) {
            if (System.currentTimeMillis() - time.getTime() < ONE_HOUR) {
                // Integer division truncates, so 59 min 59 s shows "59 Mins ago" and under a
                // minute shows "0 Mins ago".
                date = (System.currentTimeMillis() - time.getTime()) / 1000 / 60 + " Mins ago";
            } else if (System.currentTimeMillis() - time.getTime() < ONE_DAY) {
                date = timeFormat.format(time);
            }
        }
        return date;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * @return the batchId
     */
    public long getBatchId() {
        return batchId;
    }

    /**
     * @param batchId
     *            the batchId to set
     */
    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    /**
     * @return the siteType
     */
    public SiteType getSiteType() {
        return siteType;
    }

    /**
     * @param siteType
     *            the siteType to set
     */
    public void setSiteType(SiteType siteType) {
        this.siteType = siteType;
    }
    
    /**
     * Trimmed title, cut to 200 characters.
     */
    @Override
    public String toString() {
        // A title over 200 characters is cut to 200, trimmed and suffixed with "...", so the
        // result can reach 203 characters.
        return title == null ? "" : (title.length() > 200 ? title
                .substring(0, 200).trim() + "..." : title.trim());
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof RssItem)) {
            return false;
        }
        // Equal when hash codes match, or when both links are equal. Two items still holding the
        // EMPTY_LINK default therefore compare equal even with different titles.
        return other.hashCode() == hashCode()
                || (link != null && link.equals(((RssItem)other).getLink()));
    }

    @Override
    public int hashCode() {
        // Example: empty title and link "a" gives "a".hashCode(). Because link defaults to
        // non-empty EMPTY_LINK, description is reached only after the link is set to null or
        // empty; if all three are empty, the result is 0.
        int hashcode = 0;
        if (!TextUtils.isEmpty(title)) {
            hashcode = title.hashCode();
        } else if (!TextUtils.isEmpty(link)) {
            hashcode = link.hashCode();
        } else if (!TextUtils.isEmpty(description)) {
            hashcode = description.hashCode();
        }
        return hashcode;
    }
}
