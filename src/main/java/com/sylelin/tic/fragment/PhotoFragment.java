package com.sylelin.tic.fragment;

import android.app.Fragment;

/** The camera step of making a ticket (PhotoActivity). So far only its name: still to be written. */
public class PhotoFragment extends Fragment {
}
