/*
 * Robolectric tests of the wallpaper detail screen. Each test starts the screen with the extras a
 * grid tap sends: Id, Imagen, and Vistas as a string. The tests cover showing the data, saving to
 * MediaStore with and without the storage-permission path, sharing through the FileProvider, and
 * setting the home, lock or both wallpapers. They also cover toggling a favorite under the
 * signed-in user in the database, and Back. Tests that download, share or set a wallpaper first
 * wait for Picasso, because those actions work on the bitmap already shown and answer with a
 * "waiting" toast when there is none.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.arcticmonkeyswallpapers.Detalle_Imagen.Detalle_Imagen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

public class Detalle_ImagenTest extends Plataforma {

    /** Opens the detail screen as a tap in F_Wallpappers does; waits for Picasso when there is an image. */
    private static Detalle_Imagen abrir(String imagen, String vistas) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Detalle_Imagen.class)
                .putExtra("Id", "A").putExtra("Imagen", imagen).putExtra("Vistas", vistas);
        Detalle_Imagen detalle = Robolectric.buildActivity(Detalle_Imagen.class, intent).setup().get();
        // Only IMAGEN is expected to load. A URI that cannot load never yields a BitmapDrawable,
        // and waiting on it would not end.
        if (imagen.equals(IMAGEN)) esperar(() -> ((ImageView) detalle.findViewById(R.id.ImagenDetalle)).getDrawable() instanceof BitmapDrawable);
        return detalle;
    }

    private static void tocar(Detalle_Imagen detalle, int boton) {
        detalle.findViewById(boton).performClick();
        // Idling the main looper runs the toasts and callbacks the click posted, before the
        // asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muestraLaImagenSuIdYSusVistas() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        assertEquals("A", ((TextView) detalle.findViewById(R.id.Id_imagen_detalle)).getText().toString());
        assertEquals("7", ((TextView) detalle.findViewById(R.id.Vistas_detalle)).getText().toString());
    }

    @Test
    public void descargarGuardaEnMediaStoreSinPedirElPermisoQueYaNoSeConcede() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        tocar(detalle, R.id.DescargarFB);
        // On the test's default SDK the download asks for no permission at all, so the last
        // permission request stays null.
        assertNull(shadowOf(detalle).getLastRequestedPermission());
        assertEquals(texto(R.string.ImagenDescargadaTXT), ShadowToast.getTextOfLatestToast());

        Uri imagenes = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor fila = detalle.getContentResolver().query(imagenes, null, null, null, null)) {
            assertTrue(fila.moveToFirst());
            // The saved name starts with "Imagen", then the Id extra "A" passed by abrir, then
            // "Time". The DATA column points at a file that must hold bytes.
            assertTrue(fila.getString(fila.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)).startsWith("ImagenATime"));
            assertTrue(new File(fila.getString(fila.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).length() > 0);
        }
    }

    @Test
    public void descargarEnAndroid12PidePermisoYSoloGuardaSiSeConcede() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to S_V2 (API 32), where WRITE_EXTERNAL_STORAGE still has to be asked
        // for. The finally block puts the real value back so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            responderPermiso(detalle, PackageManager.PERMISSION_DENIED);
            assertEquals(texto(R.string.PermisoDenegado), ShadowToast.getTextOfLatestToast());
            // A denial must end with the PermisoDenegado toast and no MediaStore insert.
            assertTrue(shadowOf(detalle.getContentResolver()).getInsertStatements().isEmpty());

            responderPermiso(detalle, PackageManager.PERMISSION_GRANTED);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(texto(R.string.ImagenDescargadaTXT), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(detalle.getContentResolver()).getInsertStatements().size());
        // After the grant, the image is still written through a single MediaStore insert, and no
        // app folder is created directly on external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Arctic Monkeys Wallpapers").exists());
    }

    private static void responderPermiso(Detalle_Imagen detalle, int respuesta) {
        tocar(detalle, R.id.DescargarFB);
        ShadowActivity.PermissionsRequest pedido = shadowOf(detalle).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, pedido.requestedPermissions[0]);
        // The answer is passed straight to onRequestPermissionsResult with the request code and
        // permission the activity used, as the system would deliver them.
        detalle.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[] {respuesta});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void descargarAntesDeLaImagenPideEsperar() throws Exception {
        // A file URI that does not exist, so Picasso fails and the download finds no bitmap to
        // save.
        Detalle_Imagen detalle = abrir(new File("no-existe.png").toURI().toString(), "7");
        tocar(detalle, R.id.DescargarFB);
        assertEquals(texto(R.string.EsperandoImagenTXT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compartirEnviaLaImagenPorElFileProvider() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        tocar(detalle, R.id.CompartirFB);

        // The shared copy goes to cache/images/shared_image.png. The intent's stream URI must come
        // from the app's FileProvider authority, the package name plus ".fileprovider".
        assertTrue(new File(detalle.getCacheDir(), "images/shared_image.png").length() > 0);
        Intent enviar = shadowOf(detalle).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, enviar.getAction());
        Uri uri = enviar.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenvovio.arcticmonkeyswallpapers.fileprovider", uri.getAuthority());
    }

    @Test
    public void establecerPoneElFondoDeInicioDeBloqueoOAmbos() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        int[] botones = {R.id.Pantalladeinicio, R.id.Pantalladebloqueo, R.id.Ambas};
        // Row i is the expected {home, lock} pair for botones[i]: true means that screen must have
        // a bitmap after the click.
        boolean[][] pantallas = {{true, false}, {false, true}, {true, true}};
        for (int i = 0; i < botones.length; i++) {
            // reset clears the bitmaps from the previous round, so each round's asserts only see
            // the choice just made.
            ShadowWallpaperManager.reset();
            tocar(detalle, R.id.EstablecerFB);
            ShadowDialog.getLatestDialog().findViewById(botones[i]).performClick();
            ShadowWallpaperManager fondos = shadowOf(WallpaperManager.getInstance(detalle));
            assertEquals(pantallas[i][0], fondos.getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
            assertEquals(pantallas[i][1], fondos.getBitmap(WallpaperManager.FLAG_LOCK) != null);
            assertEquals(texto(R.string.ImagenEstablecidaTXT), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void favoritoAgregaYQuitaYElBotonSigueALaBase() throws Exception {
        String uid = iniciarSesion("cuenta-1");
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        Button favorito = detalle.findViewById(R.id.FavoritoFB);
        assertEquals(texto(R.string.HacerFavorito), favorito.getText().toString());

        tocar(detalle, R.id.FavoritoFB);
        Map<?, ?> guardado = (Map<?, ?>) leer("Mis usuarios/" + uid + "/Favoritos/A");
        // Vistas arrives as the string "7" but is stored as a number. Whole numbers read back from
        // the database come out as Long, hence 7L.
        assertEquals(7L, guardado.get("vistas"));
        assertEquals(IMAGEN, guardado.get("imagen"));
        assertEquals(texto(R.string.Favorito), favorito.getText().toString());
        assertEquals(texto(R.string.AgregoFavoritos), ShadowToast.getTextOfLatestToast());

        tocar(detalle, R.id.FavoritoFB);
        assertNull(leer("Mis usuarios/" + uid + "/Favoritos/A"));
        assertEquals(texto(R.string.HacerFavorito), favorito.getText().toString());
        assertEquals(texto(R.string.EliminadoFavoritos), ShadowToast.getTextOfLatestToast());

        // A second screen for the same image is opened and destroyed, and then the favorite is
        // written. Its button keeps the not-favorite text, so a destroyed screen no longer follows
        // the database.
        ActivityController<Detalle_Imagen> cerrado = Robolectric.buildActivity(Detalle_Imagen.class, detalle.getIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        cerrado.destroy();
        ref("Mis usuarios/" + uid + "/Favoritos/A").setValue(imagen("A", 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(texto(R.string.HacerFavorito), ((Button) cerrado.get().findViewById(R.id.FavoritoFB)).getText().toString());
    }

    @Test
    public void favoritoSinUsuarioOConVistasQueNoSonNumeroNoEscribe() throws Exception {
        abrir(IMAGEN, "7");
        // Opening the screen with no signed-in user is enough to show HaOcurridoError.
        assertEquals(texto(R.string.HaOcurridoError), ShadowToast.getTextOfLatestToast());

        String uid = iniciarSesion("cuenta-1");
        // "siete" is not a number, so tapping favorite shows the waiting toast and writes nothing
        // under the user.
        tocar(abrir(IMAGEN, "siete"), R.id.FavoritoFB);
        assertEquals(texto(R.string.EsperandoImagenTXT), ShadowToast.getTextOfLatestToast());
        assertNull(leer("Mis usuarios/" + uid));
    }

    @Test
    public void sinAnunciosAtrasCierraElDetalle() throws Exception {
        Detalle_Imagen detalle = abrir(IMAGEN, "7");
        assertNotNull(detalle.findViewById(R.id.adView_detalle));
        // While the ad view is present, the test expects Back to finish the screen directly.
        detalle.onBackPressed();
        assertTrue(detalle.isFinishing());
    }
}
