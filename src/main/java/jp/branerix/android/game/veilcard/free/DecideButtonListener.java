/*
 * Routes presses of the decide button to MainActivity.judgeAnswer, which grades the selection or
 * starts the next puzzle depending on the current phase.
 */
package jp.branerix.android.game.veilcard.free;

import android.view.View;

/** 確定ボタンが押された時の処理 */
class DecideButtonListener implements View.OnClickListener {

  final MainActivity activity;

  DecideButtonListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    MainActivity.judgeAnswer(this.activity);
  }
}
