/*
 * Up to mMaxAds CMSAd items are shown in a horizontal RecyclerView through an inner adapter. Every
 * constructor calls init, which installs a layout manager and the adapter with the field defaults.
 * setup replaces those settings, builds the image options and rebinds. refreshNativeAds copies the
 * ads in. Each bind reads the current settings, so a change applies to items bound after it.
 * pause, reached through stop and fullScreenADdisplayedForActionID, and resume share the mPaused
 * flag that gates icon loading during binding.
 */
package com.telmeLix.customComponents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmeLix.R;

import java.util.ArrayList;

/**
 * Horizontal strip of native ads: each ad's icon (loaded by Universal Image Loader) and name; a tap
 * opens the ad's link. The item layout needs an ImageView nativeAdIcon and a TextView
 * nativeAdName.
 */
public class NativeAdsPager extends RecyclerView {

    /**
     * Where the loaded icons are cached.
     */
    public enum UILCache {
        INTERNAL_STORAGE
    }

    /**
     * How an ad's link is laid out.
     */
    public enum NativeAdsLinkType {
        HORIZONTAL
    }

    public enum ScrollDirection {
        HORIZONTAL
    }

    Context mContext;
    ArrayList<CMSAd> mAds = new ArrayList<>();
    NativeAdsAdapter mAdapter;
    /**
     * Null until setup builds it.
     */
    DisplayImageOptions mOptions;
    /**
     * While paused no icon is loaded; resume() loads the visible ones again.
     */
    boolean mPaused = false;

    // Settings from setup().
    UILCache mCache = UILCache.INTERNAL_STORAGE;
    NativeAdsLinkType mLinkType = NativeAdsLinkType.HORIZONTAL;
    int mItemLayout = R.layout.native_ad_item;
    ScrollDirection mScrollDirection = ScrollDirection.HORIZONTAL;
    int mItemBackground;
    int mPlaceholder;
    boolean mShowIcon = true;
    boolean mShowName = true;
    /**
     * Read only when refreshNativeAds copies the ads, so lowering it through setup does not trim
     * ads already shown.
     */
    int mMaxAds = 6;
    /**
     * Both are fractions of the strip's height, multiplied by getHeight during binding. For
     * example, a 200 px strip with 0.1f gets 20 px of padding. Items bound before the first layout
     * get 0, because getHeight is still 0.
     */
    float mPaddingHorizontal;
    float mPaddingVertical;
    boolean mPageSnap;
    /**
     * Both stay 0, a fully transparent colour, until setup sets them.
     */
    int mTextColor;
    int mTextColorPressed;

    public NativeAdsPager(Context context) {
        super(context);
        init(context);
    }

    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NativeAdsPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the strip can show ads even if setup never runs. Its icons
     * then load with mOptions still null.
     */
    private void init(Context context) {
        mContext = context;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new NativeAdsAdapter();
        setAdapter(mAdapter);
    }

    /**
     * @param itemBackground     drawable of each item, 0 for none
     * @param placeholder        drawable shown until an icon has loaded, 0 for none
     * @param maxAds             at most this many ads are shown
     * @param paddingHorizontal  item padding as a part of the strip's height, e.g. 0.1f
     * @param paddingVertical    the same, above and below
     * @param pageSnap           scrolling stops on an item
     * @param textColorPressed   the name's colour while pressed
     */
    public void setup(UILCache cache, NativeAdsLinkType linkType, int itemLayout, ScrollDirection scrollDirection,
                      int itemBackground, int placeholder, boolean showIcon, boolean showName, int maxAds,
                      float paddingHorizontal, float paddingVertical, boolean pageSnap, int textColor,
                      int textColorPressed) {
        mCache = cache;
        mLinkType = linkType;
        mItemLayout = itemLayout;
        mScrollDirection = scrollDirection;
        mItemBackground = itemBackground;
        mPlaceholder = placeholder;
        mShowIcon = showIcon;
        mShowName = showName;
        mMaxAds = maxAds;
        mPaddingHorizontal = paddingHorizontal;
        mPaddingVertical = paddingVertical;
        mPageSnap = pageSnap;
        mTextColor = textColor;
        mTextColorPressed = textColorPressed;

        // Icons are always cached in memory. Disk caching follows mCache.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(mCache == UILCache.INTERNAL_STORAGE);
        // A placeholder of 0 gives the loader no image for loading, failure or an empty URI.
        if (mPlaceholder != 0) {
            builder.showImageOnLoading(mPlaceholder).showImageOnFail(mPlaceholder).showImageForEmptyUri(mPlaceholder);
        }
        mOptions = builder.build();

        setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // setup may run more than once. The snap helper is attached only when no fling listener is
        // set, because attachToRecyclerView throws IllegalStateException when one already exists.
        // A later call with pageSnap false leaves an attached helper in place.
        if (mPageSnap && getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(this);
        }
        // Rebinds so visible items take the new background, padding, colours and visibility.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the ads, at most maxAds of them.
     */
    public void refreshNativeAds(Context context, ArrayList<CMSAd> ads) {
        // openLink starts the link's activity from the context given here most recently.
        mContext = context;
        // A fresh list is built on each call, so the caller's list is never held, and a null list
        // empties the strip.
        mAds = new ArrayList<>();
        if (ads != null) {
            // For example, 10 ads with mMaxAds 6 keep the first 6.
            for (int i = 0; i < ads.size() && i < mMaxAds; i++) {
                mAds.add(ads.get(i));
            }
        }
        mAdapter.notifyDataSetChanged();
        // The strip is only shown here, never hidden. With no ads it keeps whatever visibility it
        // had.
        if (mAds.size() > 0)
            setVisibility(View.VISIBLE);
    }

    public void resume() {
        // A resume without an earlier pause does nothing and causes no rebind.
        if (mPaused) {
            mPaused = false;
            // Loads the icons skipped while paused.
            mAdapter.notifyDataSetChanged();
        }
    }

    public void stop() {
        pause();
    }

    public void fullScreenADdisplayedForActionID() {
        pause();
    }

    public void fullScreenADclosedForActionID() {
        resume();
    }

    /**
     * Cancels the icon loads of this strip only; the image loader keeps serving other screens.
     */
    private void pause() {
        mPaused = true;
        // Binds start icon loads only on an initialised loader, so without one there is nothing to
        // cancel.
        if (ImageLoader.getInstance().isInited()) {
            // Only attached children are walked. Item views held in the recycler's cache are not
            // children and keep any load they have.
            for (int i = 0; i < getChildCount(); i++) {
                // The cast throws ClassCastException if a custom layout's nativeAdIcon is not an
                // ImageView.
                ImageView icon = (ImageView) getChildAt(i).findViewById(R.id.nativeAdIcon);
                if (icon != null)
                    ImageLoader.getInstance().cancelDisplayTask(icon);
            }
        }
    }

    private void openLink(CMSAd ad) {
        // A tap on an ad with a null or empty link does nothing.
        if (ad.getLink() == null || ad.getLink().equals(""))
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof android.app.Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can open the link, the tap only prints the error.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // mItemLayout is read when a holder is created. Holders that already exist keep their
            // old layout after setup changes it.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CMSAd ad = mAds.get(position);

            // With mItemBackground 0 the background is left untouched, so a reused holder keeps
            // what it had.
            if (mItemBackground != 0)
                holder.itemView.setBackgroundResource(mItemBackground);
            int paddingH = (int) (getHeight() * mPaddingHorizontal);
            int paddingV = (int) (getHeight() * mPaddingVertical);
            holder.itemView.setPadding(paddingH, paddingV, paddingH, paddingV);

            if (holder.name != null) {
                holder.name.setVisibility(mShowName ? View.VISIBLE : View.GONE);
                holder.name.setText(ad.getName());
                // The pressed state is listed first because a ColorStateList takes the first state
                // set that matches. The empty set matches every state, so it supplies the normal
                // colour.
                holder.name.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                        new int[]{mTextColorPressed, mTextColor}));
            }

            if (holder.icon != null) {
                holder.icon.setVisibility(mShowIcon ? View.VISIBLE : View.GONE);
                // Resetting the image before any load keeps a reused holder from showing the
                // previous ad's icon.
                if (mPlaceholder != 0)
                    holder.icon.setImageResource(mPlaceholder);
                else
                    holder.icon.setImageDrawable(null);
                // The loader is started by the application.
                if (mShowIcon && !mPaused && ImageLoader.getInstance().isInited()) {
                    // While paused, or with the icon hidden, the item keeps the placeholder or
                    // empty image until a later rebind.
                    ImageLoader.getInstance().displayImage(ad.getIconUrl(), holder.icon, mOptions);
                }
            }

            // A new listener on each bind captures this position's ad, so a reused holder opens
            // the ad it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(ad);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mAds.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            ViewHolder(View itemView) {
                super(itemView);
                // Either view may be absent from a custom item layout. Binding then skips that
                // part, because both are null-checked.
                icon = itemView.findViewById(R.id.nativeAdIcon);
                name = itemView.findViewById(R.id.nativeAdName);
            }
        }
    }
}
