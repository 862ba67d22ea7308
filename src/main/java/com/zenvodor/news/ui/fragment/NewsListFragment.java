package com.zenvodor.news.ui.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.zenvodor.commons.ad.AdUtil;
import com.zenvodor.commons.collection.CollectionUtil;
import com.zenvodor.commons.net.NetworkConnectionDetector;
import com.zenvodor.commons.ui.graphic.EmptyImageGetter;
import com.zenvodor.commons.ui.helper.ScreenNavigator;
import com.zenvodor.commons.util.DialogUtil;
import com.zenvodor.commons.util.YoutubeApi;
import com.zenvodor.news.db.ds.CategoryDs;
import com.zenvodor.news.db.ds.NewsArchiveDs;
import com.zenvodor.news.db.ds.SiteDs;
import com.zenvodor.news.db.model.NewsCategory;
import com.zenvodor.news.db.model.NewsSite;
import com.zenvodor.news.dto.SiteContext;
import com.zenvodor.news.enums.SiteType;
import com.zenvodor.news.rss.NewsBucket;
import com.zenvodor.news.rss.RssItem;
import com.zenvodor.news.rss.RssReader;
import com.zenvodor.news.service.CategoryService;
import com.zenvodor.news.service.NewsPullService;
import com.zenvodor.news.util.NewsPullAsyncTask;
import com.zenvodor.news.util.PositionCounter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * News list android fragment.
 */
public class NewsListFragment extends Fragment {

    private static final String ARG_IS_LATEST_TAB = "is_latest";
    private static final String ARG_LATEST_TAB_SITE_TYPE = "latest_news_type";
    private static final String ARG_SITE_ID = "site_id";
    private static final String ARG_CATEGORY_ID = "category_id";

    //Launched when a specific site item is selected.
    private SiteContext siteContext;

    private SiteType siteType;

    //Launched when any of the category ribbon is selected.
    private boolean isLatestTab;

    private PositionCounter positionCounter = new PositionCounter();

    private SwipeRefreshLayout swipeContainer;

    private RecyclerViewAdapter recyclerViewAdaptor;

    private TextView layoutTitle;

    private RecyclerView recyclerView;

    private FloatingActionButton fab;

    private List<RssItem> rssItemList = new ArrayList<RssItem>();

    //Image getter used when rendering the description html.
    private static final EmptyImageGetter EMPTY_IMAGE_GETTER = new EmptyImageGetter();

    private NewsPullAsyncTask newsPullAsyncTask;

    /**
     * This would be launched when the category ribbon is selected.
     *
     * @param siteType site type.
     */
    public static NewsListFragment newInstance(SiteType siteType) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_LATEST_TAB, true);
        args.putString(ARG_LATEST_TAB_SITE_TYPE, siteType.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This would be launched when a specific site has been selected.
     *
     * @param siteId     site id
     * @param categoryId news category id.
     */
    public static NewsListFragment newInstance(int siteId, int categoryId) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SITE_ID, siteId);
        args.putInt(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Init arguments to be used to initiaize the fragment.
     */
    private void initArgs() {
        if (getArguments() != null) {
            isLatestTab = getArguments().getBoolean(ARG_IS_LATEST_TAB);
            if (isLatestTab) {
                siteType = SiteType.valueOf(getArguments().getString(ARG_LATEST_TAB_SITE_TYPE));
            } else {
                int siteId = getArguments().getInt(ARG_SITE_ID);
                NewsSite newsSite = new SiteDs().get(siteId);

                int categoryId = getArguments().getInt(ARG_CATEGORY_ID);
                NewsCategory newsCategory = new CategoryDs().get(categoryId);

                siteContext = new SiteContext(newsSite, newsCategory);

                siteType = newsCategory.getSiteType();
            }
        }
    }

    /**
     * On change category, init the site context and pull the category news.
     *
     * @param categoryId category id
     */
    public void changeCategory(int categoryId) {
        NewsCategory newsCategory = new CategoryService().getCategory(categoryId);
        // WEB categories open in a browser screen instead of reloading this list.
        if (newsCategory.getSiteType() == SiteType.WEB) {
            ScreenNavigator.navigateToWebActivity(newsCategory.getUrl(), getActivity());
        } else {
            //Set the selected news category in to the site context.
            getArguments().putInt(ARG_CATEGORY_ID, categoryId);
            siteContext.setNewsCategory(newsCategory);

            pullNews();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.lyt_frg_news_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initArgs();

        layoutTitle = view.findViewById(R.id.screenHeader);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullNews();
            }
        });

        fab = view.findViewById(R.id.fab);

        recyclerView = view.findViewById(R.id.newsList);
        setupListView(recyclerView);

        setupFab();

        pullNews();
    }

    /**
     * Setup list view.
     *
     * @param listView list view.
     */
    private void setupListView(final RecyclerView listView) {
        recyclerViewAdaptor = new RecyclerViewAdapter();
        listView.setAdapter(recyclerViewAdaptor);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        listView.scrollToPosition(0);
    }

    /**
     * Setup fab, when the news category is not latest and not youtube.
     */
    private void setupFab() {
        if (!isLatestTab && siteType != SiteType.YOUTUBE) {
            final List<NewsCategory> newsCategories = new CategoryService()
                    .getCategories(siteContext.getNewsSite(), SiteType.FEED);
            // With fewer than two feed categories there is nothing to switch to, so the button is
            // hidden.
            if (CollectionUtil.isEmpty(newsCategories) || newsCategories.size() < 2) {
                fab.setVisibility(View.GONE);
            } else {
                fab.setVisibility(View.VISIBLE);
                fab.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        PopupMenu popup = new PopupMenu(getActivity(), view);

                        Menu menu = popup.getMenu();
                        List<NewsCategory> newsCategoriesClone = new ArrayList<>(
                                newsCategories);
                        // The current category is left out of the menu so the user only sees other
                        // choices; this relies on NewsCategory equality.
                        newsCategoriesClone.remove(siteContext.getNewsCategory());

                        for (NewsCategory newsCategory : newsCategoriesClone) {
                            // The menu item id is the category id, which changeCategory reads back
                            // on click.
                            menu.add(Menu.NONE, newsCategory.getId(), Menu.NONE,
                                    newsCategory.getName())
                                    .setIcon(R.drawable.ic_menu_gallery);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                NewsListFragment.this.changeCategory(menuItem.getItemId());
                                return true;
                            }
                        });
                        popup.show();
                    }
                });
            }
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * Pull news.
     */
    private void pullNews() {
        //Display the loading icon before the news could be loaded.
        swipeContainer.setRefreshing(true);

        // The list is emptied first so archive items and pulled items are not added onto an
        // earlier load.
        recyclerViewAdaptor.clear();

        if (isLatestTab) {
            pullAllNews();
        } else {
            pullSpecificSiteNews();
        }
    }

    /**
     * Pull all news.
     */
    private void pullAllNews() {
        //Hide title.
        layoutTitle.setVisibility(View.GONE);

        //Check to see if any news is unread in the news archive.
        NewsArchiveDs ds = new NewsArchiveDs();
        List<RssItem> rssItems = ds.getUnread(siteType);

        //If no news found, then return news from db and pull from source.
        if (CollectionUtil.isEmpty(rssItems)) {
            //Since the number is minimum for db items, they can be added to the list start.
            recyclerViewAdaptor.addAll(ds.getAll(siteType));

            pullAsync();
        } else {
            //Mark all as read.
            ds.markAllRead(siteType);

            //The new items could just be added to the list.
            recyclerViewAdaptor.addAll(rssItems);

            //Stop the refreshing icon.
            swipeContainer.setRefreshing(false);
        }
    }

    /**
     * Read top 50 news for the user specified site in the db.
     */
    private void pullSpecificSiteNews() {
        //Since the number is minimum for db items, they can be added to the list start.
        recyclerViewAdaptor.addAll(new NewsArchiveDs().getTop50(siteContext.getNewsCategory()));

        //Mark all as read
        new NewsArchiveDs().markAsRead(siteContext.getNewsCategory());

        //Update header text.
        StringBuilder header = new StringBuilder(siteContext.getNewsSite().getName());
        header.append(" : ")
                .append(getString(R.string.gettingNews));
        layoutTitle.setText(header.toString());

        //Once the db items are loaded, the fetch from the url async.
        pullAsync();
    }

    /**
     * Pull async.
     */
    private void pullAsync() {
        newsPullAsyncTask = new UiNewsPullAsyncTask(this);
        // For the latest tab siteContext is never set by initArgs, so the task receives null and
        // works from the fragment's site type instead.
        newsPullAsyncTask.execute(siteContext);
    }

    /**
     * Once the news item has been populated into the view holder, add the item to the adaptor.
     *
     * @param rssItem rss item.
     */
    private void addNewsItem(
            final RssItem rssItem) {
        // The counter marks where the next pulled item is inserted, so fresh items appear above
        // the items already loaded from the archive in their arrival order.
        int size = rssItemList.size();
        //Position counter should not go more than the list size.
        if (positionCounter.get() > size) {
            positionCounter.set(size);
        }

        recyclerViewAdaptor.add(positionCounter.get(), rssItem);

        //Once the first item has been added, scroll to beginning.
        if (positionCounter.get() == 0) {
            recyclerView.scrollToPosition(0);
        }

        //After every item added move to next position.
        positionCounter.increase();
    }

    /**
     * Set the feed title.
     *
     * @param newsBucket news bucket.
     */
    private void setFeedTitle(final NewsBucket newsBucket) {
        // An empty or missing result shows a message: no connection wins over no news, and on the
        // latest tab the title stays visible with whatever text it already held when connected.
        if (newsBucket == null || CollectionUtil.isEmpty(newsBucket.getAllItems())) {
            layoutTitle.setVisibility(View.VISIBLE);

            if (!NetworkConnectionDetector.isConnected(getActivity())) {
                layoutTitle.setText(R.string.unableToConnectToInternet);
            } else if (!isLatestTab) {
                layoutTitle.setText(R.string.noNews);
            }
        } else {
            layoutTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (ViewHolder adViewHolder : recyclerViewAdaptor.adViewHolders) {
            adViewHolder.adView.destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the pull from posting items to a fragment that is going away.
        if (newsPullAsyncTask != null) {
            newsPullAsyncTask.cancel(true);
        }
    }

    /**
     * Handle delete news.
     *
     * @param rssItem rss item
     */
    private void onDeleteNews(RssItem rssItem) {
        new NewsArchiveDs().hide(rssItem);

        int removePosition = rssItemList.indexOf(rssItem);
        // Removing an item above the insert point shifts later rows up by one, so the counter
        // moves back to keep new items in the same place.
        if (removePosition < positionCounter.get()) {
            positionCounter.decrease();
        }

        recyclerViewAdaptor.remove(rssItem);
    }

    private class RecyclerViewAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<ViewHolder> adViewHolders = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.lyt_lst_title_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            if (viewType == SiteType.ADVERTISEMENT.ordinal()) {
                // Each ad row gets a holder of its own, since one view can stand in one row only;
                // the holders are kept so that their AdViews are destroyed with the list.
                adViewHolders.add(holder);
            }
            return holder;
        }

        /**
         * Each time an item is bound, show an ad every 10th item.
         * See {@link #getItemViewType(int)}
         *
         * @param holder   view holder
         * @param position item position
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The ad check uses the raw position, so once an ad row is spliced in at a multiple of
            // 10, every later news item shifts down one slot; ad slots are re-derived on each bind
            // rather than stored.
            RssItem itemToBind = rssItemList.get(position);

            RssItem rssItem;
            if (position != 0 && (position % 10) == 0
                    && (itemToBind.getSiteType() != SiteType.ADVERTISEMENT)) {
                rssItem = new RssItem();
                rssItem.setTitle("Advertisement - " + position);
                rssItem.setSiteType(SiteType.ADVERTISEMENT);

                // The row that was at this position is now one further down. The adapter may not
                // be notified while it binds, so it is told of the change once this pass is over.
                rssItemList.add(position, rssItem);
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });

            } else {
                //Clean the ads that are not at a multiple of 10 position.
                rssItem = cleanOrGet(position);
            }

            holder.setData(rssItem);
        }

        /**
         * Every 10th item in the position would be advertisement, else clear the position by
         * removing a misplaced advertisement.
         *
         * @param position item position
         */
        @Override
        public int getItemViewType(int position) {
            // Positions 10, 20, 30 and so on always report the ad view type, even when the item
            // actually stored there is a news item; onBindViewHolder then inserts the ad row to
            // match.
            if (position != 0 && (position % 10) == 0) {
                return SiteType.ADVERTISEMENT.ordinal();
            } else {
                // cleanOrGet may remove an item from the list while the view type is being asked
                // for, so the item count can drop between calls.
                RssItem rssItem = cleanOrGet(position);
                return rssItem.getSiteType().ordinal();
            }
        }

        /**
         * If an ad is not at a multiple of 10 position, then remove it, else return the item.
         *
         * @param position news item position.
         */
        private RssItem cleanOrGet(int position) {
            RssItem rssItem = rssItemList.get(position);
            if ((position != 0 && (position % 10) != 0) && position < rssItemList.size() - 1
                    && (rssItem.getSiteType() == SiteType.ADVERTISEMENT)) {
                // After the removal the next item slides into this position, so it is read again;
                // an ad that is the last element has no next item and stays.
                rssItemList.remove(rssItem);
                rssItem = rssItemList.get(position);
            }
            return rssItem;
        }

        @Override
        public int getItemCount() {
            return rssItemList.size();
        }

        void clear() {
            rssItemList.clear();
            notifyDataSetChanged();
        }

        public void add(int position, RssItem rssItem) {
            rssItemList.add(position, rssItem);
            notifyItemInserted(position);
        }

        void addAll(List<RssItem> rssItems) {
            int start = rssItemList.size();
            rssItemList.addAll(rssItems);
            notifyItemRangeInserted(start, rssItems.size());

        }

        void remove(RssItem rssItem) {
            int position = rssItemList.indexOf(rssItem);
            rssItemList.remove(rssItem);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rss item ui event handler.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        RssItem rssItem;

        LinearLayout itemToolbar;
        TextView pubDate;
        TextView site;
        ImageView delete;
        ImageView share;

        ImageView gotoImg;
        TextView gotoLink;
        TextView news;
        ImageView thumbnail;

        LinearLayout container;
        LinearLayout newsLayout;
        AdView adView;
        AdRequest adRequest;

        DescriptionToggle descriptionToggle;

        NewsLinkClickListener newsLinkClickListener;

        /**
         * Instantiate listeners with the identified view objects.
         *
         * @param v view
         */
        ViewHolder(View v) {
            super(v);

            newsLayout = v.findViewById(R.id.newsLayout);

            //Based on whether it is youtube or news initiate the appropriate ui array elements.
            if (siteType == SiteType.YOUTUBE) {
                container = v.findViewById(R.id.youtubeContainer);

                thumbnail = v.findViewById(R.id.youtubeThumbnail);
                news = v.findViewById(R.id.youtubeTitle);
                adView = v.findViewById(R.id.adViewMediumRectangle);

                //Hide the news banner view element.
                v.findViewById(R.id.newsContainer).setVisibility(View.GONE);
                v.findViewById(R.id.adViewLargeBanner).setVisibility(View.GONE);
            } else {
                container = v.findViewById(R.id.newsContainer);

                thumbnail = v.findViewById(R.id.newsThumbnail);
                news = v.findViewById(R.id.newsTitle);
                adView = v.findViewById(R.id.adViewLargeBanner);

                //Hide the youtube banner view element.
                v.findViewById(R.id.youtubeContainer).setVisibility(View.GONE);
                v.findViewById(R.id.adViewMediumRectangle).setVisibility(View.GONE);
            }

            //Instantiate the shared view elements.
            itemToolbar = v.findViewById(R.id.itemToolbar);
            pubDate = v.findViewById(R.id.newsPubDate);
            site = v.findViewById(R.id.siteName);
            share = v.findViewById(R.id.shareNews);
            delete = v.findViewById(R.id.deleteNewsItem);
            gotoImg = v.findViewById(R.id.gotoNewsLink);
            gotoLink = v.findViewById(R.id.moreNewsLink);

            descriptionToggle = new DescriptionToggle(this);
            news.setOnClickListener(descriptionToggle);
            pubDate.setOnClickListener(descriptionToggle);
            thumbnail.setOnClickListener(descriptionToggle);

            //Link them with the appropriate listeners.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteNews(rssItem);
                }
            });

            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.showShareDialog(view.getContext(), "Share this news using",
                            rssItem.getTitle(), rssItem.getLink());
                }
            });

            newsLinkClickListener = new NewsLinkClickListener();
            site.setOnClickListener(newsLinkClickListener);
            gotoImg.setOnClickListener(newsLinkClickListener);
            gotoLink.setOnClickListener(newsLinkClickListener);
        }

        /**
         * Set ui data.
         *
         * @param rssItem rss item
         */
        void setData(RssItem rssItem) {
            this.rssItem = rssItem;
            if (rssItem.getSiteType() == SiteType.ADVERTISEMENT) {
                newsLayout.setVisibility(View.GONE);

                adView.setVisibility(View.VISIBLE);
                // The request is built and loaded once per holder; later binds of the same ad
                // holder only make the AdView visible again.
                if (adRequest == null && !adView.isLoading()) {
                    adRequest = AdUtil.getAdRequest();
                    adView.loadAd(adRequest);
                }
            } else {
                newsLayout.setVisibility(View.VISIBLE);

                adView.setVisibility(View.GONE);

                gotoLink.setText(R.string.fullNews);
                gotoLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                gotoLink.setVisibility(View.GONE);

                site.setText(rssItem.getSite());
                news.setText(rssItem.getTitle());

                pubDate.setText(rssItem.getDisplayDate());

                descriptionToggle.setData(rssItem);

                if (TextUtils.isEmpty(rssItem.getThumbnail())) {
                    thumbnail.setVisibility(View.GONE);
                } else {
                    thumbnail.setVisibility(View.VISIBLE);

                    Picasso.with(getActivity()).load(rssItem.getThumbnail())
                            .fit().centerCrop().into(thumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            //NOOP
                        }

                        @Override
                        public void onError() {
                            // A failed http thumbnail is retried once over https; any other
                            // failure leaves the image empty.
                            if (rssItem.getThumbnail().startsWith("http:")) {
                                Picasso.with(getActivity())
                                        .load(rssItem.getThumbnail().replace("http:", "https:"))
                                        .fit().centerCrop()
                                        .into(thumbnail);
                            }
                        }
                    });
                }

                //Based on is unread or not, display the item.
                if (rssItem.isNew()) {
                    // Green marks an unread item and orange a read one; DescriptionToggle switches
                    // to the read look on click.
                    itemToolbar.setBackgroundColor(Color.rgb(224, 255, 233));
                    pubDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.presence_online, 0,
                            0,
                            0);
                } else {
                    itemToolbar.setBackgroundColor(Color.rgb(255, 236, 224));
                    pubDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.presence_invisible, 0,
                            0, 0);
                }

                newsLinkClickListener.setData(rssItem);
            }
        }
    }

    /**
     * Toggle description click handler
     */
    private final class DescriptionToggle implements View.OnClickListener {
        private final ViewHolder newsHolder;
        private RssItem rssItem;
        /**
         * The counter starts at 1 for each bound item and each click increments it first, so the
         * first click shows the description (2) and the next opens the link (3 and up); the title
         * view (1) is not reached again.
         */
        private int toggle = 1;

        private DescriptionToggle(ViewHolder newsHolder) {
            this.newsHolder = newsHolder;
        }

        private void setData(RssItem rssItem) {
            this.rssItem = rssItem;
            toggle = 1;
        }

        @Override
        public void onClick(View v) {
            toggle++;
            rssItem.setNew(false);

            newsHolder.pubDate.setCompoundDrawablesWithIntrinsicBounds(R.drawable.presence_invisible,
                    0, 0, 0);
            newsHolder.itemToolbar.setBackgroundColor(Color.rgb(255, 236, 224));

            // YouTube items and items whose description repeats the title skip the description and
            // open the link on the first click.
            if (toggle < 3 && rssItem.getSiteType() != SiteType.YOUTUBE
                    && !rssItem.getTitle().equals(rssItem.getDescription())) {
                if (toggle == 1) {
                    newsHolder.news.setText(rssItem.getTitle());
                    newsHolder.gotoLink.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(rssItem.getThumbnail())) {
                        newsHolder.thumbnail.setVisibility(View.VISIBLE);
                    }
                } else if (toggle == 2) {
                    // API 24 added the flags overload of Html.fromHtml; 0 gives the legacy mode
                    // there.
                    if (Build.VERSION.SDK_INT >= 24) {
                        newsHolder.news.setText(Html.fromHtml(rssItem.getDescription(), 0,
                                EMPTY_IMAGE_GETTER, null));
                    } else {
                        newsHolder.news.setText(Html.fromHtml(rssItem.getDescription(),
                                EMPTY_IMAGE_GETTER, null));
                    }

                    // This placeholder link has nowhere to go, so the full-news link stays hidden.
                    if (RssItem.EMPTY_LINK.equals(rssItem.getLink())) {
                        newsHolder.gotoLink.setVisibility(View.GONE);
                    } else {
                        newsHolder.gotoLink.setVisibility(View.VISIBLE);
                    }

                    newsHolder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                // Delegates to the link listener, which opens the video or web screen for the
                // bound item.
                newsHolder.gotoLink.performClick();
            }
        }
    }

    /**
     * Handle goto news link.
     */
    private final class NewsLinkClickListener implements View.OnClickListener {
        private RssItem rssItem;

        private void setData(RssItem rssItem) {
            this.rssItem = rssItem;
        }

        @Override
        public void onClick(View v) {
            // YouTube links open in the video screen and everything else in the web screen.
            if (rssItem.getSiteType() == SiteType.YOUTUBE) {
                ScreenNavigator.navigateToYoutubeVideoActivity(rssItem.getLink(), getActivity());
            } else {
                ScreenNavigator.navigateToWebActivity(rssItem, getActivity());
            }
        }
    }

    /**
     * Ui news pull async task, which handles the pulling for all the site types.
     */
    private static class UiNewsPullAsyncTask extends NewsPullAsyncTask {
        private final WeakReference<NewsListFragment> ref;

        UiNewsPullAsyncTask(NewsListFragment newsListFragment) {
            this.ref = new WeakReference<>(newsListFragment);
        }

        @Override
        protected NewsBucket doInBackground(final SiteContext... params) {
            super.doInBackground(params);

            NewsBucket newsBucket;
            // The weak reference lets the fragment be collected while the pull runs; with no
            // fragment an empty bucket is returned and nothing is fetched.
            NewsListFragment newsListFragment = ref.get();
            if (newsListFragment == null) {
                newsBucket = new NewsBucket();
            } else {
                //Reset the position counter so that new items are inserted from the top.
                newsListFragment.positionCounter.set(0);
                if (newsListFragment.isLatestTab) {
                    newsBucket = new NewsPullService()
                            .pullFavorites(newsListFragment.siteType, this);
                } else if (newsListFragment.siteContext.getNewsCategory().getSiteType()
                        == SiteType.YOUTUBE) {
                    newsBucket = YoutubeApi.pullVideos(newsListFragment.siteContext, this);
                } else {
                    newsBucket = RssReader.getFeed(newsListFragment.siteContext, this);
                }
            }
            return newsBucket;
        }

        @Override
        protected void onProgressUpdate(final RssItem... values) {
            super.onProgressUpdate(values);
            NewsListFragment newsListFragment = ref.get();
            // Each progress update carries one item, and only the first is used.
            if (newsListFragment != null) {
                newsListFragment.addNewsItem(values[0]);
            }
        }

        /**
         * Stop the refreshing icon, update the title and mark all the items read.
         *
         * @param newsBucket news bucket.
         */
        @Override
        protected void onPostExecute(final NewsBucket newsBucket) {
            super.onPostExecute(newsBucket);
            final NewsListFragment newsListFragment = ref.get();
            if (newsListFragment != null) {
                newsListFragment.swipeContainer.setRefreshing(false);
                newsListFragment.setFeedTitle(newsBucket);

                //After fetching new news, mark all read.
                new NewsArchiveDs().markAllRead(newsListFragment.siteType);
            }
        }
    }
}
