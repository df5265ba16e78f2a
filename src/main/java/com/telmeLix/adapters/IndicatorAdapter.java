/*
 * Bitmaps are shown in a RecyclerView row, and a tapped item passes its adapter position to the
 * listener set by setMyInstance. Binding and counting read only the public bitmaps field, which
 * starts as a copy of the constructor's list. Code that changes or swaps that field must call a
 * notify method so the row follows it.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmeLix.R;

import java.util.ArrayList;

/**
 * Strip of the collage slots. It shows its own copy of the list, so an entry can be swapped here
 * without changing the caller's list.
 */
public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder> {

    public Context mContext;
    private LayoutInflater mInflater;
    public ArrayList<Bitmap> bitmaps;

    public interface IndicatorInterface {
        public void onIndicatorItemClick(int position);
    }

    private IndicatorInterface myInstance;

    public void setMyInstance(IndicatorInterface myInstance) {
        this.myInstance = myInstance;
    }

    public IndicatorAdapter(Context context, ArrayList<Bitmap> bitmaps) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The copy holds the same Bitmap objects as the caller's list, so one the caller recycles
        // is shown as empty here. Passing a null list throws NullPointerException.
        this.bitmaps = new ArrayList<>(bitmaps);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Bitmap bitmap = bitmaps.get(position);
        // A recycled bitmap can not be drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            holder.indicatorImage.setImageBitmap(bitmap);
        } else {
            // Clearing the drawable keeps a reused holder from showing the previous item's bitmap.
            holder.indicatorImage.setImageDrawable(null);
        }

        holder.indicatorImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position, since items may have moved since binding.
                int position = holder.getAdapterPosition();
                // NO_POSITION means the holder no longer has a place in the adapter, for example
                // because its item was just removed. Such taps are dropped.
                if (myInstance != null && position != RecyclerView.NO_POSITION) {
                    myInstance.onIndicatorItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // bitmaps is public and may be set to null from outside; the row then shows no items.
        return bitmaps == null ? 0 : bitmaps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView indicatorImage;

        public ViewHolder(View itemView) {
            super(itemView);

            indicatorImage = itemView.findViewById(R.id.indicatorImage);
        }
    }
}
