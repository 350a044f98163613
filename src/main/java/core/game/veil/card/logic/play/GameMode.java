package core.game.veil.card.logic.play;

/** ゲームモード */
public enum GameMode {
  // 入門: 合計が100になるカードを選ぶ
  ENTRY(100);

  // 答えのカードの合計
  final int total;

  GameMode(int total) {
    this.total = total;
  }
}
