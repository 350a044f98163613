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

  private static List<List<Integer>> places(Puzzle puzzle) {
    List<List<Integer>> all = new ArrayList<>();
    for (List<PuzzleCard> answer : puzzle.a()) {
      List<Integer> places = new ArrayList<>();
      for (PuzzleCard card : answer) {
        places.add(card.c());
      }
      all.add(places);
    }
    return all;
  }

  @Test
  public void everyCombinationAddingUpToTheTotalIsAnAnswerInPlaceOrder() {
    assertEquals(List.of(List.of(1, 2), List.of(3, 4)), places(new Puzzle(100, 10, 90, 40, 60)));
    assertEquals(List.of(List.of(1, 2, 3, 4)), places(new Puzzle(100, 25, 25, 25, 25)));
    assertTrue(new Puzzle(100, 1, 2, 3, 4).a().isEmpty());

    PuzzleCard seven = new Puzzle(100, 7, 93, 1, 1).c(1);
    assertEquals(0, seven.d());
    assertEquals(7, seven.b());
    assertEquals("07", seven.a());
  }

  @Test
  public void madePuzzlesHaveFourCardsFrom1To99AndAnAnswer() {
    GameMakingTask task = new GameMakingTask(Robolectric.buildActivity(MainActivity.class).get());
    for (int i = 0; i < 200; ++i) {
      Puzzle puzzle = task.doInBackground(GameMode.ENTRY);
      assertEquals(100, puzzle.b());
      for (int place = 1; place <= 4; ++place) {
        int number = puzzle.c(place).d() * 10 + puzzle.c(place).b();
        assertTrue(number >= 1 && number <= 99);
      }
      assertFalse(puzzle.a().isEmpty());
      for (List<PuzzleCard> answer : puzzle.a()) {
        int sum = 0;
        for (int k = 0; k < answer.size(); ++k) {
          sum += answer.get(k).d() * 10 + answer.get(k).b();
          assertTrue(k == 0 || answer.get(k - 1).c() < answer.get(k).c());
        }
        assertEquals(100, sum);
      }
    }
  }
}
