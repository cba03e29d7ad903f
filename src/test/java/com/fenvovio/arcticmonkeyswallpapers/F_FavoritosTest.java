/*
 * Tests of the favorites screen inside MainActivity. The list shows only the signed-in user's
 * entries under "Mis usuarios/<uid>/Favoritos" in two columns. A tap opens the detail without
 * raising the stored view count. After the user switches away, the old list stops following the
 * database. Without a user, the screen shows a toast and starts MainActivity.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class F_FavoritosTest extends Plataforma {

    @Test
    public void muestraLosFavoritosYTocarUnoNoCambiaLaCuenta() throws Exception {
        String uid = iniciarSesion("cuenta-1");
        ref("Mis usuarios/" + uid + "/Favoritos/A").setValue(imagen("A", 7));
        // Another user's favorite, which must not appear. That is why the count below is 1.
        ref("Mis usuarios/otro/Favoritos/B").setValue(imagen("B", 2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.abrir(main, R.id.Favoritos);

        RecyclerView lista = F_WallpappersTest.lista(main);
        F_WallpappersTest.fila(lista, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) lista.getLayoutManager()).getSpanCount());
        F_WallpappersTest.assertDetalle("A", "7");
        // Unlike a tap in the main grid, this tap leaves the stored vistas at 7.
        assertEquals(7L, ((Map<?, ?>) leer("Mis usuarios/" + uid + "/Favoritos/A")).get("vistas"));

        MainActivityTest.abrir(main, R.id.Wallpapers);
        ref("Mis usuarios/" + uid + "/Favoritos/B").setValue(imagen("B", 2));
        shadowOf(Looper.getMainLooper()).idle();
        // A favorite written after leaving the screen does not reach the old adapter, and its
        // count is 0.
        assertEquals(0, lista.getAdapter().getItemCount());
    }

    @Test
    public void sinUsuarioVuelveAMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This clears the activity started during setup, so the next started activity is the one
        // opening Favoritos caused.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivityTest.abrir(main, R.id.Favoritos);
        assertEquals(texto(R.string.SesionNoIniciada), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
