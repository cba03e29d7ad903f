/*
 * Settings screen with two actions. One deletes the app's cache directory and shows a toast. The
 * other signs the user out, opens the Login_google activity and finishes the host activity, so
 * Back does not return to it. deleteCache and deleteDir are static and use no fragment state, so
 * any Context can call them.
 */
package com.fenvovio.arcticmonkeyswallpapers.Fragmentos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.fenvovio.arcticmonkeyswallpapers.Login.Login_google;
import com.fenvovio.arcticmonkeyswallpapers.R;

import java.io.File;

public class F_Configuracion extends Fragment {

    TextView BorrarCache, SalirDeApp;
    FirebaseAuth mAuth;

    public F_Configuracion() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f__configuracion, container, false);

        BorrarCache = view.findViewById(R.id.BorrarCache);
        SalirDeApp = view.findViewById(R.id.SalirDeApp);

        mAuth = FirebaseAuth.getInstance();

        BorrarCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCache(getActivity());
            }
        });

        SalirDeApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cerrar_sesion();
            }
        });

        return view;
    }

    private void Cerrar_sesion() {
        FirebaseAuth.getInstance().signOut();
        startActivity(new Intent(getActivity() , Login_google.class));
        // getActivity() must still be non-null here, which holds while the fragment is attached.
        getActivity().finish();
    }

    /**
     * Any exception is caught and printed, and then no toast is shown. The result of deleteDir is
     * ignored, so the toast appears even when some file could not be deleted.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
            Toast.makeText(context, R.string.CacheBorrado, Toast.LENGTH_SHORT).show();
        } catch (Exception e) { e.printStackTrace();}
    }
    /**
     * Deletes depth first, because File.delete removes only empty directories. For cache/a/b.txt
     * it deletes b.txt, then a, then cache itself. It stops at the first failure and returns
     * false, and it also returns false for null or a path that is neither a file nor a directory.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {return false;}}
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }}


}
