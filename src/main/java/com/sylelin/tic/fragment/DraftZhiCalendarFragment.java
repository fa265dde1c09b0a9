/*
 * Fragment whose view is only the inflated fragment_draft_zhi_calendar layout, with no logic of
 * its own, so all it shows comes from that layout.
 */
package com.sylelin.tic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylelin.tic.R;

public class DraftZhiCalendarFragment extends Fragment {

    public DraftZhiCalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_draft_zhi_calendar,
                container, false);
    }
}
