/*
 * Tests of the settings fragment, reached through MainActivity's menu. They cover emptying the
 * cache directory, the recursive static deleteDir helper, and signing out. Signing out must clear
 * the Firebase user, start Login_google and finish MainActivity, and the login must then stay
 * open.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvovio.arcticmonkeyswallpapers.Fragmentos.F_Configuracion;
import com.fenvovio.arcticmonkeyswallpapers.Login.Login_google;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class F_ConfiguracionTest extends Plataforma {

    private static MainActivity configuracion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.abrir(main, R.id.Configuracion);
        return main;
    }

    @Test
    public void borrarCacheVaciaLaCarpeta() throws Exception {
        MainActivity main = configuracion();
        File carpeta = new File(main.getCacheDir(), "images/viejas");
        carpeta.mkdirs();
        // The file sits two levels down, so clearing the cache has to recurse.
        Files.write(new File(carpeta, "a.png").toPath(), new byte[] {1});

        main.findViewById(R.id.BorrarCache).performClick();
        // The cache directory may be deleted along with its contents. A missing directory counts
        // as empty.
        assertArrayEquals(new String[0], main.getCacheDir().exists() ? main.getCacheDir().list() : new String[0]);
        assertEquals(texto(R.string.CacheBorrado), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteDirBorraLosHijosAntesQueLaCarpetaYNoBorraLoQueNoExiste() throws Exception {
        File raiz = Files.createTempDirectory("cache").toFile();
        new File(raiz, "a/b").mkdirs();
        Files.write(new File(raiz, "a/b/c").toPath(), new byte[] {1});

        // deleteDir returns true for a tree it removed completely, and false for a path that no
        // longer exists or for null.
        assertTrue(F_Configuracion.deleteDir(raiz));
        assertFalse(raiz.exists());
        assertFalse(F_Configuracion.deleteDir(raiz));
        assertFalse(F_Configuracion.deleteDir(null));
    }

    @Test
    public void salirCierraLaSesionYVuelveAlLogin() {
        iniciarSesion("cuenta-1");
        MainActivity main = configuracion();
        main.findViewById(R.id.SalirDeApp).performClick();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Login_google.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // With no user left, a new Login_google does not forward to MainActivity and stays open.
        Login_google login = Robolectric.buildActivity(Login_google.class).setup().get();
        assertFalse(login.isFinishing());
    }
}
