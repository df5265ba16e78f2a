/*
 * Drawable ids from the list become images in a RecyclerView grid, and a tapped image reports its
 * id to the listener given to setMyListener. The id travels with the view and not with a position:
 * onBindViewHolder stores it as the ImageView's tag, and the click handler reads the tag back. A
 * reused holder therefore reports the id of its latest binding.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmeLix.R;

import java.util.ArrayList;

/**
 * Grid of the collage masks. Each item is a drawable id, which is also the value reported on
 * click.
 */
public class ChoseCollageAdapter extends RecyclerView.Adapter<ChoseCollageAdapter.ViewHolder> {

    public Context mContext;
    private LayoutInflater mInflater;
    ArrayList<Integer> resources;

    public interface ChooseCollageAdapterListener {
        public void onClick(int tag);
    }

    private ChooseCollageAdapterListener myListener;

    public void setMyListener(ChooseCollageAdapterListener myListener) {
        this.myListener = myListener;
    }

    /**
     * The list is kept by reference, not copied, so the caller's later changes to it show after a
     * notify call. A null list gives an empty grid, because getItemCount returns 0.
     */
    public ChoseCollageAdapter(Context context, ArrayList<Integer> resources) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.resources = resources;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_new_start_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.itemLogo.setImageResource(resources.get(position));
        // The id is stored as a boxed Integer, and the click handler casts the tag back to
        // Integer. Anything else put in this tag would throw ClassCastException on click.
        holder.itemLogo.setTag(resources.get(position));

        holder.itemLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setMyListener is called are ignored.
                if (myListener != null) {
                    myListener.onClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return resources == null ? 0 : resources.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemLogo;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLogo = itemView.findViewById(R.id.itemLogo);
        }
    }
}
