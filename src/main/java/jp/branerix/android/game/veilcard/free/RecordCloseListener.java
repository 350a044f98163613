/*
 * Close button handler for RecordActivity; finishAfterTransition plays the entry transition in
 * reverse while closing.
 */
package jp.branerix.android.game.veilcard.free;

import android.view.View;

/**
 * 記録閉じるボタン
 */
class RecordCloseListener implements View.OnClickListener {
final RecordActivity activity;

RecordCloseListener(RecordActivity activity) {
    this.activity = activity;
}

@Override
public void onClick(View view) {
    activity.finishAfterTransition();
}
}
