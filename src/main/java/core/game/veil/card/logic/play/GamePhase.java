/*
 * Names the phases a game passes through, from setup to result.
 */
package core.game.veil.card.logic.play;

/** ゲーム処理フェーズ */
public enum GamePhase {
  INIT,
  MAKING_GAME,
  THINKING,
  SHOW_RESULT
}
