/*
 * Hosts the app's screens in the R.id.Contenedor container. It shows F_Wallpappers on first
 * creation and puts a new fragment in place each time one of the four menu items is chosen. Every
 * swap is a replace without a back-stack entry, so Back never steps through earlier fragments.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_AcercaDe;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Configuracion;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Favoritos;
import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Wallpappers;

/**
 * Host of the four fragments, F_Wallpappers first; the options menu opens each of them.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // After recreate() the fragment manager restores the fragment that was shown.
        if (savedInstanceState == null) {
            MostrarFragmento(new F_Wallpappers());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each branch builds a new fragment, so choosing the item already shown still starts that
        // screen afresh.
        int id = item.getItemId();
        if (id == R.id.Wallpapers) {
            MostrarFragmento(new F_Wallpappers());
        } else if (id == R.id.Favoritos) {
            MostrarFragmento(new F_Favoritos());
        } else if (id == R.id.Configuracion) {
            MostrarFragmento(new F_Configuracion());
        } else if (id == R.id.AcercaDe) {
            MostrarFragmento(new F_AcercaDe());
        } else {
            // Unmatched items get the default result. This lets other handlers, such as menu items
            // a fragment adds, receive the click.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void MostrarFragmento(Fragment fragment) {
        // replace removes whatever the container holds, so one fragment is shown at a time. commit
        // is applied later on the main thread, not during this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.Contenedor, fragment).commit();
    }
}
