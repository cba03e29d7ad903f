/*
 * Tests of the launch screen. With no user, the Google button is shown and the activity stays
 * open. With a user, it forwards to MainActivity and finishes. A cancelled Google answer leaves
 * the user signed out, with a toast, on the same screen. An answer carrying an account signs into
 * Firebase and moves on.
 */
package com.fenvovio.arcticmonkeyswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenvovio.arcticmonkeyswallpapers.Login.Login_google;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Plataforma {

    @Test
    public void sinUsuarioMuestraElLoginYConUsuarioAbreMainActivity() {
        Login_google login = Robolectric.buildActivity(Login_google.class).setup().get();
        assertTrue(login.findViewById(R.id.IniciarSesionGoogle).isShown());
        assertFalse(login.isFinishing());

        iniciarSesion("cuenta-1");
        // A new activity is built after sign-in because the forward happens in onStart.
        login = Robolectric.buildActivity(Login_google.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void googleConCuentaIniciaSesionYCanceladoSeQuedaConUnToast() {
        Login_google login = Robolectric.buildActivity(Login_google.class).setup().get();
        // RESULT_CANCELED with no data makes the account lookup throw, which is the path that ends
        // in the toast.
        responderGoogle(login, Activity.RESULT_CANCELED, null);
        assertEquals(texto(R.string.InicioSesionFallido), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());

        responderGoogle(login, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", "cuenta-1"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** Taps the Google button and answers as Google's account picker does. */
    private static void responderGoogle(Login_google login, int resultado, Intent datos) {
        login.findViewById(R.id.IniciarSesionGoogle).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(login).getNextStartedActivityForResult();
        // receiveResult hands the answer to the launcher registered for that request. Idling then
        // runs the Firebase sign-in callbacks.
        shadowOf(login).receiveResult(pedido.intent, resultado, datos);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
