/*
 * A dialog fragment that shows an alert with a title and icon, a message from an HTML string
 * resource, and a single close button. newInstance stores the three resource ids as arguments and
 * onCreateDialog reads them back, so an instance made without newInstance has null arguments.
 */
package jp.branerix.android.game.veilcard.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.branerix.android.game.veilcard.free.R;

public class InfoDialogFragment extends DialogFragment
{

    /**
     * The keys written here must match the ones read back in onCreateDialog.
     */
    public static InfoDialogFragment newInstance(int title,
                                                 int icon,
                                                 int text)
    {
        InfoDialogFragment fragment = new InfoDialogFragment();

        // Keeping the ids in the argument bundle lets them survive when the framework recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putInt("title_res", title);
        args.putInt("icon_res", icon);
        args.putInt("text_res", text);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle(args.getInt("title_res"));
        ab.setIcon(args.getInt("icon_res"));

        // 本文はHTMLとして表示する
        int textId = args.getInt("text_res");
        // The string resource is parsed as HTML, so its markup becomes styled text in the message.
        ab.setMessage(Html.fromHtml(getResources().getString(textId)));
        ab.setPositiveButton(R.string.close_button, new CloseDialogListener(this) );

        return ab.create();
    }

}
