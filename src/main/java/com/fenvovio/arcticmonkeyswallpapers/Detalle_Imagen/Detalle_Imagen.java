/*
 * Shows one wallpaper whose id, view count and image path arrive as the intent extras "Id",
 * "Vistas" and "Imagen", and lets the user save it, share it, set it as wallpaper or toggle it as
 * a favorite. Picasso loads the image into the PhotoView asynchronously, and every action reads
 * the bitmap back from that view's drawable. Until loading ends the drawable is null, the read
 * throws, and the surrounding catch shows the waiting message. The favorite button picks add or
 * remove from ComprobarFavorito, which only a Firebase Realtime Database listener on "Mis
 * usuarios"/uid/"Favoritos"/id writes; onDestroy detaches that listener. An interstitial ad loads
 * at start and is shown before a save and on back.
 */
package com.fenvovio.arcticmonkeyswallpapers.Detalle_Imagen;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.fenvovio.arcticmonkeyswallpapers.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class Detalle_Imagen extends AppCompatActivity {

    //Instancia de variables y widgets
    FirebaseAuth auth;
    /**
     * Captured once in onCreate; null means nobody was signed in then. In that case
     * VerificarFavorito registers no listener, AgregarFavorito shows a sign-in message and
     * EliminarFavorito does nothing.
     */
    FirebaseUser firebaseUser;
    TextView Id_imagen_detalle, Vistas_detalle;
    Button DescargarFB, CompartirFB, EstablecerFB, FavoritoFB;
    PhotoView photoView;
    /**
     * Shared scratch bitmap. Each action reassigns it from the PhotoView before using it, so no
     * value is relied on from one action to the next.
     */
    Bitmap bitmap;
    LinearLayoutCompat OpcionesDeImagen;
    private Uri imageUri = null;
    /**
     * dialogEstablecer is reused on every tap of the set button; DialogEstablecerImagen replaces
     * its layout and attaches fresh listeners each time.
     */
    Dialog dialogEstablecer, myDialogD;
    /**
     * True while the favorite node exists in the database. It starts false, so a tap before the
     * listener's first callback adds rather than removes.
     */
    boolean ComprobarFavorito = false;
    /**
     * Reference and listener are kept together so onDestroy can remove exactly the listener
     * registered on that reference.
     */
    DatabaseReference favoritoRef;
    ValueEventListener favoritoListener;

    //Publicidad
    private InterstitialAd mInterstitialAd;
    AdView adView_detalle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_imagen);

        //Instancia de variables y widgets
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        auth = FirebaseAuth.getInstance();
        firebaseUser = auth.getCurrentUser();
        photoView = findViewById(R.id.ImagenDetalle);
        Id_imagen_detalle = findViewById(R.id.Id_imagen_detalle);
        Vistas_detalle = findViewById(R.id.Vistas_detalle);
        OpcionesDeImagen = findViewById(R.id.OpcionesDeImagen);
        DescargarFB = findViewById(R.id.DescargarFB);
        CompartirFB = findViewById(R.id.CompartirFB);
        EstablecerFB = findViewById(R.id.EstablecerFB);
        FavoritoFB = findViewById(R.id.FavoritoFB);
        myDialogD = new Dialog(Detalle_Imagen.this);
        dialogEstablecer = new Dialog(this);

        //Obtener la ID de la imgen a mostrar
        String ID = getIntent().getStringExtra("Id");
        String vistas = getIntent().getStringExtra("Vistas");
        Id_imagen_detalle.setText(ID);
        Vistas_detalle.setText(vistas);
        // Must run after firebaseUser, auth and FavoritoFB are assigned above, since the listener
        // it registers reads the user and updates that button.
        VerificarFavorito();

        //Obtener imagen a mostrar
        Obtener_imagen();

        //Publicidad
        Publicidad_Intersticial();
        Publicidad_Banner();

        //Opciones de la imagen
        DescargarFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Verificar_version_android();
            }
        });

        //Botón de compartir imagen
        CompartirFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CompartirImagen();
            }
        });

        //Botón de establecer imagen
        EstablecerFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogEstablecerImagen();
            }
        });
        //Botón favoritos
        FavoritoFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides from the cached flag rather than querying. The button's icon and text
                // change only once the listener reports the write, not on the tap itself.
                if(ComprobarFavorito){
                    EliminarFavorito();
                }else{
                    AgregarFavorito();
                }
            }
        });

        //Política de VM sin restricciones
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

    }


    //Obtener la imagen a mostrar en detalles
    private void Obtener_imagen(){
        // Picasso fetches and decodes in the background, so this catch only sees errors thrown
        // while the request is built; a failed download never reaches it.
        String I_imagen = getIntent().getStringExtra("Imagen");
        try {
            photoView.setVisibility(View.VISIBLE);
            Picasso.get().load(I_imagen).into(photoView);
        }catch (Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses the save path by API level. Q and later save through MediaStore, asking for
     * WRITE_EXTERNAL_STORAGE only before Android 13, which never grants it; M to P ask for it at
     * runtime, and older versions write directly because the permission is granted at install.
     * When an interstitial is loaded it is shown first, and the save runs either way.
     */
    private void Verificar_version_android(){
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                // The save does not wait for the ad to close; it runs as soon as show returns.
                Descargar_imagen_android_11();
            }else{
                SolicitudPermisoDescargarImagen11.launch(WRITE_EXTERNAL_STORAGE);
            }
        }else if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                DescargarImagen_android_6();
            } else {
                SolicitudPermisoDescargarImagen6.launch(WRITE_EXTERNAL_STORAGE);
            }
        }else{
            // Below M there is no runtime permission step, so the direct file write runs without a
            // check or an ad.
            DescargarImagen_android_6();
        }
    }

    /**
     * Registered as a field initializer, which runs during construction, before the activity
     * starts, as registerForActivityResult requires. On grant it runs the file save directly,
     * without showing the ad.
     */
    private final ActivityResultLauncher<String> SolicitudPermisoDescargarImagen6 = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted ->{
                if(isGranted){
                    DescargarImagen_android_6();
                }else{
                    Toast.makeText(this, R.string.PermisoDenegado, Toast.LENGTH_SHORT).show();
                }
            });

    /**
     * Two separate try blocks split the failures: an error in the first (no image loaded yet)
     * shows the waiting message and returns, while an error writing the file shows the
     * not-downloaded message.
     */
    private void DescargarImagen_android_6(){
        File fichero;
        try {
            //Obtener nombre de la imagen con ID & timestamp para que sea unico
            bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
            String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
            // The name is "Imagen", the id, "Time" and the dd_MM_yyyy_HH:mm:ss stamp, with no
            // extension. For id 12 it starts "Imagen12Time" followed by the stamp, so saves of the
            // same image in different seconds get different names.
            String NombreImagen = "Imagen" +getIntent().getStringExtra("Id") + "Time"+timestamp;

            //obtener ruta en el almacenamiento externo
            File ubicacion = Environment.getExternalStorageDirectory();
            // The folder sits at the root of external storage. The mkdirs result is ignored; an
            // existing folder is fine, and if the folder cannot be made, opening the stream below
            // throws into the second catch.
            File Dir = new File(ubicacion + "/Arctic Monkeys Wallpapers/");
            Dir.mkdirs();
            fichero =new File(Dir, NombreImagen);
        }catch(Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            OutputStream outputStream = new FileOutputStream(fichero);
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            Toast.makeText(this, R.string.ImagenDescargadaTXT, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            Toast.makeText(this, R.string.ImagenNoDescargadaTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same split as the direct-write save: the outer catch covers reading the bitmap and the inner
     * catch covers the MediaStore insert and write.
     */
    private void Descargar_imagen_android_11(){
        try {
            //Obtener nombre de la imagen con ID & timestamp para que sea unico
            bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
            String timestamp = new SimpleDateFormat("dd_MM_yyyy_HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());
            String NombreImagen = "Imagen" + getIntent().getStringExtra("Id") + "Time" + timestamp;
            try {
                Uri images;
                ContentResolver contentResolver = getContentResolver();

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, NombreImagen);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                // MediaStore places the entry under Pictures in a subfolder named after the app,
                // so no file path or direct storage access is needed.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "/Arctic Monkeys Wallpapers/");

                // insert returns null when the row cannot be created; requireNonNull turns that
                // into an exception, which the inner catch reports as not downloaded.
                images = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                Objects.requireNonNull(images);

                OutputStream outputStream = contentResolver.openOutputStream(images);
                // JPEG at quality 100, matching the MIME type declared for the entry above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Objects.requireNonNull(outputStream);
                outputStream.close();
                Toast.makeText(this, R.string.ImagenDescargadaTXT, Toast.LENGTH_SHORT).show();
            }catch(Exception e){
                Toast.makeText(this, R.string.ImagenNoDescargadaTXT, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same pattern as the other launcher, but on grant it runs the MediaStore save.
     */
    private final ActivityResultLauncher<String> SolicitudPermisoDescargarImagen11 = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted ->{
                if(isGranted){
                    Descargar_imagen_android_11();
                }else{
                    Toast.makeText(this, R.string.PermisoDenegado, Toast.LENGTH_SHORT).show();
                }
            });

    /**
     * Sends the image with ACTION_SEND straight to startActivity, without a chooser; if no app can
     * take it, the thrown exception lands in the catch below.
     */
    private void CompartirImagen(){
        try {
            Uri uri = getContentUri();
            //Info share
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Arctic Monkeys Wallpapers");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the FileProvider content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }catch (Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a shareable content URI. The bitmap comes from the PhotoView, may be replaced by one
     * decoded from imageUri, and is then written as a PNG into the app cache.
     */
    private Uri getContentUri(){
        Uri uri = null;

        //Obtener el bitmap
        bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();

        //Decodificar la imagen desde imageUri
        try {
            // ImageDecoder exists from P on; older versions decode through MediaStore. If decoding
            // throws, the empty catch keeps the PhotoView bitmap read above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), imageUri);
                bitmap = ImageDecoder.decodeBitmap(source);
            }else{
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            }
        }catch(Exception e){

        }

        //Guardar el bitmap para acceder al contenido uri
        File carpeta_compartir = new File(getCacheDir(), "images");
        try{
            carpeta_compartir.mkdirs();
            // Fixed file name, so each share overwrites the previous file and the cache holds a
            // single shared image.
            File file = new File(carpeta_compartir, "shared_image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // The authority must match the one declared for the FileProvider, and its paths must
            // cover the cache "images" folder, or getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "com.fenvovio.arcticmonkeyswallpapers.fileprovider", file);
        }catch(Exception e){

        }
        // Null when writing the file or building the URI failed, since both errors are swallowed
        // above.
        return uri;
    }

    /**
     * Each of the three dialog buttons reads the current bitmap and applies it to one target: home
     * screen, lock screen, or both.
     */
    private void DialogEstablecerImagen(){
        dialogEstablecer.setContentView(R.layout.establecer_imagen);

        Button Pantalla_inicio = dialogEstablecer.findViewById(R.id.Pantalladeinicio);
        Button Pantalla_bloqueo = dialogEstablecer.findViewById(R.id.Pantalladebloqueo);
        Button Ambas = dialogEstablecer.findViewById(R.id.Ambas);

        Pantalla_inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // A null crop hint applies the whole image, false disables backup of this
                        // wallpaper, and FLAG_SYSTEM limits it to the home screen.
                        wm.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                        Toast.makeText(Detalle_Imagen.this, R.string.ImagenEstablecidaTXT, Toast.LENGTH_SHORT).show();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    Toast.makeText(Detalle_Imagen.this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
                }
                // Dismissed whatever the outcome, so a failed attempt also closes the dialog.
                dialogEstablecer.dismiss();
            }
        });

        Pantalla_bloqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // FLAG_LOCK targets only the lock screen; the rest matches the home screen
                        // button.
                        wm.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
                        Toast.makeText(Detalle_Imagen.this, R.string.ImagenEstablecidaTXT, Toast.LENGTH_SHORT).show();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    Toast.makeText(Detalle_Imagen.this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
                }
                dialogEstablecer.dismiss();
            }
        });

        Ambas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
                    try {
                        // The one-argument form sets the system and lock wallpapers together with
                        // backup allowed. Unlike the other two buttons, any error here shows its
                        // message to the user.
                        wm.setBitmap(bitmap);
                        Toast.makeText(Detalle_Imagen.this, R.string.ImagenEstablecidaTXT, Toast.LENGTH_SHORT).show();
                    }catch (Exception e) {
                        Toast.makeText(Detalle_Imagen.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    Toast.makeText(Detalle_Imagen.this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
                }
                dialogEstablecer.dismiss();
            }
        });
        dialogEstablecer.show();
    }

    /**
     * Writes a map of id, imagen and vistas to "Mis usuarios"/uid/"Favoritos"/id. setValue
     * overwrites the whole node, so adding twice leaves one entry, not a duplicate.
     */
    private void AgregarFavorito(){
        try {
            if (firebaseUser == null) {
                Toast.makeText(Detalle_Imagen.this, R.string.SesionNoIniciada, Toast.LENGTH_SHORT).show();
            } else {
                String ID = getIntent().getStringExtra("Id");
                String Image = getIntent().getStringExtra("Imagen");
                // A missing or non-numeric "Vistas" extra throws NumberFormatException into the
                // outer catch, so nothing is written; "1500" is stored as the number 1500.
                int Vistas = Integer.parseInt(getIntent().getStringExtra("Vistas"));

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("id", ID);
                hashMap.put("imagen", Image);
                hashMap.put("vistas", Vistas);

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Mis usuarios");
                // The uid is read from auth at tap time, not from the user captured in onCreate;
                // if it is null, requireNonNull throws into the outer catch.
                String uid = auth.getUid();
                Objects.requireNonNull(uid);
                databaseReference.child(uid).child("Favoritos").child(ID)
                        .setValue(hashMap)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Only the toast happens here; the button is updated by the value
                                // listener when the new node appears.
                                Toast.makeText(Detalle_Imagen.this, R.string.AgregoFavoritos, Toast.LENGTH_SHORT).show();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Detalle_Imagen.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch (Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes the whole favorite node for this id; the listener then sees it missing and resets
     * the button to the non-favorite state.
     */
    private void EliminarFavorito(){
        try{
            // With no signed-in user captured at start this does nothing, with no message.
            if(firebaseUser != null){
                String ID = getIntent().getStringExtra("Id");

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Mis usuarios");
                String uid = auth.getUid();
                Objects.requireNonNull(uid);
                databaseReference.child(uid).child("Favoritos").child(ID).removeValue()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(Detalle_Imagen.this, R.string.EliminadoFavoritos, Toast.LENGTH_SHORT).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(Detalle_Imagen.this, ""+ e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }catch(Exception e){
            Toast.makeText(this, R.string.EsperandoImagenTXT, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without a signed-in user it only shows an error toast, leaves the button as the layout
     * defines it and ComprobarFavorito false, and registers no listener.
     */
    private void VerificarFavorito(){
        if(firebaseUser == null){
            Toast.makeText(Detalle_Imagen.this, R.string.HaOcurridoError, Toast.LENGTH_SHORT).show();
        }else{
            String ID = getIntent().getStringExtra("Id");
            DatabaseReference databaseReference_favorito = FirebaseDatabase.getInstance().getReference("Mis usuarios");
            String uid = auth.getUid();
            Objects.requireNonNull(uid);
            // addValueEventListener fires once with the current value and again after every add or
            // remove. That is how the button follows the database rather than the tap itself,
            // until onDestroy removes it.
            favoritoRef = databaseReference_favorito.child(uid).child("Favoritos").child(ID);
            favoritoListener = favoritoRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // exists() is false when no node is stored under this id, which is the
                    // non-favorite state.
                    ComprobarFavorito = snapshot.exists();
                    if(ComprobarFavorito){
                        FavoritoFB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icono_favorito, 0, 0);
                        FavoritoFB.setText(R.string.Favorito);
                    }else{
                        FavoritoFB.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icono_no_favorito, 0, 0);
                        FavoritoFB.setText(R.string.HacerFavorito);
                    }
                }

                // Left empty, so after a cancelled read the flag and button keep their last
                // values.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

    }

    /**
     * Calls initialize and then load, without waiting for the initialization callback. The loaded
     * ad is stored in mInterstitialAd for Verificar_version_android and onBackPressed.
     */
    private void Publicidad_Intersticial(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        InterstitialAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Stored for later show calls. Until this callback arrives the field stays null
                // and callers only log.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Cleared so a show is never attempted with an ad that failed to load.
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Also calls initialize, then loads an ad into the banner view declared in the activity
     * layout.
     */
    private void Publicidad_Banner(){
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView_detalle = findViewById(R.id.adView_detalle);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The AdView loads asynchronously; load errors are not handled here.
        adView_detalle.loadAd(adRequest);

    }

    /**
     * Detaching stops the listener from touching the button of a destroyed activity and releases
     * the database subscription.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // favoritoRef and favoritoListener are set together in VerificarFavorito, so a non-null
        // listener means the reference is also set; both stay null when no user was signed in.
        if (favoritoListener != null) {
            favoritoRef.removeEventListener(favoritoListener);
        }
    }

    /**
     * Shows the interstitial when one is loaded, then always calls super, so back leaves the
     * screen whether or not an ad appeared.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        super.onBackPressed();
    }
}
