/*
 * Hosts two child form fragments in one container and switches between them with a two-tab
 * TabLayout, showing one form and hiding the other. Because a hidden form is not removed, each
 * form keeps its state. On first creation both forms are added, with the second hidden. After a
 * restore, the child manager already holds them, and they are picked back up by position.
 */
package com.sylelin.tic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sylelin.tic.R;

/**
 * 询价: the bank bill (银票) and trade bill (商票) inquiry forms under two tabs, in one scrolling
 * page. A form calls scrollToInput to lift its input above the keyboard.
 */
public class InquiryFragment extends Fragment {

    private ScrollView scrollView;
    private Fragment[] forms;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_inquiry, container, false);
        scrollView = rootView.findViewById(R.id.sv_inquiry);
        if (savedInstanceState == null) {
            // The index order matters: position 0 is the bank bill form and position 1 the trade
            // bill form, matching the order in which the tabs are added below.
            forms = new Fragment[]{new SilverTicketInquiryFragment(), new CommercialTicketInquiryFragment()};
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_inquiry_form, forms[0])
                    .add(R.id.fl_inquiry_form, forms[1])
                    .hide(forms[1])
                    .commit();
        } else {
            // Relies on getFragments holding exactly these two forms in add order; any other child
            // fragment in the manager would shift the indexes.
            forms = new Fragment[]{getChildFragmentManager().getFragments().get(0), getChildFragmentManager().getFragments().get(1)};
        }

        TabLayout tabLayout = rootView.findViewById(R.id.tab_inquiry);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.silver_ticket_inquiry));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.commercial_ticket_inquiry));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are only 0 or 1, so 1 - position is always the other form. For
                // example, selecting position 1 shows forms[1] and hides forms[0].
                getChildFragmentManager().beginTransaction()
                        .show(forms[tab.getPosition()])
                        .hide(forms[1 - tab.getPosition()])
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        return rootView;
    }

    /** Scrolls the page down by offset pixels. */
    public void scrollToInput(int offset) {
        // smoothScrollTo takes an absolute position: offset becomes the target y, not a distance
        // added to the current scroll.
        scrollView.smoothScrollTo(0, offset);
    }
}
