/*
 * Inflates a fixed layout for the live page with no data loading or listeners.
 */
package com.alnotor.alnotor.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnotor.alnotor.R;

public class LiveFragment extends Fragment {


    public LiveFragment() {
        // Required empty public constructor

    }

    /**
     * Unlike the other pages, this only defers to the base Fragment and selects no navigation
     * item.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live, container, false);
    }

}
