/*
 * Shows a fixed number of start-screen tiles, each a drawable looked up by name, and reports taps
 * through an optional listener. Each entry of elementsInfo pairs a drawable name (first) with an
 * integer tag (second). getItemCount returns numOfElements, not the list size, so elementsInfo
 * must hold at least that many entries. The tag, not the position, is passed to the listener, and
 * taps are ignored until setMyListener supplies one.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmeLix.R;

import java.util.ArrayList;

public class NewStartAdapter extends RecyclerView.Adapter<NewStartAdapter.ViewHolder> {

    public Context mContext;
    private LayoutInflater mInflater;
    int numOfElements;
    ArrayList<Pair<String, Integer>> elementsInfo;

    public interface NewStartAdapterListener {
        public void onClick(int tag);
    }

    private NewStartAdapterListener myListener;

    /**
     * Can be called after binding, since each click reads the field at the time it happens.
     */
    public void setMyListener(NewStartAdapterListener myListener) {
        this.myListener = myListener;
    }

    public NewStartAdapter(Context context, int numOfElements, ArrayList<Pair<String, Integer>> elementsInfo) {
        mContext = context;
        this.numOfElements = numOfElements;
        mInflater = LayoutInflater.from(mContext);
        this.elementsInfo = elementsInfo;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_new_start_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The drawable is resolved at runtime from the name in first within this app's package.
        holder.itemLogo
                .setImageResource(mContext.getResources()
                        .getIdentifier(elementsInfo.get(position).first, "drawable", mContext.getPackageName()));

        // The tag carries the entry's integer, which the click handler unboxes and forwards.
        holder.itemLogo.setTag(elementsInfo.get(position).second);

        holder.itemLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    myListener.onClick((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Independent of elementsInfo.size(); a larger count makes get(position) throw during
        // binding.
        return numOfElements;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemLogo;

        public ViewHolder(View itemView) {
            super(itemView);

            itemLogo = itemView.findViewById(R.id.itemLogo);
        }
    }
}
