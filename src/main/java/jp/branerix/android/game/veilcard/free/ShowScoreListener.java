/*
 * Forwards score button taps to MainActivity.onShowScoreClicked, which opens the record screen
 * with the stored records.
 */
package jp.branerix.android.game.veilcard.free;

import android.view.View;

/** 成績ボタン */
class ShowScoreListener implements View.OnClickListener {
  final MainActivity activity;

  ShowScoreListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    MainActivity.onShowScoreClicked(this.activity);
  }
}
