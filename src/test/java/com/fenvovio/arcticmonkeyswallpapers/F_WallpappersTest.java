/*
 * Tests of the main wallpaper grid fed from "Imagenes". It shows each image in two columns, and a
 * tap adds one view to the stored count and opens the detail. The sort dialog switches to three
 * columns and saves the choice in preferences, or to a most-viewed list. lista, fila, id and
 * assertDetalle are shared with the other test classes.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvovio.arcticmonkeyswallpapers.Detalle_Imagen.Detalle_Imagen;
import com.fenvovio.arcticmonkeyswallpapers.Imagenes.Imagen;
import com.firebase.ui.database.FirebaseRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class F_WallpappersTest extends Plataforma {

    static RecyclerView lista(MainActivity main) {
        return main.findViewById(R.id.recyclerViewImagenes);
    }

    static View fila(RecyclerView lista, int posicion) throws InterruptedException {
        // Holders exist only after the adapter has data and layout has run, so fila waits for the
        // row before returning its view.
        esperar(() -> lista.findViewHolderForAdapterPosition(posicion) != null);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    static String id(RecyclerView lista, int posicion) {
        // id reads the Imagen from the adapter's items rather than from a view. Order can then be
        // checked for rows that are not on screen.
        return ((FirebaseRecyclerAdapter<Imagen, ?>) lista.getAdapter()).getItem(posicion).getId();
    }

    @Test
    public void listaCadaImagenEnDosColumnas() throws Exception {
        ref("Imagenes/a").setValue(imagen("A", 3));
        ref("Imagenes/b").setValue(imagen("B", 4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView lista = lista(main);

        View fila = fila(lista, 1);
        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) lista.getLayoutManager()).getSpanCount());
        assertEquals("B", ((TextView) fila.findViewById(R.id.IdImagen)).getText().toString());
        assertEquals("4", ((TextView) fila.findViewById(R.id.VistasImagen)).getText().toString());
        // The image loads asynchronously, so the test waits for a drawable instead of checking it
        // at once.
        esperar(() -> ((ImageView) fila.findViewById(R.id.ImagenImagen)).getDrawable() != null);
    }

    @Test
    public void tocarUnaImagenSumaUnaVistaYAbreElDetalle() throws Exception {
        ref("Imagenes/a").setValue(imagen("A", 7));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View fila = fila(lista(main), 0);
        // Views stored while the row still shows 7 are kept: the tap counts on the stored value.
        ref("Imagenes/a/vistas").setValue(20);
        fila.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored 20 plus the tap's one view gives 21.
        assertEquals(21L, ((Map<?, ?>) leer("Imagenes/a")).get("vistas"));
        // The detail gets the count the row showed, "7", not the updated stored value.
        assertDetalle("A", "7");
    }

    static void assertDetalle(String id, String vistas) {
        Intent detalle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Detalle_Imagen.class.getName(), detalle.getComponent().getClassName());
        assertEquals(id, detalle.getStringExtra("Id"));
        assertEquals(IMAGEN, detalle.getStringExtra("Imagen"));
        assertEquals(vistas, detalle.getStringExtra("Vistas"));
    }

    private static void ordenar(ActivityController<MainActivity> controlador, int boton) {
        shadowOf(controlador.get()).clickMenuItem(R.id.Ordenar_imagenes);
        ShadowDialog.getLatestDialog().findViewById(boton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordenarGuardaLaEleccionYMasVistosPoneArribaElMasVisto() throws Exception {
        ref("Imagenes/a").setValue(imagen("A", 5));
        ref("Imagenes/b").setValue(imagen("B", 9));
        ref("Imagenes/c").setValue(imagen("C", 1));
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();

        // The two-column adapter is kept to show that it empties, with count 0, once the layout
        // changes.
        RecyclerView.Adapter<?> dosColumnas = lista(controlador.get()).getAdapter();
        ordenar(controlador, R.id.Tres_columnas);
        assertEquals(0, dosColumnas.getItemCount());
        assertEquals(3, ((GridLayoutManager) lista(controlador.get()).getLayoutManager()).getSpanCount());
        // The choice is saved as "Tres" under key "Listar" in the "CAA" preferences.
        assertEquals("Tres", RuntimeEnvironment.getApplication()
                .getSharedPreferences("CAA", Context.MODE_PRIVATE).getString("Listar", null));

        ordenar(controlador, R.id.Mas_vistos);
        RecyclerView lista = lista(controlador.get());
        LinearLayoutManager layout = (LinearLayoutManager) lista.getLayoutManager();
        assertFalse(layout instanceof GridLayoutManager);
        // Adapter order is ascending by vistas: C(1), A(5), B(9) gives "CAB". The reversed layout
        // then draws B, the most viewed, at the top.
        assertTrue(layout.getReverseLayout());
        fila(lista, 2);
        assertEquals("CAB", id(lista, 0) + id(lista, 1) + id(lista, 2));

        ref("Imagenes/c/vistas").setValue(20);
        esperar(() -> id(lista, 2).equals("C"));
        // With C at 20, the ascending order becomes A(5), B(9), C(20), so C moves to the last
        // adapter position.
        assertEquals("ABC", id(lista, 0) + id(lista, 1) + id(lista, 2));

        View primera = fila(lista, 0);
        ref("Imagenes/a/vistas").setValue(30);
        primera.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31L, ((Map<?, ?>) leer("Imagenes/a")).get("vistas"));
        // Position 0 is A, the least viewed. Its stored 30 becomes 31, while the detail gets the
        // "5" the row showed.
        assertDetalle("A", "5");
    }
}
