package com.sylelin.tic.fragment;

import android.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class ScanFragment extends Fragment {
}
