/*
 * Lists every image under "Imagenes" in Firebase Realtime Database in one of three arrangements: a
 * two-column grid, a three-column grid, or one column ordered by the "vistas" count with the
 * highest first. The choice is stored under "Listar" in the "CAA" SharedPreferences file and read
 * in Listar_Imagenes on every view creation. The options menu opens a dialog that writes a new
 * choice and recreates the activity, so the list is rebuilt. Tapping an image adds one to its
 * stored count through a one-shot listener and opens Detalle_Imagen at once. The adapter listens
 * from creation or onStart until onDestroyView.
 */
package com.fenvovio.arcticmonkeyswallpapers.Fragmentos;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenvovio.arcticmonkeyswallpapers.Detalle_Imagen.Detalle_Imagen;
import com.fenvovio.arcticmonkeyswallpapers.Imagenes.Imagen;
import com.fenvovio.arcticmonkeyswallpapers.Imagenes.ViewHolderImagen;
import com.fenvovio.arcticmonkeyswallpapers.R;

import java.util.HashMap;

public class F_Wallpappers extends Fragment {


    RecyclerView recyclerViewImagenes;
    FirebaseDatabase mFirebaseDatabase;
    DatabaseReference mRef;
    FirebaseRecyclerAdapter<Imagen, ViewHolderImagen> firebaseRecyclerAdapter;
    FirebaseRecyclerOptions<Imagen> options;
    /**
     * Set in Listar_Imagenes during onCreateView. The dialog buttons in Ordenar_Imagenes write
     * through it, so they depend on that having run.
     */
    SharedPreferences mSharedPref;
    /**
     * One Dialog per view, reused each time the sort item is chosen.
     */
    Dialog myDialogD;
    LinearLayoutManager mLayoutManager;
    /**
     * Holds only the most recent view-count listener, so that onStop can detach it if its snapshot
     * has not arrived yet.
     */
    ValueEventListener seenListener;


    public F_Wallpappers() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_f__wallpappers, container, false);

        recyclerViewImagenes = view.findViewById(R.id.recyclerViewImagenes);
        recyclerViewImagenes.setHasFixedSize(true);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mRef = mFirebaseDatabase.getReference("Imagenes");
        // A Dialog needs a window-bearing context, hence the activity rather than the application
        // context.
        myDialogD = new Dialog(getActivity());

        Listar_Imagenes();

        return view;
    }

    private void Listar_Imagenes() {

        // The plain reference has no ordering call, so children arrive in key order.
        options = new FirebaseRecyclerOptions.Builder<Imagen>().setQuery(mRef, Imagen.class).build();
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
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imagen, parent, false);
                
                ViewHolderImagen viewHolder = new ViewHolderImagen(itemView);
                viewHolder.setOnClickListener(new ViewHolderImagen.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        
                        // These values come from the adapter snapshot at tap time. mVista is the
                        // count before this tap: if the stored count is 4, Detalle_Imagen receives
                        // "4" while the database moves to 5.
                        final String mId = getItem(position).getId();
                        final int mVista = getItem(position).getVistas();
                        final String mImagen = getItem(position).getImagen();
                        // Reassigned to the same "Imagenes" path. The listener below removes
                        // itself through this field.
                        mRef = FirebaseDatabase.getInstance().getReference("Imagenes");

                        // This value listener on the whole "Imagenes" node removes itself at its
                        // first snapshot. It scans every child for the clicked id, so its cost
                        // grows with the size of the node.
                        seenListener = mRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                mRef.removeEventListener(this);
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                    
                                    Imagen imagen = ds.getValue(Imagen.class);
                                    // Every child whose id matches gets its own increment, so
                                    // duplicated ids each receive +1.
                                    if (imagen.getId().equals(mId)){

                                        // The new count is the stored count plus one, so views
                                        // stored since the list was shown are kept. Only the
                                        // "vistas" field is changed; the rest of the node is kept.
                                        int NewcantidadVistas = imagen.getVistas() + 1;
                                        HashMap<String , Object> hashMap = new HashMap();
                                        hashMap.put("vistas" , NewcantidadVistas);
                                        ds.getRef().updateChildren(hashMap);


                                    }

                                }

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                        // The detail screen starts without waiting for the increment, which
                        // completes asynchronously.
                        Intent intent = new Intent(view.getContext(), Detalle_Imagen.class);
                        intent.putExtra("Id", mId);
                        intent.putExtra("Imagen", mImagen);
                        intent.putExtra("Vistas", String.valueOf(mVista));
                        startActivity(intent); 

                        
                    }

                    @Override
                    public void onItemLongClick(View view, int position) { }
                });

                return viewHolder;
            }
        };
        
               
        // Mode private keeps the file to this app. "Dos" is the default when nothing has been
        // chosen yet.
        mSharedPref = getActivity().getSharedPreferences("CAA" , Context.MODE_PRIVATE);
        String mListar = mSharedPref.getString("Listar" , "Dos");

        // Only the three values written by the dialog are handled. Any other stored value leaves
        // the list without a layout manager or adapter.
        if (mListar.equals("Dos")) {

            recyclerViewImagenes.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // Listening starts before the adapter is attached, so the grid fills as soon as the
            // first data arrives.
            firebaseRecyclerAdapter.startListening();
            recyclerViewImagenes.setAdapter(firebaseRecyclerAdapter);

        } else if (mListar.equals("Tres")) {
            
            recyclerViewImagenes.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            firebaseRecyclerAdapter.startListening();
            recyclerViewImagenes.setAdapter(firebaseRecyclerAdapter);

        } else if (mListar.equals("Mas Vistos")) {
            // The adapter built above is replaced by a sorted one. That one is not started here;
            // onStart, which follows onCreateView, starts it.
            Listar_Mas_Vistos();
        }
    }


    /**
     * Builds an adapter over the "Imagenes" children sorted ascending by "vistas", with the same
     * binding and tap handling as the default list. It shows them in one vertical column laid out
     * in reverse, so the largest count is on top. Example: counts 3, 10 and 7 arrive as 3, 7, 10
     * and show as 10, 7, 3 from the top. Children without "vistas" sort first in Firebase
     * ordering, so they end up at the bottom.
     */
    private void Listar_Mas_Vistos() {

        Query query = mRef.orderByChild("vistas");
        options = new FirebaseRecyclerOptions.Builder<Imagen>().setQuery(query, Imagen.class).build();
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
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imagen, parent, false);

                ViewHolderImagen viewHolder = new ViewHolderImagen(itemView);
                viewHolder.setOnClickListener(new ViewHolderImagen.ClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        final String mId = getItem(position).getId();
                        final int mVista = getItem(position).getVistas();
                        final String mImagen = getItem(position).getImagen();
                        mRef = FirebaseDatabase.getInstance().getReference("Imagenes");

                        // Same one-shot lookup as in the default list: one read of the whole node,
                        // then self-removal.
                        seenListener = mRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                mRef.removeEventListener(this);
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                    Imagen imagen = ds.getValue(Imagen.class);
                                    if (imagen.getId().equals(mId)){

                                        // Raising "vistas" changes this child's place in the
                                        // ordered query, so rows can move after a tap.
                                        int NewcantidadVistas = imagen.getVistas() + 1;
                                        HashMap<String , Object> hashMap = new HashMap();
                                        hashMap.put("vistas" , NewcantidadVistas);
                                        ds.getRef().updateChildren(hashMap);


                                    }

                                }

                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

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

        // Reverse layout together with stack-from-end puts the last item of the ascending query at
        // the top of the visible column.
        mLayoutManager = new LinearLayoutManager(getActivity() , RecyclerView.VERTICAL , false);
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        recyclerViewImagenes.setHasFixedSize(true);
        recyclerViewImagenes.setLayoutManager(mLayoutManager);
        recyclerViewImagenes.setAdapter(firebaseRecyclerAdapter);

    }


    @Override
    public void onStart() {
        super.onStart();
        // In the "Mas Vistos" mode this is the first place the adapter starts listening. In the
        // grid modes it was already started in Listar_Imagenes.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This removes only the latest click listener. The adapter keeps listening until
        // onDestroyView.
        if(mRef != null){
            if(seenListener != null){
                mRef.removeEventListener(seenListener);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view builds a new adapter in Listar_Imagenes, so the old one is only
        // stopped, not reused.
        if (firebaseRecyclerAdapter != null) {
            firebaseRecyclerAdapter.stopListening();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.ordenar_menu , menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the sort item is handled here. Other items fall through to the default handling,
        // which returns false.
        if (item.getItemId() == R.id.Ordenar_imagenes){
            Ordenar_Imagenes();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each button stores its choice and recreates the host activity, so a new view runs
     * Listar_Imagenes with the new value. apply() updates the in-memory preferences at once, so
     * the recreated fragment already reads the new choice.
     */
    private void Ordenar_Imagenes() {

        // The content view is set again on each call, so fresh buttons and listeners replace the
        // previous ones.
        myDialogD.setContentView(R.layout.ordenar_imagenes);
        Button Dos = myDialogD.findViewById(R.id.Dos_columnas);
        Button Tres = myDialogD.findViewById(R.id.Tres_columnas);
        Button mas_vistos = myDialogD.findViewById(R.id.Mas_vistos);


        Dos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor mEditor = mSharedPref.edit();
                mEditor.putString("Listar" , "Dos");
                mEditor.apply();
                getActivity().recreate();
                myDialogD.dismiss();

            }
        });

        Tres.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor mEditor = mSharedPref.edit();
                mEditor.putString("Listar" , "Tres");
                mEditor.apply();
                getActivity().recreate();
                myDialogD.dismiss();
            }
        });

        mas_vistos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor mEditor = mSharedPref.edit();
                mEditor.putString("Listar" , "Mas Vistos");
                mEditor.apply();
                getActivity().recreate();
                myDialogD.dismiss();
            }
        });

        myDialogD.show();
    }

}
