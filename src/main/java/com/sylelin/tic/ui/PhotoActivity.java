package com.sylelin.tic.ui;

import com.sylelin.tic.base.SwipeBackActivity;

/** Making a ticket from photos (MainListFrag's add button). So far only its name: still to be written. */
public class PhotoActivity extends SwipeBackActivity {
}
