package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the platform does before the app runs, and what the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class Plataforma {

    static final String IMAGEN = new File("src/main/res/drawable/icono_favorito.png").toURI().toString();

    /** Each test is a new process: an empty database and no user. */
    @Before
    public void reiniciar() throws Exception {
        for (Class<?> clase : new Class<?>[] {FirebaseDatabase.class, FirebaseAuth.class}) {
            Field instancia = clase.getDeclaredField("instance");
            instancia.setAccessible(true);
            instancia.set(null, null);
        }
        crearProveedores();
    }

    /** Robolectric creates a manifest's providers only when one is first resolved; Picasso.get() needs its own. */
    static void crearProveedores() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .getType(Uri.parse("content://com.fenvovio.arcticmonkeyswallpapers.com.squareup.picasso"));
    }

    /** Signs in as Login_google does once Google answered with this account; returns the uid. */
    static String iniciarSesion(String idToken) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
        return FirebaseAuth.getInstance().getUid();
    }

    static Map<String, Object> imagen(String id, int vistas) {
        Map<String, Object> imagen = new HashMap<>();
        imagen.put("id", id);
        imagen.put("imagen", IMAGEN);
        imagen.put("vistas", vistas);
        return imagen;
    }

    static DatabaseReference ref(String ruta) {
        return FirebaseDatabase.getInstance().getReference(ruta);
    }

    static Object leer(String ruta) {
        Object[] valor = new Object[1];
        ValueEventListener oyente = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                valor[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        ref(ruta).addValueEventListener(oyente);
        shadowOf(Looper.getMainLooper()).idle();
        ref(ruta).removeEventListener(oyente);
        return valor[0];
    }

    /** Runs the main thread and the clock until the condition holds: Picasso loads on its own
     *  threads and hands its results on after a delay. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 500 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condicion.getAsBoolean());
    }

    static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
