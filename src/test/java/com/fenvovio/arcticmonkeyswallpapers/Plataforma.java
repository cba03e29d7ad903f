package com.fenvovio.arcticmonkeyswallpapers;

import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/** What the platform does before the app runs. */
final class Plataforma {

    /** Robolectric creates a manifest's providers only when one is first resolved; Picasso.get() needs its own. */
    static void crearProveedores() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://com.fenvovio.arcticmonkeyswallpapers.com.squareup.picasso"));
    }
}
