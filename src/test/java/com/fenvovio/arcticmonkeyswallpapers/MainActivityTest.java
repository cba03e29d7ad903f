/*
 * Tests of MainActivity's menu. Each item must put its fragment in R.id.Contenedor. After recreate
 * there must be only the restored fragment, with no second F_Wallpappers added by onCreate. The
 * test also checks the about screen's text. mostrado and abrir are shared with the other test
 * classes.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_AcercaDe;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Configuracion;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Favoritos;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Wallpappers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends Plataforma {

    static Fragment mostrado(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.Contenedor);
    }

    static void abrir(MainActivity main, int item) {
        // clickMenuItem goes through the activity's menu handling. The looper is idled so the
        // asynchronous fragment commit is applied before anyone looks at the container.
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void abreCadaFragmentoYRecreateGuardaUnaCopia() {
        iniciarSesion("cuenta-1");
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controlador.get();
        assertEquals(F_Wallpappers.class, mostrado(main).getClass());

        // items and fragmentos are parallel arrays: clicking items[i] must show fragmentos[i]. The
        // loop ends on Wallpapers to come back to the start screen.
        int[] items = {R.id.Favoritos, R.id.Configuracion, R.id.AcercaDe, R.id.Wallpapers};
        Class<?>[] fragmentos = {F_Favoritos.class, F_Configuracion.class, F_AcercaDe.class, F_Wallpappers.class};
        for (int i = 0; i < items.length; i++) {
            abrir(main, items[i]);
            assertEquals(fragmentos[i], mostrado(main).getClass());
        }

        abrir(main, R.id.Favoritos);
        controlador.recreate();
        // There is exactly one fragment because onCreate skips adding F_Wallpappers when
        // savedInstanceState is not null.
        assertEquals(1, controlador.get().getSupportFragmentManager().getFragments().size());
        assertEquals(F_Favoritos.class, mostrado(controlador.get()).getClass());
    }

    @Test
    public void acercaDeMuestraSuTexto() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        abrir(main, R.id.AcercaDe);
        // The fragment's root view is expected to be the TextView itself.
        TextView acercaDe = (TextView) mostrado(main).getView();
        assertEquals(texto(R.string.AcercaDeTXT), acercaDe.getText().toString());
    }
}
