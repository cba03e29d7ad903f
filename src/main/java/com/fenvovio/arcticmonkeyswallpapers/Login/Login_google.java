/*
 * Signs the user in before the rest of the app opens. onStart sends a user who already has a
 * Firebase session straight to MainActivity. The Google button launches Google's sign-in screen
 * through an activity-result launcher. The callback turns the returned account's ID token into a
 * Firebase credential, and a Firebase sign-in that succeeds also ends in IrAMainActivity. A
 * failure at either step leaves the user on this screen with the same InicioSesionFallido toast.
 */
package com.fenvovio.arcticmonkeyswallpapers.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvovio.arcticmonkeyswallpapers.MainActivity;
import com.fenvovio.arcticmonkeyswallpapers.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * Launcher. A signed-in user goes straight on to MainActivity; otherwise the Google button signs
 * in with Google and then with Firebase Auth.
 */
public class Login_google extends AppCompatActivity {

    Button IniciarSesionGoogle;
    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;

    /**
     * The launcher is registered as a field initializer, so registration happens before the
     * activity starts. The Activity Result API requires this, and results are then delivered to
     * this callback.
     */
    private final ActivityResultLauncher<Intent> SolicitudIniciarSesion = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) -> {
                try {
                    // getResult(ApiException.class) throws when the intent holds no signed-in
                    // account, as with a cancelled picker that returns no data. That case goes to
                    // the toast below and no Firebase call is made.
                    GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(result.getData()).getResult(ApiException.class);
                    // Only the ID token goes to Firebase. The Google account itself is not kept by
                    // this activity.
                    AutenticarConFirebase(account.getIdToken());
                } catch (ApiException e) {
                    Toast.makeText(this, R.string.InicioSesionFallido, Toast.LENGTH_SHORT).show();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_google);

        mAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        IniciarSesionGoogle = findViewById(R.id.IniciarSesionGoogle);
        IniciarSesionGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SolicitudIniciarSesion.launch(mGoogleSignInClient.getSignInIntent());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every start, not only on creation, so an activity brought back while
        // a session is open also moves on at once.
        if (mAuth.getCurrentUser() != null) {
            IrAMainActivity();
        }
    }

    private void AutenticarConFirebase(String idToken) {
        // The second argument is the access token. Passing null builds the credential from the ID
        // token alone.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        mAuth.signInWithCredential(credential)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        IrAMainActivity();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(Login_google.this, R.string.InicioSesionFallido, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void IrAMainActivity() {
        startActivity(new Intent(Login_google.this, MainActivity.class));
        // finish removes the login from the back stack, so Back in MainActivity does not return
        // here.
        finish();
    }
}
