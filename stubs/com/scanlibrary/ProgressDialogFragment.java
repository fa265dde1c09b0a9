package com.scanlibrary;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Stand-in for scanlibrary's ProgressDialogFragment (the library is not served here): a dialog
 * fragment showing a spinning progress with the given message, which the user can't cancel.
 */
public class ProgressDialogFragment extends DialogFragment {

    public ProgressDialogFragment() {
        // For the framework when it re-creates the fragment; the message comes from the arguments.
    }

    public ProgressDialogFragment(String message) {
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getArguments() == null ? null : getArguments().getString("message"));
        dialog.setIndeterminate(true);
        setCancelable(false);
        return dialog;
    }
}
