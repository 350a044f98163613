/*
 * Drives MainActivity under Robolectric: launch waits for the background deal, helpers reach
 * views, dialogs, default preferences and the activity's puzzle field, and each test taps cards
 * and clicks buttons, then checks views, toasts, started intents and stored records. The tests
 * rely on the preference keys consecutive_correct_num, fastest_answer_time, score and is_first,
 * and on the order deal, select, decide, next.
 */
package jp.branerix.android.game.veilcard.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import core.game.veil.card.logic.puzzle.Puzzle;
import core.game.veil.card.logic.puzzle.PuzzleCard;
import jp.branerix.android.game.veilcard.view.CardFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Card container ids by place; index place-1 maps places 1 to 4 onto them.
   */
  private static final int[] CARDS = {R.id.card_area1, R.id.card_area2, R.id.card_area3, R.id.card_area4};

  /** starts the app as Android does and waits until the puzzle is dealt */
  private static MainActivity launch() throws Exception {
    MainActivity main =
        Robolectric.buildActivity(MainActivity.class)
            .create().start().resume().visible().windowFocusChanged(true).get();
    waitForDeal(main);
    return main;
  }

  private static void waitForDeal(MainActivity main) throws Exception {
    View decide = main.findViewById(R.id.decide_button);
    // An enabled decide button marks a dealt puzzle. Each round sleeps 10 ms in real time so the
    // worker thread can run, then advances the main looper 250 ms so its results are delivered;
    // 500 rounds bound the wait at about 5 s.
    for (int i = 0; i < 500 && !decide.isEnabled(); ++i) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }
    assertTrue("the puzzle is dealt", decide.isEnabled());
  }

  private static Puzzle puzzle(MainActivity main) throws Exception {
    // Reads the field named puzzle by reflection, so renaming that field breaks these tests.
    Field field = MainActivity.class.getDeclaredField("puzzle");
    field.setAccessible(true);
    return (Puzzle) field.get(main);
  }

  private static CardFrameLayout card(MainActivity main, int place) {
    return main.findViewById(CARDS[place - 1]);
  }

  /** taps a card's surface, which holds its click listener */
  private static void tap(MainActivity main, int place) {
    // Relies on the surface being the card layout's second child; a change in child order breaks
    // every tap.
    card(main, place).getChildAt(1).performClick();
  }

  private static String text(MainActivity main, int id) {
    return ((TextView) main.findViewById(id)).getText().toString();
  }

  private static SharedPreferences prefs() {
    // The activity's records live in the application's default preferences; tests write them
    // before launch to set a starting state.
    return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
  }

  private static Dialog dialog(MainActivity main, String tag) {
    // Pending fragment transactions run first so that a dialog just shown is found by its tag;
    // null means none was shown.
    main.getSupportFragmentManager().executePendingTransactions();
    DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    return fragment == null ? null : fragment.getDialog();
  }

  @Test
  public void firstLaunchShowsTheRuleDialogOnce() throws Exception {
    MainActivity main = launch();
    AlertDialog rule = (AlertDialog) dialog(main, "rule_dialog");
    assertTrue(rule.isShowing());
    TextView message = rule.findViewById(android.R.id.message);
    assertTrue(message.getText().toString().contains("100"));
    // The message is rendered from markup, so raw bold tags must not appear in it.
    assertFalse("HTML is parsed", message.getText().toString().contains("<b>"));
    rule.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(rule.isShowing());

    // The second launch shares this test's preferences, so the state left by the first launch
    // keeps the rule dialog away.
    assertNull(dialog(launch(), "rule_dialog"));
  }

  @Test
  public void puzzleIsDealt() throws Exception {
    MainActivity main = launch();
    Puzzle puzzle = puzzle(main);
    assertFalse(puzzle.getAnswers().isEmpty());
    for (int place = 1; place <= 4; ++place) {
      assertEquals(View.VISIBLE, card(main, place).getVisibility());
      assertTrue(card(main, place).isEnabled());
    }
    assertEquals(main.getString(R.string.guide), text(main, R.id.guide_msg));
    assertEquals(main.getString(R.string.decide_button), text(main, R.id.decide_button));
    ProgressBar progress = main.findViewById(R.id.progress_bar);
    // The finished deal leaves the bar at 100 and hides it.
    assertEquals(100, progress.getProgress());
    assertEquals(View.INVISIBLE, progress.getVisibility());
  }

  @Test
  public void tappingACardRaisesAndLowersIt() throws Exception {
    MainActivity main = launch();
    tap(main, 2);
    assertTrue(card(main, 2).isCardSelected());
    tap(main, 2);
    assertFalse(card(main, 2).isCardSelected());
  }

  @Test
  public void decideWithNoCardKeepsThinking() throws Exception {
    MainActivity main = launch();
    // Deciding with nothing raised gives a toast and no result, and the game keeps taking cards.
    main.findViewById(R.id.decide_button).performClick();
    assertEquals(main.getString(R.string.no_card_selected), ShadowToast.getTextOfLatestToast());
    assertEquals(View.INVISIBLE, main.findViewById(R.id.result_view).getVisibility());
    // still thinking: a card raised now is judged
    tap(main, 1);
    main.findViewById(R.id.decide_button).performClick();
    assertEquals(View.VISIBLE, main.findViewById(R.id.result_view).getVisibility());
  }

  @Test
  public void rightAnswerScoresAndWrongAnswerResets() throws Exception {
    // Starts from a streak of 2, so a right answer must show 3.
    prefs().edit().putInt("consecutive_correct_num", 2).apply();
    MainActivity main = launch();
    Puzzle puzzle = puzzle(main);
    // Takes the first answer in set order; tapping its places raises exactly those cards.
    List<PuzzleCard> answer = puzzle.getAnswers().iterator().next();
    for (PuzzleCard card : answer) {
      tap(main, card.getPlace());
    }
    main.findViewById(R.id.decide_button).performClick();

    assertEquals("3" + main.getString(R.string.consecutive) + "正解", text(main, R.id.result));
    assertEquals(View.VISIBLE, main.findViewById(R.id.time_display).getVisibility());
    assertTrue(text(main, R.id.answer_time).endsWith("秒"));
    assertEquals(3, prefs().getInt("consecutive_correct_num", 0));
    // A quick answer is stored in milliseconds as the fastest time and earns a positive score.
    assertTrue(prefs().getLong("fastest_answer_time", Long.MAX_VALUE) < 10000);
    assertTrue(prefs().getLong("score", 0) > 0);
    assertFalse("cards are locked", card(main, 1).getChildAt(1).isEnabled());
    assertEquals(main.getString(R.string.next_game_button), text(main, R.id.decide_button));
    // Half a second of looper time lets the record button's slide animation reach a negative x
    // offset.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    assertTrue("the record button slides in", main.findViewById(R.id.show_score_button).getTranslationX() < 0);

    // Expected text is a heading, a count line only when there are several answers, then one line
    // per answer of zero-padded numbers joined by " + ", in set order; the header lines end in \n
    // while answer lines are separated by the platform line separator. E.g. answers 10+90 and
    // 40+60 give the heading, a count of 2, then "10 + 90" and "40 + 60".
    StringBuilder expected = new StringBuilder("合計が100になる組み合わせ\n");
    if (puzzle.getAnswers().size() > 1) {
      expected.append("全").append(puzzle.getAnswers().size()).append("通り\n");
    }
    int line = 0;
    for (List<PuzzleCard> each : puzzle.getAnswers()) {
      expected.append(line++ > 0 ? System.lineSeparator() : "");
      for (int k = 0; k < each.size(); ++k) {
        expected.append(k > 0 ? " + " : "").append(each.get(k).getNumberText());
      }
    }
    assertEquals(expected.toString(), text(main, R.id.answer));

    // the next puzzle: a single card never adds up to 100
    main.findViewById(R.id.decide_button).performClick();
    waitForDeal(main);
    // Dealing the next puzzle slides the record button back to rest.
    assertEquals(0, main.findViewById(R.id.show_score_button).getTranslationX(), 0);
    tap(main, 1);
    main.findViewById(R.id.decide_button).performClick();
    // A wrong answer shows no time and resets both the streak and the score to 0.
    assertEquals("不正解", text(main, R.id.result));
    assertEquals(View.GONE, main.findViewById(R.id.time_display).getVisibility());
    assertEquals(0, prefs().getInt("consecutive_correct_num", -1));
    assertEquals(0, prefs().getLong("score", -1));
  }

  @Test
  public void slowRightAnswerScoresNothing() throws Exception {
    prefs().edit().putLong("score", 50).apply();
    MainActivity main = launch();
    for (PuzzleCard card : puzzle(main).getAnswers().iterator().next()) {
      tap(main, card.getPlace());
    }
    // the puzzle was shown 10 s ago
    Field start = MainActivity.class.getDeclaredField("startTimeMillis");
    start.setAccessible(true);
    // Backdating the field named startTimeMillis by 10 s makes the answer slow enough for the
    // over-time colour.
    start.setLong(main, System.currentTimeMillis() - 10000);
    main.findViewById(R.id.decide_button).performClick();
    assertEquals("正解", text(main, R.id.result));
    assertEquals(main.getColor(R.color.answer_time_over),
        ((TextView) main.findViewById(R.id.answer_time)).getCurrentTextColor());
    // The score set before launch stays at 50, yet the slow time is still recorded as the fastest.
    assertEquals(50, prefs().getLong("score", -1));
    assertTrue(prefs().getLong("fastest_answer_time", 0) >= 10000);
  }

  @Test
  public void decideAfterResultDealsTheNextPuzzleAndCloseHidesResult() throws Exception {
    MainActivity main = launch();
    Puzzle first = puzzle(main);
    tap(main, 1);
    // A single card never sums to 100, so this gives a wrong result; closing it hides the result
    // view and leaves decide ready to deal again.
    main.findViewById(R.id.decide_button).performClick();
    main.findViewById(R.id.result_close_button).performClick();
    assertEquals(View.INVISIBLE, main.findViewById(R.id.result_view).getVisibility());

    main.findViewById(R.id.decide_button).performClick();
    // While dealing, decide is disabled and the guide shows the making message.
    assertFalse(main.findViewById(R.id.decide_button).isEnabled());
    assertEquals(main.getString(R.string.making), text(main, R.id.guide_msg));
    waitForDeal(main);
    // A new Puzzle instance is dealt, with card 1 lowered again and its surface clickable.
    assertNotSame(first, puzzle(main));
    assertFalse(card(main, 1).isCardSelected());
    assertTrue(card(main, 1).getChildAt(1).isEnabled());
  }

  @Test
  public void recordScreenOpensFromMenuAndButton() throws Exception {
    MainActivity main = launch();
    // With empty preferences the record screen shows no-record texts and a zero score.
    shadowOf(main).clickMenuItem(R.id.show_record);
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
    RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    assertEquals("記録なし", ((TextView) record.findViewById(R.id.consecutive_correct_num_text)).getText().toString());
    assertEquals("記録なし", ((TextView) record.findViewById(R.id.fastest_answer_time_text)).getText().toString());
    assertEquals("0", ((TextView) record.findViewById(R.id.score_text)).getText().toString());
    record.findViewById(R.id.record_close_button).performClick();
    assertTrue(record.isFinishing());

    // A stored fastest time of 1234 ms shows as 1.234 seconds, beside a streak of 3 and a score of
    // 77.
    prefs().edit().putInt("consecutive_correct_num", 3).putLong("fastest_answer_time", 1234)
        .putLong("score", 77).apply();
    main.findViewById(R.id.show_score_button).performClick();
    intent = shadowOf(main).getNextStartedActivity();
    record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    assertEquals("3回", ((TextView) record.findViewById(R.id.consecutive_correct_num_text)).getText().toString());
    assertEquals("1.234秒", ((TextView) record.findViewById(R.id.fastest_answer_time_text)).getText().toString());
    assertEquals("77", ((TextView) record.findViewById(R.id.score_text)).getText().toString());
    shadowOf(record).clickMenuItem(android.R.id.home);
    assertTrue(record.isFinishing());
  }

  @Test
  public void menuShowsDialogsAndLinks() throws Exception {
    // is_first set to false keeps the rule dialog from showing at launch, so the menu alone opens
    // it.
    prefs().edit().putBoolean("is_first", false).apply();
    MainActivity main = launch();
    shadowOf(main).clickMenuItem(R.id.show_rule);
    assertTrue(dialog(main, "rule_dialog").isShowing());
    shadowOf(main).clickMenuItem(R.id.show_hint);
    assertTrue(dialog(main, "hint_dialog").isShowing());

    // Both link items start a view intent on an https address.
    for (int link : new int[] {R.id.show_explanation, R.id.privacy_policy}) {
      shadowOf(main).clickMenuItem(link);
      Intent intent = shadowOf(main).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, intent.getAction());
      assertEquals("https", intent.getData().getScheme());
    }
    // with no browser to take the link
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    shadowOf(main).clickMenuItem(R.id.show_explanation);
    assertEquals(main.getString(R.string.no_browser_found), ShadowToast.getTextOfLatestToast());
  }

  @Test
  @Config(qualifiers = "television")
  public void onTelevisionCardsTakeFocusAndDpadCentreRaisesOne() throws Exception {
    // The television UI mode gives the first card focus at launch, and D-pad centre raises the
    // focused card.
    MainActivity main = launch();
    CardFrameLayout first = card(main, 1);
    assertTrue(first.isFocused());
    main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    assertTrue(first.isCardSelected());
  }
}
