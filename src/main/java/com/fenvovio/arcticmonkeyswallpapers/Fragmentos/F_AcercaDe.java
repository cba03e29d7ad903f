/*
 * Shows a static screen: the fragment only inflates its layout, with no fields, listeners or data.
 * Passing false leaves attaching the view to the fragment system.
 */
package com.fenvovio.arcticmonkeyswallpapers.Fragmentos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvovio.arcticmonkeyswallpapers.R;

public class F_AcercaDe extends Fragment {


    public F_AcercaDe() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_f__acerca_de, container, false);
    }


}
