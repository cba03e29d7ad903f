/*
 * Holds one wallpaper row and hands its taps to a ClickListener that the adapter sets after it
 * creates the holder. SeteoDetallesImagenes fills the id and view-count text views, then has
 * Picasso load the image into the row's ImageView.
 */
package com.fenvovio.arcticmonkeyswallpapers.Imagenes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvovio.arcticmonkeyswallpapers.R;
import com.squareup.picasso.Picasso;

/**
 * One row of row_imagen or row_imagen_favorito. Clicks and long clicks on the row go to the
 * ClickListener with the row's position in the adapter.
 */
public class ViewHolderImagen extends RecyclerView.ViewHolder {

    View mView;
    /**
     * Set through setOnClickListener. Both row listeners call it without a null check, so it must
     * be set before the row can be clicked.
     */
    private ViewHolderImagen.ClickListener mClickListener;

    public ViewHolderImagen(@NonNull View itemView) {
        super(itemView);
        mView = itemView;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getBindingAdapterPosition is the row's position in the adapter that bound this
                // holder. It is RecyclerView.NO_POSITION when the holder has no position at that
                // moment.
                mClickListener.onItemClick(view, getBindingAdapterPosition());
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mClickListener.onItemLongClick(view, getBindingAdapterPosition());
                // Returning true consumes the long click, so a plain click does not also fire when
                // the finger lifts.
                return true;
            }
        });
    }

    public void SeteoDetallesImagenes(Context context, String id, String imagen, int vistas) {
        ImageView ImagenImagen = mView.findViewById(R.id.ImagenImagen);
        TextView IdImagen = mView.findViewById(R.id.IdImagen);
        TextView VistasImagen = mView.findViewById(R.id.VistasImagen);

        IdImagen.setText(id);
        // The count goes through String.valueOf because setText(int) would read the number as a
        // string resource id.
        VistasImagen.setText(String.valueOf(vistas));
        // Picasso loads asynchronously, so the picture shows up after this method returns, and the
        // id and count are already set by then.
        Picasso.get().load(imagen).into(ImagenImagen);
    }

    public interface ClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public void setOnClickListener(ViewHolderImagen.ClickListener clickListener) {
        mClickListener = clickListener;
    }
}
