/*
 * Checks the answer search on fixed hands and the digits of a one-digit card, then calls the
 * dealing task's background step directly, on the test thread, 200 times and checks every dealt
 * puzzle's total, cards and answers.
 */
package core.game.veil.card.logic.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import core.game.veil.card.logic.puzzle.Puzzle;
import core.game.veil.card.logic.puzzle.PuzzleCard;
import jp.branerix.android.game.veilcard.free.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

  /**
   * Reduces each answer to its card places, so answers compare as plain lists in set order.
   */
  private static List<List<Integer>> places(Puzzle puzzle) {
    List<List<Integer>> all = new ArrayList<>();
    for (List<PuzzleCard> answer : puzzle.getAnswers()) {
      List<Integer> places = new ArrayList<>();
      for (PuzzleCard card : answer) {
        places.add(card.getPlace());
      }
      all.add(places);
    }
    return all;
  }

  @Test
  public void everyCombinationAddingUpToTheTotalIsAnAnswerInPlaceOrder() {
    // 10+90 and 40+60 each make 100 and no other subset does, so there are two answers in mask
    // order.
    assertEquals(List.of(List.of(1, 2), List.of(3, 4)), places(new Puzzle(100, 10, 90, 40, 60)));
    assertEquals(List.of(List.of(1, 2, 3, 4)), places(new Puzzle(100, 25, 25, 25, 25)));
    // 1+2+3+4 is only 10, so no subset reaches 100.
    assertTrue(new Puzzle(100, 1, 2, 3, 4).getAnswers().isEmpty());

    PuzzleCard seven = new Puzzle(100, 7, 93, 1, 1).getCard(1);
    assertEquals(0, seven.getLeftDigit());
    assertEquals(7, seven.getRightDigit());
    assertEquals("07", seven.getNumberText());
  }

  @Test
  public void madePuzzlesHaveFourCardsFrom1To99AndAnAnswer() {
    GameMakingTask task = new GameMakingTask(Robolectric.buildActivity(MainActivity.class).get());
    for (int i = 0; i < 200; ++i) {
      Puzzle puzzle = task.doInBackground(GameMode.ENTRY);
      assertEquals(100, puzzle.getTotal());
      for (int place = 1; place <= 4; ++place) {
        // Rebuilds each number from its two digits, since a card offers no getter for the whole
        // number.
        int number = puzzle.getCard(place).getLeftDigit() * 10 + puzzle.getCard(place).getRightDigit();
        assertTrue(number >= 1 && number <= 99);
      }
      assertFalse(puzzle.getAnswers().isEmpty());
      for (List<PuzzleCard> answer : puzzle.getAnswers()) {
        int sum = 0;
        for (int k = 0; k < answer.size(); ++k) {
          sum += answer.get(k).getLeftDigit() * 10 + answer.get(k).getRightDigit();
          // Places must strictly rise within each answer.
          assertTrue(k == 0 || answer.get(k - 1).getPlace() < answer.get(k).getPlace());
        }
        assertEquals(100, sum);
      }
    }
  }
}
