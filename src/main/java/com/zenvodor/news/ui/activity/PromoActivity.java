/*
 * Shows a grid of promotion cards, each opening a web page or an app store listing when tapped.
 * getDataModel builds the card list from the promo types enabled in Config, the anonymous adapter
 * binds each entry into a ViewHolder, and AutoFitGridLayoutManager sets the column count from the
 * available width. The list is built once in onCreate and does not change afterwards.
 */
package com.zenvodor.news.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.extremeenjoy.news.R;
import com.zenvodor.commons.util.Config;
import com.zenvodor.commons.util.DialogUtil;
import com.zenvodor.news.enums.PromoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lyt_act_promo);

        // Final so the anonymous adapter can read it; the adapter's item count and binding both
        // come from this one list.
        final List<DataModel> dataModels = getDataModel();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolder>() {

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(PromoActivity.this).inflate(R.layout.lyt_crd_promo_item, parent, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                holder.setData(dataModels.get(position));
            }

            @Override
            public int getItemCount() {
                return dataModels.size();
            }
        });

        // Columns are sized to 1000 pixels each: the manager fits as many whole columns as the
        // width allows, never fewer than one.
        AutoFitGridLayoutManager layoutManager = new AutoFitGridLayoutManager(this, 1000);
        recyclerView.setLayoutManager(layoutManager);
    }

    @NonNull
    private List<DataModel> getDataModel() {
        List<DataModel> dataModels = new ArrayList<>();

        // Cards are added in the order of the checks below, not the order of Config.PROMO_TYPES;
        // types absent from that array add nothing, and an empty array gives an empty grid.
        List<PromoType> promoTypes = Arrays.asList(Config.PROMO_TYPES);
        // This type and BROKER each add two cards sharing one icon, an app entry and a web entry.
        if (promoTypes.contains(PromoType.MATRIMONY)) {
            dataModels.add(new DataModel(R.mipmap.ic_matrimony,
                    R.string.promo_matrimony_title,
                    R.string.promo_matrimony_desc,
                    "com.zenvodor.matrimony"));
            dataModels.add(new DataModel(R.mipmap.ic_matrimony,
                    R.string.promo_matrimony_site_title,
                    R.string.promo_matrimony_site_desc,
                    "https://www.site-one.example"));
        }
        if (promoTypes.contains(PromoType.TIMEPASS_CHAT)) {
            dataModels.add(new DataModel(R.mipmap.ic_timepass_chat,
                    R.string.promo_timepass_chat_title,
                    R.string.promo_timepass_chat_desc,
                    "com.zenvodor.timepasschat"));
        }
        if (promoTypes.contains(PromoType.SAMAYAL)) {
            dataModels.add(new DataModel(R.mipmap.ic_samayal,
                    R.string.promo_samayal_title,
                    R.string.promo_samayal_desc,
                    "com.extremeenjoy.samayal"));
        }
        if (promoTypes.contains(PromoType.THAMIZH_INFO)) {
            dataModels.add(new DataModel(R.mipmap.ic_tamizhinfo,
                    R.string.promo_thamizhinfo_title,
                    R.string.promo_thamizhinfo_desc,
                    "http://www.site-two.example"));
        }
        if (promoTypes.contains(PromoType.BROKER)) {
            dataModels.add(new DataModel(R.mipmap.ic_broker,
                    R.string.promo_broker_title,
                    R.string.promo_broker_desc,
                    "com.zenvodor.broker"));
            dataModels.add(new DataModel(R.mipmap.ic_broker,
                    R.string.promo_broker_site_title,
                    R.string.promo_broker_site_desc,
                    "http://www.site-three.example/"));
        }

        return dataModels;
    }

    /**
     * Holds one card's views; the click listener is set once per view and reads whichever item was
     * last bound, so a recycled view opens the target of the card it now shows.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView promoTitle;
        private TextView promoDescription;
        private ImageView imageView;

        private DataModel item;

        ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A target starting with "http" is opened as a web address; anything else is
                    // passed to the app store as an app id.
                    if (item.url.startsWith("http")) {
                        DialogUtil.openInBrowser(PromoActivity.this, item.url);
                    } else {
                        DialogUtil.openInAppStore(PromoActivity.this, item.url);
                    }
                }
            });

            this.promoTitle = v.findViewById(R.id.promoTitle);
            this.promoDescription = v.findViewById(R.id.promoDescription);
            this.imageView = v.findViewById(R.id.imageView);
        }

        /**
         * Called on every bind; storing the item keeps the click target in step with the shown
         * texts and image.
         */
        public void setData(DataModel item) {
            this.item = item;
            this.promoTitle.setText(item.title);
            this.promoDescription.setText(item.description);
            this.imageView.setImageResource(item.drawable);
        }
    }

    /**
     * A card's icon, title and description are resource ids, while url holds either a web address
     * or an app id, told apart by the click handler.
     */
    private class DataModel {

        int drawable;
        int title;
        int description;
        String url;

        DataModel(int image, int title, int description, String url) {
            this.drawable = image;
            this.title = title;
            this.description = description;
            this.url = url;
        }
    }

    /**
     * GridLayoutManager whose span count is derived from a target column width instead of being
     * fixed.
     */
    private class AutoFitGridLayoutManager extends GridLayoutManager {

        private int columnWidth;
        private boolean columnWidthChanged = true;

        AutoFitGridLayoutManager(Context context, int columnWidth) {
            // Starts with one span; the real count is set at the first layout, when the view's
            // size is known.
            super(context, 1);
            setColumnWidth(columnWidth);
        }

        /**
         * Ignores zero, negative and unchanged widths; a new width only marks the span count for
         * recomputation at the next layout.
         */
        void setColumnWidth(int newColumnWidth) {
            if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
                columnWidth = newColumnWidth;
                columnWidthChanged = true;
            }
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // Recomputed only when the width changed since the last layout; after that the span
            // count stays as set until setColumnWidth gets a different width.
            if (columnWidthChanged && columnWidth > 0) {
                int totalSpace;
                if (getOrientation() == VERTICAL) {
                    // Vertical lists split the width and horizontal ones the height, each without
                    // its padding.
                    totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
                } else {
                    totalSpace = getHeight() - getPaddingTop() - getPaddingBottom();
                }
                // Example: 2200 pixels wide with 100 of padding leaves 2100, and 2100 / 1000 gives
                // 2 columns; an 800-pixel width gives 0, which is raised to 1.
                int spanCount = Math.max(1, totalSpace / columnWidth);
                setSpanCount(spanCount);
                columnWidthChanged = false;
            }
            // The span count is set before the base layout runs, so children are placed in the new
            // grid.
            super.onLayoutChildren(recycler, state);
        }
    }
}
