/*
 * Hides MainActivity's result panel without changing gamePhase, so the decide button still starts
 * the next puzzle afterwards.
 */
package jp.branerix.android.game.veilcard.free;

import android.view.View;

/** 結果表示閉じるボタン */
class ResultCloseListener implements View.OnClickListener {
  final MainActivity activity;

  ResultCloseListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.resultView.setVisibility(View.INVISIBLE);
  }
}
