/*
 * Fills an editor dialog's grid with square thumbnails and shows a check image on the item that
 * matches the current selection held in TelmeLix static fields. The constructor sizes each cell
 * from the screen width and CustomDialog.numOfColumns. Every view holder shares the two
 * layout-param objects it builds, so when checkLayoutParams resizes them during a bind, the change
 * reaches each cell. onBindViewHolder picks one of three paths per item: a solid colour cut to the
 * thumb mask, a prebuilt bitmap taken from bitmapArray by position, or a drawable resource loaded
 * through ImageLoader and masked in its callback. Clicks go back to the CustomDialogInterface
 * listener with the item and its position.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telmeLix.EditorActivity;
import com.telmeLix.R;
import com.telmeLix.customComponents.CustomDialog;
import com.telmeLix.customComponents.CustomGridInfo;
import com.telmeLix.helpers.appHelpers.Resources;
import com.telmeLix.helpers.appHelpers.TelmeLix;

import java.util.ArrayList;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ViewHolder> {
    /**
     * Items shown in the grid; callers fill this list directly, and its size is the item count.
     */
    public ArrayList<CustomGridInfo> data = new ArrayList<>();
    /**
     * Position of the checked FILTER item; -1 matches no position, so no filter shows a check.
     */
    public int filterPosition = -1;
    /**
     * Type of the dialog this adapter is used for
     */
    public int myType;
    /**
     * For FRAME2 dialogs, chooses the colour-swatch layout in onCreateViewHolder and the
     * colour-versus-texture check rule in onBindViewHolder.
     */
    public boolean isPalleteSelected;
    /**
     * Scratch bitmaps reused by each bind and load callback; each is recycled and set to null once
     * its copy has been handed to the ImageView.
     */
    Bitmap mask, image, pomBM;
    Context mContext;
    CustomDialogInterface myInstance;
    private LayoutInflater mInflater;
    /**
     * Thumbnails for FILTER, FRAME and FRAME2 items, indexed by the same position as data, so it
     * must hold an entry for every such position that gets bound.
     */
    public ArrayList<Bitmap> bitmapArray;
    int widthPixels;
    private int width;
    FrameLayout.LayoutParams params;
    RelativeLayout.LayoutParams paramsRelative;

    public DialogAdapter(Context c, int type, boolean isPalleteSelected, CustomDialogInterface listener) {
        mContext = c;
        myInstance = listener;
        this.myType = type;
        this.isPalleteSelected = isPalleteSelected;
        mInflater = LayoutInflater.from(mContext);
        bitmapArray = new ArrayList<>();
        widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
        // Cell side is 92% of one column's share of the screen, e.g. 1080 px across 4 columns
        // gives 270 * 0.92 = 248 px.
        width = (int) (widthPixels / CustomDialog.numOfColumns * 0.92f);

        // These two objects are assigned to every view holder rather than copied, so resizing them
        // resizes all cells at once.
        params = new FrameLayout.LayoutParams(
                width,
                width);
        paramsRelative = new RelativeLayout.LayoutParams(
                width,
                width);
        // Centres the thumbnail and the check image inside the square cell.
        paramsRelative.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Recycles every stored thumbnail and empties the list; bitmaps still referenced by visible
     * cells become unusable, and later binds of those positions fall back to the placeholder only
     * if the list is refilled with nulls or recycled entries.
     */
    public void clearBitmapArray() {
        if (bitmapArray != null) {
            for (int i = 0; i < bitmapArray.size(); i++) {
                if (bitmapArray.get(i) != null) {
                    bitmapArray.get(i).recycle();
                }
            }
            bitmapArray.clear();
        }
    }

    /**
     * The layout depends only on myType and isPalleteSelected, not on viewType, so all cells of
     * one adapter use the same layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the layout
        if (myType == TelmeLix.COLOR || myType == TelmeLix.BACKGROUND || myType == TelmeLix.DRAW_COLOR || (myType == TelmeLix.FRAME2 && isPalleteSelected)) {
            return new ViewHolder(mInflater.inflate(R.layout.item_dialog_text_color, parent, false));
        } else {
            return new ViewHolder(mInflater.inflate(R.layout.item_dialog, parent, false));
        }
    }

    /**
     * Recomputes the cell side in case numOfColumns changed since construction; when it differs,
     * it updates the shared params, applies them to the root and gives every child the centred
     * square params. The view must be a ViewGroup.
     */
    private void checkLayoutParams(View view) {
        int newWidth = (int) (widthPixels / CustomDialog.numOfColumns * 0.92f);

        if (newWidth != view.getLayoutParams().width) {
            width = newWidth;
            params.width = width;
            params.height = width;
            paramsRelative.width = width;
            paramsRelative.height = width;
            view.setLayoutParams(params);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ((ViewGroup) view).getChildAt(i).setLayoutParams(paramsRelative);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Holders are recycled, so the image is reset to the placeholder and the check hidden
        // before this item's state is applied.
        checkLayoutParams(holder.root);
        holder.imgQueue
                .setImageResource(mContext.getResources()
                        .getIdentifier("no_picture", "drawable", mContext.getPackageName()));

        holder.imgCheckDialog.setVisibility(View.INVISIBLE);

        // Colour items: the mask is drawn first, then the solid colour with SRC_IN, which keeps
        // colour only where the mask is opaque, giving a swatch in the thumb's shape.
        if (data.get(position).type == TelmeLix.COLOR) {
            mask = Resources.decodeSampledBitmapFromResource(mContext.getResources(), mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()), width, width);

            image = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);

            image.eraseColor(data.get(position).color);
            pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(pomBM);
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            p.setDither(false);
            Matrix matrix = new Matrix();
            c.drawBitmap(mask, matrix, p);

            Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            p.setXfermode(srcIn);
            c.drawBitmap(image.copy(image.getConfig(), true), matrix, p);

            // A copy is set because pomBM is recycled a few lines below; setting pomBM itself
            // would leave the view holding a recycled bitmap.
            holder.imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));

            // The collage editor's FRAME2 dialog checks its colour while no pattern was chosen
            // last; the eraser's FRAME2 dialog checks none.
            if (myType == TelmeLix.BACKGROUND || (myType == TelmeLix.FRAME2 && mContext instanceof EditorActivity && !TelmeLix.IS_COLLAGE_TEXTURE_SELECT)) {
                // The zero test means a colour whose int value is 0 (fully transparent) is never
                // shown as checked.
                if (TelmeLix.CURRENT_BACKGROUND != 0 && TelmeLix.CURRENT_BACKGROUND == data.get(position).color) {
                    holder.imgCheckDialog.setVisibility(View.VISIBLE);
                }
            } else if (myType == TelmeLix.DRAW_COLOR) {
                if (TelmeLix.SELECTED_DRAW_COLOR != 0 && TelmeLix.SELECTED_DRAW_COLOR == data.get(position).color) {
                    holder.imgCheckDialog.setVisibility(View.VISIBLE);
                }

            }

            if (mask != null) {
                mask.recycle();
                mask = null;
            }
            if (pomBM != null) {
                pomBM.recycle();
                pomBM = null;
            }

            image.recycle();
            image = null;

        } else if (data.get(position).type == TelmeLix.FILTER || data.get(position).type == TelmeLix.FRAME || myType == TelmeLix.FRAME2) {
            // A missing or recycled bitmap, for example after clearBitmapArray, shows the
            // placeholder; the position must still exist in bitmapArray or get() throws.
            if (bitmapArray.get(position) == null || bitmapArray.get(position).isRecycled()) {
                holder.imgQueue
                        .setImageResource(mContext.getResources()
                                .getIdentifier("no_picture", "drawable", mContext.getPackageName()));
            } else {
                holder.imgQueue.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgQueue.setImageDrawable(null);
                holder.imgQueue.setImageBitmap(bitmapArray.get(position));

                if (data.get(position).type == TelmeLix.FILTER) {
                    if (filterPosition == position) {
                        holder.imgCheckDialog.setVisibility(View.VISIBLE);
                    }
                } else if (data.get(position).type == TelmeLix.FRAME) {
                    if (TelmeLix.CURRENT_FRAME_RESOURCE == data.get(position).resource) {
                        holder.imgCheckDialog.setVisibility(View.VISIBLE);
                    } else if (position == 0 && TelmeLix.CURRENT_FRAME_RESOURCE == -1) {
                        holder.imgCheckDialog.setVisibility(View.VISIBLE);
                    }
                } else if (data.get(position).type == TelmeLix.FRAME2 && mContext instanceof EditorActivity) {
                    // Palette mode checks by color and texture mode by resource, in the collage
                    // editor's dialog only. IS_COLLAGE_TEXTURE_SELECT must match the mode for a
                    // check to appear.
                    if (isPalleteSelected) {
                        if (!TelmeLix.IS_COLLAGE_TEXTURE_SELECT && data.get(position).color == TelmeLix.CURRENT_BACKGROUND) {
                            holder.imgCheckDialog.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (TelmeLix.IS_COLLAGE_TEXTURE_SELECT && data.get(position).resource == TelmeLix.CURRENT_COLLAGE_TEXTURE) {
                            holder.imgCheckDialog.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } else {
            // Other item types load the drawable resource by id through ImageLoader; the thumbnail
            // is composed only when loading completes, so the placeholder set above shows until
            // then.
            ImageLoader.getInstance().displayImage(Uri.parse("drawable://" + data.get(position).resource).toString(), holder.imgQueue, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    holder.imgQueue
                            .setImageResource(mContext.getResources()
                                    .getIdentifier("no_picture", "drawable", mContext.getPackageName()));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The callback runs after this bind has returned, so it reuses the shared mask
                    // and pomBM fields rather than locals.
                    mask = Resources.decodeSampledBitmapFromResource(
                            mContext.getResources(),
                            mContext.getResources().getIdentifier("thumb_mask", "drawable", mContext.getPackageName()),
                            width, width);
                    pomBM = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_4444);
                    Canvas c = new Canvas(pomBM);
                    c.drawColor(Color.TRANSPARENT);
                    Paint p = new Paint();
                    p.setAntiAlias(true);
                    p.setFilterBitmap(true);
                    p.setDither(true);
                    Matrix matrix = new Matrix();
                    // ADD and EDIT items skip the mask, and below their image is drawn without
                    // SRC_IN, so stickers keep their own outline.
                    if (myType != TelmeLix.ADD && myType != TelmeLix.EDIT) {
                        c.drawBitmap(mask, matrix, new Paint(Paint.DITHER_FLAG));
                    }

                    Matrix imageMatrix = new Matrix();
                    if (loadedImage != null) {

                        // Both factors divide by the longer image side so the whole image fits
                        // inside the mask. E.g. mask 248x248 and image 500x250: scale 0.496 gives
                        // 248x124.
                        float sW = (float) mask.getWidth() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
                        float sH = (float) mask.getHeight() / Math.max(loadedImage.getWidth(), loadedImage.getHeight());
                        imageMatrix.postScale(sW, sH);

                        // Centres along the shorter side only: for the 500x250 example x is 0 and
                        // y is 124 - 125 * 0.496 = 62. A square image gets both offsets, each
                        // about 0.
                        imageMatrix.postTranslate(loadedImage.getWidth() > loadedImage.getHeight() ? 0 : mask.getWidth() / 2 - ((loadedImage.getWidth() / 2) * sW), loadedImage.getWidth() < loadedImage.getHeight() ? 0 : mask.getHeight() / 2 - ((loadedImage.getHeight() / 2) * sH));

                        Xfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

                        p.setXfermode(srcIn);
                        if (myType != TelmeLix.ADD && myType != TelmeLix.EDIT) {
                            c.drawBitmap(loadedImage, imageMatrix, p);

                        } else {
                            c.drawBitmap(loadedImage, imageMatrix, new Paint(Paint.DITHER_FLAG));
                        }

                        // Copied before pomBM is recycled on the next line, for the same reason as
                        // in the colour path.
                        holder.imgQueue.setImageBitmap(pomBM.copy(pomBM.getConfig(), true));
                        pomBM.recycle();
                        pomBM = null;

                    }

                    // The loaded bitmap and mask are recycled once drawn into the thumbnail.
                    if (loadedImage != null) {
                        loadedImage.recycle();
                    }
                    if (mask != null) {
                        mask.recycle();
                        mask = null;
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }

        // The tag stores the position at bind time; the click handler reads it back to find both
        // the item and the index it reports.
        holder.imgQueue.setTag(position);
        holder.imgQueue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The boolean returned by the listener is not used here.
                myInstance.onClick(data.get((Integer) v.getTag()), (Integer) v.getTag());
            }
        });

        // Type-specific checks against the current selection; they run after the image paths, so a
        // check set above stays visible.
        if (data.get(position).type == TelmeLix.EDIT) {
            if (TelmeLix.CURRENT_STICKER.equals(data.get(position).resourceName)) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.ASPECT) {
            if (TelmeLix.CURRENT_ASPECT.equals(data.get(position).value)) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.BLENDER_CHOSE) {
            if (TelmeLix.CURRENT_BLENDER.equals(data.get(position).resourceName)) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.MIRROR_CHOSE) {
            if (TelmeLix.CURRENT_MIRROR == data.get(position).redniBroj) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.PIP_CHOSE) {
            if (TelmeLix.CURRENT_PIP == data.get(position).redniBroj) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.BRUSH || data.get(position).type == TelmeLix.SPLASH_DRAW) {
            // value is parsed as a float on every bind, so a non-numeric value throws
            // NumberFormatException here.
            if (TelmeLix.CURRENT_BRUSH_STROKE == Float.valueOf(data.get(position).value)) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        } else if (data.get(position).type == TelmeLix.ERASE || data.get(position).type == TelmeLix.SPLASH_ERASE) {
            if (TelmeLix.CURRENT_ERASE_STROKE == Float.valueOf(data.get(position).value)) {
                holder.imgCheckDialog.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Inner, not static, because the constructor applies the adapter's shared params; the item
     * layout's root must be a RelativeLayout containing imgQueue and imgCheckDialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private ImageView imgQueue;
        private ImageView imgCheckDialog;

        public ViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            imgQueue = itemView.findViewById(R.id.imgQueue);
            imgCheckDialog = itemView.findViewById(R.id.imgCheckDialog);

            root.setLayoutParams(params);
            imgQueue.setLayoutParams(paramsRelative);
            imgCheckDialog.setLayoutParams(paramsRelative);
        }
    }

    public interface CustomDialogInterface {
        /**
         * In order to get index of the item that is clicked
         *
         * @param data       - data
         * @param tagInteger - index of the data
         */
        boolean onClick(CustomGridInfo data, int tagInteger);
    }
}
