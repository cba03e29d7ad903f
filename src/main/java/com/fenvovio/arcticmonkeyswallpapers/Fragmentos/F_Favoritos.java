/*
 * Shows the signed-in user's favourite images in a two-column grid, read live from "Mis
 * usuarios/<uid>/Favoritos" in Firebase Realtime Database. onCreateView reads the current user
 * once. ComprobarUsuario then either sends a signed-out visitor to MainActivity with a toast, or
 * builds and starts the adapter in Listar_Imagenes. Tapping a cell opens Detalle_Imagen with that
 * item's id, image and view count. The adapter is restarted in onStart and stopped in
 * onDestroyView, and both hooks skip it when it was never built.
 */
package com.fenvovio.arcticmonkeyswallpapers.Fragmentos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenvovio.arcticmonkeyswallpapers.Detalle_Imagen.Detalle_Imagen;
import com.fenvovio.arcticmonkeyswallpapers.Imagenes.Imagen;
import com.fenvovio.arcticmonkeyswallpapers.Imagenes.ViewHolderImagen;
import com.fenvovio.arcticmonkeyswallpapers.MainActivity;
import com.fenvovio.arcticmonkeyswallpapers.R;

public class F_Favoritos extends Fragment {


    RecyclerView RecyclerFavoritos;
    FirebaseDatabase mFirebaseDatabase;
    FirebaseAuth firebaseAuth;
    FirebaseUser firebaseUser;
    DatabaseReference FavoritosDeMisUsuario , mRef;

    FirebaseRecyclerAdapter<Imagen, ViewHolderImagen> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<Imagen> options;
    ValueEventListener seenListener;

    public F_Favoritos() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f__favoritos, container, false);

        RecyclerFavoritos = view.findViewById(R.id.recyclerViewImagenes);
        RecyclerFavoritos.setHasFixedSize(true);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        // Read once per view creation. A later sign-in or sign-out does not change this screen
        // until the view is created again.
        firebaseUser = firebaseAuth.getCurrentUser();
        FavoritosDeMisUsuario = mFirebaseDatabase.getReference("Mis usuarios");
        mRef = mFirebaseDatabase.getReference("Imagenes");

        ComprobarUsuario();

        return view;
    }

    private void ComprobarUsuario() {
        if (firebaseUser == null) {
            Toast.makeText(getActivity(), R.string.SesionNoIniciada , Toast.LENGTH_SHORT).show();
            // The host activity is not finished here, so it stays on the back stack below
            // MainActivity.
            startActivity(new Intent(getActivity(), MainActivity.class));

        } else {
            Listar_Imagenes();
        }
    }

    private void Listar_Imagenes() {

        // Each child under the user's Favoritos node is mapped to Imagen through Imagen.class, so
        // those children must carry the fields Imagen reads.
        Query query = FavoritosDeMisUsuario.child(firebaseUser.getUid()).child("Favoritos");
        options = new FirebaseRecyclerOptions.Builder<Imagen>()
                .setQuery(query , Imagen.class)
                .build();

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Imagen, ViewHolderImagen>(options) {
            @Override
            protected void onBindViewHolder(@NonNull ViewHolderImagen holder, int position, @NonNull Imagen model) {
                holder.SeteoDetallesImagenes(getActivity()
                        , model.getId()
                        , model.getImagen()
                        , model.getVistas());
            }

            @NonNull
            @Override
            public ViewHolderImagen onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imagen_favorito, parent, false);

                ViewHolderImagen viewHolder = new ViewHolderImagen(itemView);
                viewHolder.setOnClickListener(new ViewHolderImagen.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // getItem reads the adapter's current snapshot at the tapped position.
                        // Vistas is sent as a String, so the receiver has to parse it back to a
                        // number.
                        final String mId = getItem(position).getId();
                        final int mVista = getItem(position).getVistas();
                        final String mImagen = getItem(position).getImagen();

                        Intent intent = new Intent(view.getContext(), Detalle_Imagen.class);
                        intent.putExtra("Id", mId);
                        intent.putExtra("Imagen", mImagen);
                        intent.putExtra("Vistas", String.valueOf(mVista));
                        startActivity(intent);

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });

                return viewHolder;
            }
        };


        // Two columns are fixed here. Listening starts at once so the first display does not wait
        // for onStart.
        RecyclerFavoritos.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        firebaseRecyclerAdapter.startListening();
        RecyclerFavoritos.setAdapter(firebaseRecyclerAdapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The adapter is null when no user was signed in at view creation, because Listar_Imagenes
        // never ran.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.startListening();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here rather than in onStop keeps the grid updating while the fragment is
        // stopped but its view still exists.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }

}
