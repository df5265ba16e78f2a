package me.crosswall.photo.pick.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.HashSet;

import me.crosswall.photo.pick.PickConfig;

/**
 * Stand-in for the photo picker library's grid adapter (the app maker's own build of the library
 * cannot be had, so the picker is rewritten from the app's calls). The cells are the custom tiles
 * first, then the native ads, then the photos. A cell is inflated from the item layout given to
 * CustomPickPhotoView.setup(); its parts are found by tag, so the library needs no R of its own:
 * "thumb" (ImageView, the picture), "selected" (ImageView, the selected mark) and "name"
 * (TextView, an ad's name). The listeners are the hosting activity.
 */
public class ThumbPhotoAdapter extends RecyclerView.Adapter<ThumbPhotoAdapter.ViewHolder> {

    public static final String TAG_THUMB = "thumb";
    public static final String TAG_SELECTED = "selected";
    public static final String TAG_NAME = "name";

    /**
     * Told about taps on photos and about select()/deselect() calls.
     */
    public interface IItemsListener {
        void itemSelected(String path);

        void itemDeselected(String path);

        void itemClick(String path);

        void itemSingleClicked(String path);

        void itemNumOverflow(String path);

        void itemMaxReached(String path);
    }

    /**
     * Told about taps on the custom tiles; position counts among the custom tiles only.
     */
    public interface ICustomComponentListener {
        void onCustomComponentClicked(int position);
    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    private int mItemLayout;
    private int mColumns;
    private boolean mSingleMode;
    private int mMaxSelected;
    private int mPlaceholderRes;
    private int mSelectedRes;
    private int mAdTextColor;

    private ArrayList<Object> mCustoms = new ArrayList<>();
    private ArrayList<CMSAd> mAds = new ArrayList<>();
    private ArrayList<String> mPhotos = new ArrayList<>();
    // Selected paths in selection order.
    private ArrayList<String> mSelected = new ArrayList<>();
    // Every holder made, so that releaseThumbnails() reaches their bitmaps.
    private HashSet<ViewHolder> mHolders = new HashSet<>();

    public ThumbPhotoAdapter(Context context, int itemLayout, int columns, String mode, int maxSelected,
                             int placeholderRes, int selectedRes, int adTextColor) {
        mContext = context;
        mItemLayout = itemLayout;
        mColumns = Math.max(1, columns);
        mSingleMode = PickConfig.MODE_SINGLE_PICK.equals(mode);
        mMaxSelected = maxSelected;
        mPlaceholderRes = placeholderRes;
        mSelectedRes = selectedRes;
        mAdTextColor = adTextColor;
    }

    /**
     * Replaces the photos; the selection keeps only the paths still present.
     */
    public void setPhotos(ArrayList<String> photos) {
        mPhotos = photos;
        mSelected.retainAll(new HashSet<>(photos));
        notifyDataSetChanged();
    }

    public void setCustomElements(ArrayList<Object> drawableIds) {
        mCustoms = new ArrayList<>(drawableIds);
        notifyDataSetChanged();
    }

    public void setNativeAds(ArrayList<CMSAd> ads) {
        mAds = new ArrayList<>(ads);
        notifyDataSetChanged();
    }

    public void setMaxSelected(int maxSelected) {
        mMaxSelected = maxSelected;
    }

    public ArrayList<String> getSelected() {
        return new ArrayList<>(mSelected);
    }

    /**
     * False when the path is not in the grid. Otherwise the path is selected (alone in single
     * mode) and the listener hears itemSelected, even when it was selected already.
     */
    public boolean select(String path) {
        if (!mPhotos.contains(path)) {
            return false;
        }
        if (!mSelected.contains(path)) {
            if (mSingleMode) {
                mSelected.clear();
            }
            mSelected.add(path);
            notifyDataSetChanged();
        }
        IItemsListener listener = findHost(IItemsListener.class);
        if (listener != null) {
            listener.itemSelected(path);
        }
        return true;
    }

    /**
     * The listener hears itemDeselected only when the path was selected.
     */
    public void deselect(String path) {
        if (mSelected.remove(path)) {
            notifyPhotoChanged(path);
            IItemsListener listener = findHost(IItemsListener.class);
            if (listener != null) {
                listener.itemDeselected(path);
            }
        }
    }

    /**
     * Clears the selection without telling the listener.
     */
    public void deselectAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Recycles the decoded thumbnails; cells bound later decode theirs again.
     */
    public void releaseThumbnails() {
        for (ViewHolder holder : mHolders) {
            // Taken off the view before it is recycled.
            holder.thumb.setImageDrawable(null);
            holder.setBitmap(null);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        return mCustoms.size() + mAds.size() + mPhotos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClicked(holder.getAdapterPosition());
            }
        });
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Square cells: the grid's width (as its layout manager has it, also while measuring) over
        // the columns, or the screen's width when the grid has none yet. Thumbnails are decoded
        // to about this size.
        RecyclerView.LayoutManager layout = mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
        int width = layout == null ? 0 : layout.getWidth() - layout.getPaddingLeft() - layout.getPaddingRight();
        if (width <= 0) {
            width = mContext.getResources().getDisplayMetrics().widthPixels;
        }
        int cellSize = Math.max(1, width / mColumns);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params.height != cellSize) {
            params.height = cellSize;
            holder.itemView.setLayoutParams(params);
        }

        holder.name.setVisibility(View.GONE);
        holder.selected.setVisibility(View.GONE);
        if (position < mCustoms.size()) {
            holder.thumb.setImageResource((Integer) mCustoms.get(position));
            holder.setBitmap(null);
            return;
        }
        position -= mCustoms.size();
        if (position < mAds.size()) {
            holder.thumb.setImageResource(mPlaceholderRes);
            holder.setBitmap(null);
            holder.name.setText(mAds.get(position).getName());
            holder.name.setTextColor(mAdTextColor);
            holder.name.setVisibility(View.VISIBLE);
            return;
        }
        String path = mPhotos.get(position - mAds.size());
        Bitmap bitmap = decodeThumbnail(path, cellSize);
        if (bitmap != null) {
            holder.thumb.setImageBitmap(bitmap);
        } else {
            holder.thumb.setImageResource(mPlaceholderRes);
        }
        holder.setBitmap(bitmap);
        if (mSelected.contains(path)) {
            holder.selected.setImageResource(mSelectedRes);
            holder.selected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A cell going back to the pool gives up its thumbnail.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        holder.thumb.setImageDrawable(null);
        holder.setBitmap(null);
    }

    private void itemClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position < mCustoms.size()) {
            ICustomComponentListener listener = findHost(ICustomComponentListener.class);
            if (listener != null) {
                listener.onCustomComponentClicked(position);
            }
            return;
        }
        position -= mCustoms.size();
        if (position < mAds.size()) {
            openAd(mAds.get(position));
            return;
        }
        String path = mPhotos.get(position - mAds.size());
        IItemsListener listener = findHost(IItemsListener.class);

        // The selection changes before the listener hears of it, so it can read it at once.
        if (mSingleMode) {
            mSelected.clear();
            mSelected.add(path);
            notifyDataSetChanged();
            if (listener != null) {
                listener.itemSingleClicked(path);
            }
        } else if (mSelected.contains(path)) {
            mSelected.remove(path);
            notifyPhotoChanged(path);
            if (listener != null) {
                listener.itemDeselected(path);
            }
        } else if (mSelected.size() >= mMaxSelected) {
            if (listener != null) {
                listener.itemNumOverflow(path);
            }
        } else {
            mSelected.add(path);
            notifyPhotoChanged(path);
            if (listener != null) {
                listener.itemSelected(path);
            }
        }
    }

    private void openAd(CMSAd ad) {
        if (ad.getLink() != null && !ad.getLink().equals("")) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyPhotoChanged(String path) {
        int index = mPhotos.indexOf(path);
        if (index >= 0) {
            notifyItemChanged(mCustoms.size() + mAds.size() + index);
        }
    }

    /**
     * The hosting activity when it implements the listener (the context is unwrapped in case the
     * grid was inflated with a themed wrapper), else null.
     */
    private <T> T findHost(Class<T> type) {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (type.isInstance(context)) {
                return type.cast(context);
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Decodes the file sampled down (powers of two) to no less than size on each side; null when
     * the file cannot be decoded.
     */
    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= size && options.outHeight / (sampleSize * 2) >= size) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageView selected;
        TextView name;
        // The thumbnail decoded for this cell, recycled when replaced or released.
        Bitmap bitmap;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewWithTag(TAG_THUMB);
            selected = (ImageView) itemView.findViewWithTag(TAG_SELECTED);
            name = (TextView) itemView.findViewWithTag(TAG_NAME);
        }

        /**
         * Keeps the cell's new thumbnail and recycles the old one; the view must already show
         * something else.
         */
        void setBitmap(Bitmap newBitmap) {
            if (bitmap != null && bitmap != newBitmap) {
                bitmap.recycle();
            }
            bitmap = newBitmap;
        }
    }
}
