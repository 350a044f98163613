/*
 * Keeps one card's place and number, and splits the number into its two decimal digits and a
 * zero-padded text.
 */
package core.game.veil.card.logic.puzzle;

import java.util.Locale;

/** パズルの1枚のカード(1～99の2桁の数) */
public class PuzzleCard {

  // 1から始まる並び位置(1～4)
  private final int place;
  private final int number;

  PuzzleCard(int place, int number) {
    this.place = place;
    this.number = number;
  }

  /** 並び位置(1～4) */
  public int getPlace() {
    return place;
  }

  /** 左(十の位)の数字 */
  public int getLeftDigit() {
    // For 7 the left digit is 0 and the right 7, and the text is "07".
    return number / 10;
  }

  /** 右(一の位)の数字 */
  public int getRightDigit() {
    return number % 10;
  }

  /** カードに見えるままの2桁の数("07"など) */
  public String getNumberText() {
    return String.format(Locale.JAPAN, "%02d", number);
  }
}
