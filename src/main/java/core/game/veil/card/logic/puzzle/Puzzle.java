/*
 * Holds the cards and, computed once in the constructor, every card subset whose numbers sum to
 * the total; getters expose both, with places counted from 1.
 */
package core.game.veil.card.logic.puzzle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** 4枚のカードと、合計がtotalになるカードの組み合わせ(答え)すべて */
public class Puzzle {

  private final List<PuzzleCard> cards = new ArrayList<>();
  private final int total;
  /**
   * Insertion order keeps answers in mask order, e.g. places 1,2 (mask 3) come before places 3,4
   * (mask 12).
   */
  private final Set<List<PuzzleCard>> answers = new LinkedHashSet<>();

  /**
   * @param total 答えのカードの合計
   * @param numbers 1枚目から順のカードの数
   */
  public Puzzle(int total, int... numbers) {
    this.total = total;
    for (int i = 0; i < numbers.length; ++i) {
      cards.add(new PuzzleCard(i + 1, numbers[i]));
    }
    // Every non-empty subset of the cards, its cards in ascending place order.
    for (int mask = 1; mask < (1 << cards.size()); ++mask) {
      List<PuzzleCard> combination = new ArrayList<>();
      int sum = 0;
      for (int i = 0; i < cards.size(); ++i) {
        if ((mask & (1 << i)) != 0) {
          combination.add(cards.get(i));
          sum += numbers[i];
        }
      }
      if (sum == total) {
        answers.add(combination);
      }
    }
  }

  /** 1から始まる並び位置のカード */
  public PuzzleCard getCard(int place) {
    return cards.get(place - 1);
  }

  /** 答えのカードの合計 */
  public int getTotal() {
    return total;
  }

  /** 合計がgetTotal()になるカードの組み合わせすべて(各組は並び位置の昇順) */
  public Set<List<PuzzleCard>> getAnswers() {
    return answers;
  }
}
