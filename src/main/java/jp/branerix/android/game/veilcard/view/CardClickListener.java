/*
 * Click handler for a card's surface: when h.y is true for the card's context, focus moves to the
 * card first, and then the card's selection is toggled.
 */
package jp.branerix.android.game.veilcard.view;

import android.view.View;

import androidx.core.app.h;

class CardClickListener
        implements View.OnClickListener
{

    final CardFrameLayout layout;

    CardClickListener(CardFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v)
    {
        if (h.y(layout.getContext())) {
            // focus on click
            layout.requestFocus();
        }

        layout.toggle();
    }

}
