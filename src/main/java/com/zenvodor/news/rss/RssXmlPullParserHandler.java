package com.zenvodor.news.rss;

import android.text.TextUtils;

import com.zenvodor.commons.util.TextUtil;
import com.zenvodor.news.config.NewsConfiguration;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.listener.OnNewsPullListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Receives pull-parser events for RSS, Atom and NewsHeadline feeds and builds one RssItem for each
 * item, entry or NewsHeadline element.
 */
public class RssXmlPullParserHandler {

	/**
	 * Thrown after an item is added to stop parsing once the requested number of items has been
	 * collected.
	 */
	static class MaxItemsFetchedSAXException extends SAXException {

		private static final long serialVersionUID = 1L;

		MaxItemsFetchedSAXException(String message) {
			super(message);
		}

	}

	private static enum Tag {
		NONE, RSS_TITLE, RSS_LINK, RSS_DESCRIPTION, RSS_CATEGORY, RSS_PUBDATE, RSS_DC_DATE, RSS_LAST_BUILD_DATE, RSS_ENCODED, RSS_ITEM, ATOM_ENTRY, ATOM_CONTENT, RSS_IMAGE;
	}

	private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
	private Tag currentState;

	private NewsBucket newsBucket;

	private RssItem rssItem;
	private String text = "";

	/**
	 * -1 means no limit on the number of items.
	 */
	private int numberOfItems = -1;
	private SimpleDateFormat dateFormat;
	
	private OnNewsPullListener onNewsPullListener;

	private String siteName;

	public RssXmlPullParserHandler(SiteContext siteContext, int numberOfItems,
			OnNewsPullListener onNewsPullListener) {
		this.siteName = siteContext.getNewsSite().getName();
		this.numberOfItems = numberOfItems;
		this.dateFormat = siteContext.getNewsCategory().getDateFormatAsSdf();
		this.onNewsPullListener = onNewsPullListener;
		newsBucket = new NewsBucket();
	}

	public NewsBucket getFeed() {
		return newsBucket;
	}

	public void startDocument() throws SAXException {
		// A placeholder item, so that channel-level tags seen before the first item have somewhere
		// to write.
		rssItem = new RssItem();
		rssItem.setSite(siteName);
	}

	/**
	 * Gets be called on opening tags like: <tag> Can provide attribute(s), when
	 * xml was like: <tag attribute="attributeValue">
	 */
	public void startElement(XmlPullParser xpp) throws SAXException {
		final String namespace = xpp.getNamespace();
		final String tagName = xpp.getName();

		// Each item, entry or NewsHeadline element starts a fresh RssItem. Fields set earlier go
		// to the item that was replaced.
		if (tagName.equals("item") || tagName.equals("entry") || tagName.equals("NewsHeadline")) {
			currentState = (!tagName.equals("item") && !tagName.equals("NewsHeadline")) ? Tag.ATOM_ENTRY
					: Tag.RSS_ITEM;
			rssItem = new RssItem();
			rssItem.setSite(siteName);
		} else if (tagName
				.equalsIgnoreCase("title")
				|| ("".equals(namespace) && tagName
				.equals("title"))) {
			currentState = Tag.RSS_TITLE;
		} else if (tagName.equals("description") || tagName.equals("summary")) {
			currentState = Tag.RSS_DESCRIPTION;
		} else if (ATOM_NS.equals(namespace) && tagName.equals("content")) {
			currentState = Tag.ATOM_CONTENT;
		} else if(tagName.equals("encoded")) {
		    currentState = Tag.RSS_ENCODED;
		} else if (tagName.equals("link") || tagName.equals("rsslink")) {
			currentState = Tag.RSS_LINK;
			// Atom links carry the URL in href. An empty href is later overwritten by non-empty
			// link text in characters().
			rssItem.setLink(getAttribute(xpp, "href"));
		} else if (tagName.equals("category")) {
			currentState = Tag.RSS_CATEGORY;
		} else if (tagName.equalsIgnoreCase("pubDate") || tagName.equals("published")) {
			currentState = Tag.RSS_PUBDATE;
		} else if (tagName.equals("date")) {
		    currentState = Tag.RSS_DC_DATE;
		} else if (tagName.equals("lastBuildDate")) {
            currentState = Tag.RSS_LAST_BUILD_DATE;
        } else if (tagName.equals("enclosure")) {
			currentState = Tag.NONE;
			// enclosure and thumbnail both give the thumbnail through their url attribute. Setting
			// NONE ignores any text inside them.
			rssItem.setThumbnail(getAttribute(xpp, "url"));
		} else if (tagName.equals("thumbnail")) {
			currentState = Tag.NONE;
			rssItem.setThumbnail(getAttribute(xpp, "url"));
		} else if (tagName.equals("image")) {
            currentState = Tag.RSS_IMAGE;
        } else {
			currentState = Tag.NONE;
		}
	}

	/**
	 * get's called, after an opening tag and before the closing tag. The text
	 * value might come at once, or in multiple steps. We use the currentState
	 * to determine the type of tag (link/title/description)
	 */
	public void characters(XmlPullParser xpp) throws SAXException {
		if (currentState != Tag.NONE) {
			// Text can arrive in several chunks, so it is accumulated and the field is re-set with
			// the full text so far. It is reset only in endElement.
			text += xpp.getText();
			switch (currentState) {
			case RSS_TITLE:
				rssItem.setTitle(text);
				break;
			case RSS_LINK:
				if (!TextUtils.isEmpty(text))
					rssItem.setLink(text);
				break;
			case RSS_DESCRIPTION:
                case RSS_ENCODED:
			case ATOM_CONTENT:
				rssItem.setDescription(TextUtil.removeWhiteSpaces(text));
				break;
			case RSS_CATEGORY:
				rssItem.setCategory(text);
				break;
            case RSS_PUBDATE:
                rssItem.setPubDate(text.replace("\n", "").trim());
                break;
            case RSS_DC_DATE:
                rssItem.setDcDate(text.replace("\n", "").trim());
                break;
            case RSS_LAST_BUILD_DATE:
                rssItem.setLastBuildDate(text.replace("\n", "").trim());
                break;	
            case RSS_IMAGE:
                rssItem.setThumbnail(text.replace("\n", "").trim());
                break;	
			default:
				break;
			}
		}
	}

	/**
	 * This is called on closing tags like: </tag> The rssItem is complete here,
	 * so we add it to the news bucket and notify the listener.
	 */
	public void endElement(XmlPullParser xpp) throws SAXException {
		final String localName = xpp.getName();
		if (localName != null
				&& (localName.equals("item") || localName.equals("entry") || localName.equals("NewsHeadline"))) {

			// The date is parsed before clean() and before the item is handed out, so the bucket
			// and listener see the final timestamp.
			formatPubDateTime();
			clean();

			newsBucket.addItem(rssItem);
			if (onNewsPullListener != null) {
				onNewsPullListener.onNewsPull(rssItem);
			}

			// Checked after adding, so the limit-th item is still stored and notified before
			// parsing stops.
			checkForMaxItems();
		} else {
			// Clears the buffer on every closing tag except item ends, so text from one field does
			// not run into the next.
			text = "";
			currentState = Tag.NONE;
		}
	}

	/**
	 * Parses the item's date with the site's date format and stores it as the
	 * timestamp and as the display-formatted pubDate. Unparseable dates are
	 * left unchanged.
	 */
	private void formatPubDateTime() {
		try {
			if (dateFormat != null) {
				String pubDate = rssItem.getDate();
				if (dateFormat == NewsConfiguration.PUB_DATE_FORMAT.ATOM && pubDate.length() > 22) {
					// Drops the character at index 22, e.g. the colon of a "+05:30" offset at that
					// position, giving "+0530". A shorter string, such as one ending in "Z", is
					// parsed as it is.
					pubDate = pubDate.substring(0, 22)
							+ pubDate.substring(23);
				}

				if(pubDate.contains("IST")) {
					pubDate = pubDate.replace("IST", "GMT+05:30");
				}

				// On a parse failure the timestamp stays unset and pubDate keeps its raw text.
				Date pubDateTime = dateFormat.parse(pubDate);
				rssItem.setTimestamp(pubDateTime);
				rssItem.setPubDate(RssItem.DISPLAY_DATE_FORMATTER
						.format(pubDateTime));
			}
		} catch (Exception e) {
		}
	}

	private void clean() {
		// A title equal to "Telugu Content - " plus the site name, or an empty title, is replaced
		// by the description. Otherwise an empty or "...." description takes the title.
		if (("Telugu Content - " + siteName).equals(rssItem.getTitle())) {
			rssItem.setTitle(rssItem.getDescription());
		} else if (TextUtils.isEmpty(rssItem.getTitle())) {
			rssItem.setTitle(rssItem.getDescription());
		} else if (TextUtils.isEmpty(rssItem.getDescription()) || "....".equals(rssItem.getDescription())) {
			rssItem.setDescription(rssItem.getTitle());
		}
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Simple function to "get" the value of a certain attribute of the current
	 * xml-tag; returns an empty string if it is absent.
	 */
	private String getAttribute(XmlPullParser xpp, String attributeName) {
		String attributeValue = null;
		// If the attribute appears more than once, the last occurrence wins.
		for (int idx = 0, len = xpp.getAttributeCount(); idx < len; ++idx) {
			if (attributeName.equals(xpp.getAttributeName(idx))) {
				attributeValue = xpp.getAttributeValue(idx);
			}
		}
		if (attributeValue == null) {
			attributeValue = "";
		}
		return attributeValue;
	}

	private void checkForMaxItems() throws MaxItemsFetchedSAXException {
		// The exact-size check relies on the count rising by one per item from an empty bucket.
		if (numberOfItems != -1
				&& (numberOfItems == this.newsBucket.getAllItems().size())) {
			throw new MaxItemsFetchedSAXException(
					"Max Number of Elements reached!");
		}
	}

}
