/*
 * Deals a puzzle on a worker thread as an AsyncTask, redrawing four cards until some subset sums
 * to the mode's total, while the activity is prepared, sent progress and given the result on the
 * UI thread.
 */
package core.game.veil.card.logic.play;

import android.os.AsyncTask;

import java.util.Random;

import core.game.veil.card.logic.puzzle.Puzzle;
import jp.branerix.android.game.veilcard.free.MainActivity;

/** パズルを別スレッドで作成し、できたらMainActivityに表示させる */
public class GameMakingTask extends AsyncTask<GameMode, Integer, Puzzle> {

  // 作成する試行回数の目安(進捗の100%)
  private static final int EXPECTED_TRIES = 20;

  private final MainActivity activity;
  private final Random random = new Random();

  public GameMakingTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPreExecute() {
    activity.prepareMakingGame();
  }

  /** 1～99の数のカード4枚を、答えが1つ以上あるまで配り直す */
  @Override
  protected Puzzle doInBackground(GameMode... modes) {
    publishProgress(0);
    for (int tries = 1; ; ++tries) {
      Puzzle puzzle =
          new Puzzle(modes[0].total, draw(), draw(), draw(), draw());
      if (!puzzle.getAnswers().isEmpty()) {
        publishProgress(100);
        return puzzle;
      }
      // Try 5 gives 5*100/20 = 25; from try 20 on the value stays at 99, so 100 only ever means
      // success.
      publishProgress(Math.min(99, tries * 100 / EXPECTED_TRIES));
    }
  }

  private int draw() {
    // nextInt(99) yields 0 to 98, so each card is 1 to 99.
    return 1 + random.nextInt(99);
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    activity.updateProgress(values[0]);
  }

  @Override
  protected void onPostExecute(Puzzle puzzle) {
    activity.displayPuzzle(puzzle);
  }
}
