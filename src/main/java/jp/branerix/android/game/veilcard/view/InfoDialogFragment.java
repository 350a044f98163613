package jp.branerix.android.game.veilcard.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.j;
import androidx.fragment.app.e;

import jp.branerix.android.game.veilcard.free.R;

public class InfoDialogFragment extends e
{

    /**
     * The keys written here must match the ones read back in n0.
     */
    public static InfoDialogFragment newInstance(int title,
                                                 int icon,
                                                 int text)
    {
        InfoDialogFragment fragment = new InfoDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title_res", title);
        args.putInt("icon_res", icon);
        args.putInt("text_res", text);

        fragment.e0(args);

        return fragment;
    }


    @Override
    public Dialog n0(Bundle savedInstanceState)
    {
        Bundle args = k();

        j ab = new j(h());
        ab.k(args.getInt("title_res"));
        ab.e(args.getInt("icon_res"));

        // 本文はHTMLとして表示する
        int textId = args.getInt("text_res");
        // text_res must be a string resource. Its markup is parsed as HTML before it is shown.
        ab.g(Html.fromHtml(r().getString(textId)));
        // The only button is the close button, handled by CloseDialogListener.
        ab.i(R.string.close_button, new CloseDialogListener(this) );

        return ab.a();
    }

}
