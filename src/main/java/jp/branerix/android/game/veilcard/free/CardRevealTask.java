/*
 * Shows one card area and lets it take touches again. MainActivity.displayPuzzle posts one of
 * these per card through a Handler. Only the task built for the fourth card also moves the game
 * into the answering phase by calling startThinking.
 */
package jp.branerix.android.game.veilcard.free;

import android.view.View;

import jp.branerix.android.game.veilcard.view.CardFrameLayout;

/**
 * カードを可視化し、可視化されたカードのタッチを有効化するタスク
 */
class CardRevealTask implements Runnable {
  final CardFrameLayout layout;
  final MainActivity activity;
  // 最後のカードなら回答受付を開始する
  final boolean isLastCard;

  CardRevealTask(MainActivity activity, CardFrameLayout layout, boolean isLastCard) {
    this.activity = activity;
    this.layout = layout;
    this.isLastCard = isLastCard;
  }

  @Override
  public void run() {
    this.layout.setVisibility(View.VISIBLE);
    this.layout.setEnabled(true);
    if (this.isLastCard) {
      MainActivity.startThinking(this.activity);
    }
  }
}
