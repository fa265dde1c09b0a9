/*
 * Switches between a half-year and a whole-year calendar view inside one inflated layout. Two
 * image buttons act as a two-way toggle. Each click marks its own button selected and the other
 * unselected, shows its own calendar and hides the other with GONE, so the hidden one takes no
 * space. At creation only the half-year button is marked selected.
 */
package com.sylelin.tic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sylelin.tic.R;
import com.sylelin.tic.widget.datepicker.DraftDianHalfYearCalendarView;
import com.sylelin.tic.widget.datepicker.DraftDianWholeYearCalendarView;

/**
* ClassName:DraftDianCalendarFragment <br/>
*/
 public class DraftDianCalendarFragment extends Fragment {

    private ImageButton tv_type_half;
    private ImageButton tv_type_whole;
    private DraftDianHalfYearCalendarView calendarView_half;
    private DraftDianWholeYearCalendarView calendarView_whole;

    public DraftDianCalendarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_draft_dian_calendar, container, false);
        calendarView_half=(DraftDianHalfYearCalendarView) rootView.findViewById(R.id.calendarView_half);
        calendarView_whole=(DraftDianWholeYearCalendarView) rootView.findViewById(R.id.calendarView_whole);

        tv_type_half = (ImageButton) rootView.findViewById(R.id.tv_type_half);
        // Only the selection state is set at start, so which calendar is visible first comes from
        // the inflated layout.
        tv_type_half.setSelected(true);
        // This listener reads tv_type_whole, which is assigned a few lines below. That works
        // because a click can only arrive after onCreateView has returned, by which time both
        // fields are set.
        tv_type_half.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_type_half.setSelected(true);
                tv_type_whole.setSelected(false);
                calendarView_half.setVisibility(View.VISIBLE);
                calendarView_whole.setVisibility(View.GONE);
            }
        });
        // The whole-year button starts unselected and mirrors the half-year handler with the roles
        // swapped.
        tv_type_whole = (ImageButton) rootView.findViewById(R.id.tv_type_whole);
        tv_type_whole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_type_half.setSelected(false);
                tv_type_whole.setSelected(true);
                calendarView_half.setVisibility(View.GONE);
                calendarView_whole.setVisibility(View.VISIBLE);
            }
        });
        return rootView;
    }

}
