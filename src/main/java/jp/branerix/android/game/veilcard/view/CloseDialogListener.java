/*
 * Dialog button listener that dismisses its InfoDialogFragment, whatever dialog or button
 * triggered it.
 */
package jp.branerix.android.game.veilcard.view;

import android.content.DialogInterface;

class CloseDialogListener
        implements DialogInterface.OnClickListener
{

    final InfoDialogFragment fragment;

    CloseDialogListener(InfoDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        fragment.dismiss();
    }
}
