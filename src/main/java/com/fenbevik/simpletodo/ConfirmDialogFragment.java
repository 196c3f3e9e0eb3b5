/*
 * Shows a confirmation alert whose title, message and button labels are read back from the
 * arguments that newInstance writes, and passes button presses on to a listener given through
 * setListener. The listener is a plain field and is not kept in the arguments, so it has to be set
 * on each instance that should report presses.
 */
package com.fenbevik.simpletodo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {

    public interface ConfirmListener {

        void onPositive(DialogInterface dialog, int pos);

        void onNegative(DialogInterface dialog, int pos);
    }

    private ConfirmListener listener;

    /**
     * Each string is stored under a fixed key that onCreateDialog reads. A null label later falls
     * back to the default resource text, while an empty label hides that button.
     */
    public static ConfirmDialogFragment newInstance(String title, String msg, String ok, String cancel) {

        final ConfirmDialogFragment frag = new ConfirmDialogFragment();

        final Bundle args = new Bundle();
        args.putString("message", msg);
        args.putString("title", title);
        args.putString("positive", ok);
        args.putString("negative", cancel);
        frag.setArguments(args);
        return frag;
    }

    private void onPositiveClicked(DialogInterface dialog, int pos) {

        // Only a press reported as the positive button notifies the listener and closes the
        // dialog.
        if (pos == Dialog.BUTTON_POSITIVE) {

            if (listener != null)
                listener.onPositive(dialog, pos);
            // Dismissal comes after the callback, so the listener runs while the dialog is still
            // showing.
            dismiss();
        }
    }

    private void onNegativeClicked(DialogInterface dialog, int pos) {

        if (listener != null)
            listener.onNegative(dialog, pos);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String msg = "";
        String title = "";
        String positiveText = "", negativeText = "";
        Bundle args = getArguments();
        if (args != null) {

            msg = args.getString("message", "");
            title = args.getString("title", "");
            // The defaults apply only when arguments exist but the key is missing or null; with no
            // arguments at all, both labels stay empty and neither button is added.
            positiveText = args.getString("positive", getString(R.string.action_delete));
            negativeText = args.getString("negative", getString(R.string.dialog_button_cancel));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        // Empty strings leave out that part of the alert, so passing "" for cancel gives a dialog
        // with only the positive button.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, pos) -> onPositiveClicked(dialog, pos));
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, (dialog, pos) -> onNegativeClicked(dialog, pos));
        }

        return builder.create();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
