/*
 * Runs the four-card puzzle game as a cycle of phases. startMakingGame launches a GameMakingTask,
 * displayPuzzle reveals the cards one by one, and the last reveal calls startThinking. judgeAnswer
 * grades the selected cards, and the next press starts another puzzle. The gamePhase field is the
 * shared state each of these steps reads or sets, so the calls must follow that order. The streak,
 * fastest time and score are kept in the default SharedPreferences, updated after each answer, and
 * formatted into text for RecordActivity.
 */
package jp.branerix.android.game.veilcard.free;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.h;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import core.game.veil.card.logic.puzzle.Puzzle;
import core.game.veil.card.logic.puzzle.PuzzleCard;
import core.game.veil.card.logic.play.GameMakingTask;
import core.game.veil.card.logic.play.GameMode;
import core.game.veil.card.logic.play.GamePhase;
import jp.branerix.android.game.veilcard.view.CardFrameLayout;
import jp.branerix.android.game.veilcard.view.InfoDialogFragment;
import jp.branerix.android.game.veilcard.view.RoundButton;

public class MainActivity extends AppCompatActivity {

  // ゲーム処理フェーズ
  private GamePhase gamePhase = GamePhase.INIT;

  // ゲームモード
  private GameMode gameMode = GameMode.ENTRY;

  // カードエリア 1～4枚目
  private List<CardFrameLayout> cardAreas = null;

  // プログレスバー
  private ProgressBar progressBar = null;

  // 「回答」ボタン
  private Button decideButton = null;

  // 操作ガイド表示
  private TextView guideText = null;

  /**
   * Package-visible so ResultCloseListener can hide the result panel directly.
   */
  ViewGroup resultView = null;
  private TextView resultText = null;
  private ViewGroup timeDisplay = null;
  private TextView answerTimeText = null;
  private TextView answerText = null;

  /**
   * Both animators are loaded on first use, retargeted and reused for later answers, and cancelled
   * in onDestroy.
   */
  private Animator resultAnimator;
  private Animator recordAnimator;

  // パズルの作成を別スレッドで行う
  private GameMakingTask makingTask = null;
  // パズル
  private Puzzle puzzle = null;

  /**
   * Holds the toast currently shown so showToast can replace it and onPause can drop it.
   */
  private Toast toast = null;

  // 回答時間に関する情報
  private long startTimeMillis =0;

  private ImageButton resultCloseButton = null;

  /**
   * Slid in by recordAnimator when an answer earns points, and put back at zero translation by
   * startMakingGame.
   */
  private RoundButton showScoreButton = null;

  /**
   * 成績画面を開きます。
   */
  private void openRecordScreen() {
    // The display strings are built here, so RecordActivity only shows the three extras it
    // receives.
    Intent intent = new Intent(this, RecordActivity.class);
    // A streak below 2 counts as no record, so a single correct answer still shows the no-record
    // text.
    int consecutiveCorrectNum =
        PreferenceManager.getDefaultSharedPreferences(this).getInt("consecutive_correct_num", 0);
    String consecutiveCorrectNumText =
        (consecutiveCorrectNum < 2)
            ? getString(R.string.no_record)
            : consecutiveCorrectNum + getString(R.string.times);
    intent.putExtra("consecutiveCorrectNum", consecutiveCorrectNumText);
    // Long.MAX_VALUE is the "no correct answer yet" value that judgeAnswer also uses as its
    // default; it maps to the no-record text, while for example 1234 ms becomes "1.234秒".
    long fastestAnswerTime =
        PreferenceManager.getDefaultSharedPreferences(this)
            .getLong("fastest_answer_time", Long.MAX_VALUE);
    String fastestAnswerTimeText =
        (fastestAnswerTime == Long.MAX_VALUE)
            ? getString(R.string.no_record)
            : String.format(Locale.JAPAN, "%.3f秒", fastestAnswerTime / 1000.0);
    intent.putExtra("fastestAnswerTime", fastestAnswerTimeText);
    intent.putExtra("score", String.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
        .getLong("score", 0)));
    // The scene transition pairs with finishAfterTransition in RecordActivity, so closing that
    // screen plays the transition in reverse.
    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(MainActivity.this);
    startActivity(intent, options.toBundle());
  }

  /**
   * toastを表示（表示中のtoastは消去する）
   */
  private synchronized void showToast(final int resId, final int duration) {
    // Cancelling first makes a new message replace the visible one instead of queueing behind it.
    // Because the method is synchronized, two callers cannot swap the field at the same time.
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
    toast = Toast.makeText(getApplicationContext(), resId, duration);
    toast.show();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }

    // ViewのIDに対応する配列を用意
    cardAreas = new ArrayList<CardFrameLayout>();
    // Index i holds the card in place i + 1. judgeAnswer and displayPuzzle rely on this mapping
    // between list index and card places 1 to 4.
    cardAreas.add(0, findViewById(R.id.card_area1));
    cardAreas.add(1, findViewById(R.id.card_area2));
    cardAreas.add(2, findViewById(R.id.card_area3));
    cardAreas.add(3, findViewById(R.id.card_area4));

    progressBar = findViewById(R.id.progress_bar);

    decideButton = findViewById(R.id.decide_button);

    guideText = findViewById(R.id.guide_msg);

    resultView = findViewById(R.id.result_view);
    resultText = findViewById(R.id.result);
    timeDisplay = findViewById(R.id.time_display);
    answerTimeText = findViewById(R.id.answer_time);
    answerText = findViewById(R.id.answer);

    resultCloseButton = findViewById(R.id.result_close_button);

    showScoreButton = findViewById(R.id.show_score_button);

    decideButton.setOnClickListener(new DecideButtonListener(this));

    resultCloseButton.setOnClickListener(new ResultCloseListener(this));

    showScoreButton.setOnClickListener(new ShowScoreListener(this));

    // 広告関連初期化
    AdInitListener adInitListener = new AdInitListener(MainActivity.this);

    // 広告を初期化
    MobileAds.initialize(this, adInitListener);

  }

  /** Privacy Policy のハイパーリンクを表示 */
  private void showPrivacyPolicy() {
    // If no app can open web links, startActivity throws ActivityNotFoundException, and the user
    // gets a toast instead of a crash.
    try {
      Uri uri =
          Uri.parse("https://www.app-studio.example/android/VeilCard100/VeilCard100_PrivacyPolicy.html");
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      showToast(R.string.no_browser_found, Toast.LENGTH_LONG);
    }
  }

  /** 解説ページのハイパーリンクを表示 */
  private void showExplanation() {
    // Same browser fallback as showPrivacyPolicy.
    try {
      String url = "https://www.app-studio.example/android/VeilCard100/explanationEntryLevel.html?from=app";
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      showToast(R.string.no_browser_found, Toast.LENGTH_LONG);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    int id = item.getItemId();
    // Each handled item returns true to consume the event; any other id goes to the superclass.
    switch (id) {
      case R.id.show_rule:
        InfoDialogFragment ruleDialog =
            InfoDialogFragment.newInstance(
                R.string.rule, R.drawable.ic_dialog_rule, R.string.rule_text);
        ruleDialog.show(getSupportFragmentManager(), "rule_dialog");
        return true;
      case R.id.show_explanation:
        showExplanation();
        return true;
      case R.id.show_hint:
        InfoDialogFragment hintDialog =
            InfoDialogFragment.newInstance(
                R.string.hint, R.drawable.ic_dialog_hint, R.string.hint_text);
        hintDialog.show(getSupportFragmentManager(), "hint_dialog");
        return true;
      case R.id.show_record:
        openRecordScreen();
        return true;
      case R.id.privacy_policy:
        showPrivacyPolicy();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Drops any visible toast when the activity leaves the foreground.
    if (toast != null) {
      toast.cancel();
      toast = null;
    }
  }

  @Override
  protected void onDestroy() {
    // Cancelling here stops animations from running on the views of a destroyed activity, and a
    // puzzle still being made from being handed to it.
    if (makingTask != null) {
      makingTask.cancel(true);
      makingTask = null;
    }
    if (resultAnimator != null) {
      resultAnimator.cancel();
      resultAnimator = null;
    }
    if (recordAnimator != null) {
      recordAnimator.cancel();
      recordAnimator = null;
    }
    super.onDestroy();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // フォーカスを得るたびにカードのレイアウトを行う
      for (int i = 0; i < 4; ++i) {
        // Runs on every focus gain, not only the first, so the cards are laid out again after
        // dialogs or the record screen close.
        cardAreas.get(i).layoutViews();
      }
      showScoreButton.setCircleBackground(R.color.record_button_back_base, R.color.record_button_back_pressed);
      // INIT has no break. The first focus can show the rule dialog and then falls into
      // MAKING_GAME to start the first puzzle. Later focus gains in MAKING_GAME call
      // startMakingGame, which returns early while a puzzle is being made.
      switch (gamePhase) {
        case INIT:
          SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
          // is_first defaults to true when the key has never been written, so the dialog appears
          // once and the flag is cleared right after.
          boolean firstFlag = pref.getBoolean("is_first", true);
          if (firstFlag) {
            // 一度だけヘルプを表示
            InfoDialogFragment dialog =
                InfoDialogFragment.newInstance(
                    R.string.rule, R.drawable.ic_dialog_rule, R.string.rule_text);
            dialog.show(getSupportFragmentManager(), "rule_dialog");

            // 初回を書き換え
            pref.edit().putBoolean("is_first", false).apply();
          }
        case MAKING_GAME:
          // パズル作成を開始(作成中なら何もしない)
          startMakingGame();
        default:
          // 処理なし
      }
    }
  }

  /**
   * Static entry point used by DecideButtonListener, with behaviour chosen by gamePhase. It does
   * nothing while a puzzle is being made, grades the selection in THINKING, and starts the next
   * puzzle in SHOW_RESULT.
   */
  static void judgeAnswer(final MainActivity main) {
    switch (main.gamePhase) {
      case MAKING_GAME:
        // 何もしない
        break;
        //回答可能
      case THINKING:
        long answerTime = 0;
        boolean isCorrect = false;
        // カードが選択されているかカウント
        int selectedCount = 0;
        // 選択したカードの番号配列(正解判定に用いる)
        List<Integer> selectedCardNums = new ArrayList<>();
        // 回答時に現在時刻を記録
        long thinkEndTime = System.currentTimeMillis();

        // 回答処理
        for (int i = 0; i < 4; ++i) {
          // The scan runs in index order, so selectedCardNums holds ascending places; for example,
          // selecting cards 2 and 4 gives [2, 4].
          if (main.cardAreas.get(i).isCardSelected()) {
            selectedCount++;
            selectedCardNums.add(i + 1);
          }
        }
        // With nothing selected the phase stays THINKING, so the player can pick cards and press
        // again.
        if (selectedCount == 0) {
          main.showToast(R.string.no_card_selected, Toast.LENGTH_SHORT);
          return;
        }

        // 操作変更
        main.gamePhase = GamePhase.SHOW_RESULT;

        for (int i = 0; i < 4; ++i) {
          CardFrameLayout area = main.cardAreas.get(i);
          // 回答後はタッチして選択領域を変更できないようにする
          area.setEnabled(false);
        }

        // テキストを「次の問題に進む」に変更
        main.decideButton.setText(R.string.next_game_button);

        // 操作ガイドを「次の問題に進む」に変更
        main.guideText.setText(R.string.next_game);

        // 正解判定
        // 指定したカード番号群が正解のどれかに合致すれば正解
        Set<List<PuzzleCard>> answerSet = main.puzzle.getAnswers();
        // An answer matches only when it has the same card count and the same place at every
        // position. To match [2, 4], the answer's cards must therefore be listed in ascending
        // place order. The first match ends the search.
        for (List<PuzzleCard> answerList : answerSet) {
          int answerListSize = answerList.size();
          if (selectedCount != answerListSize) {
            // 正解判定するまでもなく枚数が違うので抜ける
            continue;
          }
          boolean allMatch = true;
          for (int j = 0; j < answerListSize; ++j) {
            if (selectedCardNums.get(j) != answerList.get(j).getPlace()) {
              allMatch = false;
              break;
            }
          }
          if (allMatch) {
            isCorrect = true;
            break;
          }
        }

        // 連続正解数を更新
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(main);
        // A wrong answer writes 0, which resets the streak; a correct answer stores the previous
        // count plus one.
        int consecutiveCorrectNum = 0;
        if (isCorrect) {
          // 正解なら+1する
          int oldNumOfCorrect =
              PreferenceManager.getDefaultSharedPreferences(main)
                  .getInt("consecutive_correct_num", 0);
          if (oldNumOfCorrect != Integer.MAX_VALUE) {
            consecutiveCorrectNum = oldNumOfCorrect + 1;
          }
        }
        // 更新を行う
        pref.edit().putInt("consecutive_correct_num", consecutiveCorrectNum).apply();

        // 記録を更新する
        // 問題提示から回答までかかった時間
        answerTime = thinkEndTime - (main.startTimeMillis);
        // Only correct answers can set a new fastest time. Because the default is MAX_VALUE, the
        // first correct answer becomes the record.
        if (isCorrect) {
          SharedPreferences prefForAnswerTime =
              PreferenceManager.getDefaultSharedPreferences(main);
          long fastestAnswerTime =
              prefForAnswerTime.getLong("fastest_answer_time", Long.MAX_VALUE);
          if (fastestAnswerTime > answerTime) {
            prefForAnswerTime.edit().putLong("fastest_answer_time", answerTime).apply();
          }
        }

        // スコア更新
        boolean scoreFlag = false;
        SharedPreferences prefForScore = PreferenceManager.getDefaultSharedPreferences(main);
        // Points are earned only for correct answers under 10 s, worth 100 minus whole tenths of a
        // second. For example, 3450 ms gives floor(34.5) = 34, so 66 points, and 9999 ms gives 1
        // point. A wrong answer resets the score to 0, and a slow correct answer leaves it
        // unchanged.
        if (isCorrect) {
          if (answerTime < 10000) {
            scoreFlag = true;
            long score = prefForScore.getLong("score", 0);
            long updateValue = 100 - (long) Math.floor(answerTime / 100.0);
            // オーバーフローしないように
            if (Long.MAX_VALUE - score >= updateValue) score += updateValue;
            else score = Long.MAX_VALUE;
            prefForScore.edit().putLong("score", score).apply();
          }
        } else {
          prefForScore.edit().putLong("score", 0).apply();
        }

        // 結果表示
        String judge = "";
        if (isCorrect) {
          String singleCorrect = main.getString(R.string.correct);
          // A streak below 2 shows the plain correct text; a streak of 3 shows "3" followed by the
          // consecutive and correct strings.
          judge =
              (consecutiveCorrectNum < 2)
                  ? singleCorrect
                  : consecutiveCorrectNum + main.getString(R.string.consecutive) + singleCorrect;
          main.resultText.setText(judge);
          main.resultText.setTextColor(
              ContextCompat.getColor(main, R.color.result_text_correct));
          // 単位は秒
          main.answerTimeText.setText(String.format(Locale.JAPAN, "%.3f秒", answerTime / 1000.0));
          // Here scoreFlag is false only when a correct answer took 10 s or more, so the time is
          // drawn in the over-time colour.
          main.answerTimeText.setTextColor(
              main.getColor(
                  scoreFlag ? R.color.answer_time : R.color.answer_time_over));
          // 記録表示
          main.timeDisplay.setVisibility(View.VISIBLE);
        } else {
          // Wrong answers hide the time row entirely, since no time was recorded for them.
          judge = main.getString(R.string.not_correct);
          main.resultText.setText(judge);
          main.resultText.setTextColor(
              ContextCompat.getColor(main, R.color.result_text_not_correct));
          // 記録非表示
          main.timeDisplay.setVisibility(View.GONE);
        }
        // 答えを表示
        Resources resources = main.getResources();
        Puzzle puzzle = main.puzzle;
        int totalValue = puzzle.getTotal();
        int answerSetSize = answerSet.size();
        StringBuilder answerSb = new StringBuilder();
        // The answer text has the total line first, then a count line only when several answers
        // exist, then one line per answer with the plus string between card numbers.
        answerSb.append(String.format(resources.getString(R.string.total_value_format), totalValue));
        if (answerSetSize > 1) {
          // 答えが複数個ある
          answerSb.append(String.format(resources.getString(R.string.answer_set_num_format), answerSetSize));
        }
        int j = 0;
        for (List<PuzzleCard> answerSetLine : answerSet) {
          // 2つ目以降
          if (j > 0) {
            // Answers after the first start on a new line using the platform line separator.
            answerSb.append(System.getProperty("line.separator"));
          }
          for (int k = 0; k < answerSetLine.size(); ++k) {
            answerSb.append(answerSetLine.get(k).getNumberText());
            if (k < answerSetLine.size() - 1) {
              answerSb.append(resources.getString(R.string.plus));
            }
          }
          ++j;
        }
        main.answerText.setText(answerSb.toString());

        // アニメーションを開始する前にレイアウトを表示する
        main.resultView.setScaleY(0);
        // Scale and alpha are zeroed before the panel becomes VISIBLE, so it does not flash at
        // full size before the open animation starts.
        main.resultView.setAlpha(0);
        main.resultView.setVisibility(View.VISIBLE);

        if (main.resultAnimator == null) {
          main.resultAnimator =
              AnimatorInflater.loadAnimator(main, R.animator.show_result_open_vertically);
        }
        main.resultAnimator.setTarget(main.resultView);
        main.resultAnimator.start();

        // The score button slides in only when points were added, so a wrong or slow answer leaves
        // it where startMakingGame put it.
        if (scoreFlag) {
          // スコアが加算されたら成績ボタンをスライドイン
          if (main.recordAnimator == null) {
            main.recordAnimator =
                AnimatorInflater.loadAnimator(main, R.animator.show_record_slide_in);
          }
          main.recordAnimator.setTarget(main.showScoreButton);
          main.recordAnimator.start();

        }
        break;
        // 次のゲームに移行
      case SHOW_RESULT:
        // パズル作成プロセスに移行(makingTaskで次に進む)
        main.startMakingGame();
        break;

      default:
        // 何もしない
    }
  }

  /**
   * Called by the fourth CardRevealTask once every card is visible. It enables the decide button
   * and switches to THINKING. It clears makingTask so the next startMakingGame builds a fresh task
   * without cancelling one. It also sets the start time that judgeAnswer subtracts from.
   */
  static void startThinking(MainActivity main) {
    // 問題中であることの表示
    main.guideText.setText(R.string.guide);

    // 1番目のCardAreaにフォーカスを設定する
    CardFrameLayout focusArea = main.cardAreas.get(0);
    if (h.y(focusArea.getContext())) {
      focusArea.requestFocus();
    }
    main.decideButton.setEnabled(true);

    // フェーズ変更
    main.gamePhase = GamePhase.THINKING;
    main.makingTask = null;

    // 各種情報を初期化
    main.startTimeMillis = System.currentTimeMillis();
  }

  /**
   * Package-visible bridge so ShowScoreListener can reach the private openRecordScreen.
   */
  static void onShowScoreClicked(final MainActivity main) {
    main.openRecordScreen();
  }

  /**
   * パズルを表示する
   *
   * @param puzzle パズル
   */
  public void displayPuzzle(final Puzzle puzzle) {
    // パズルを覚えておく
    this.puzzle = puzzle;

    // プログレスバーを非表示
    progressBar.setVisibility(View.INVISIBLE);

    // カードを数字付きで順番に表示するタスクを作成する
    Handler handler = new Handler();
    // new Handler() binds to the calling thread's looper, so this must run on a looper thread such
    // as the UI thread. Numbers are set on all four cards at once, but each reveal is delayed by i
    // × 250 ms: 0, 250, 500 and 750 ms. Only the fourth reveal (i + 1 == 4) starts the answering
    // phase.
    for (int i = 0; i < 4; ++i) {
      PuzzleCard puzzleCard = puzzle.getCard(i + 1);
      CardFrameLayout target = cardAreas.get(i);
      // カードを表示する
      target.setNumber(puzzleCard.getLeftDigit(), puzzleCard.getRightDigit());
      handler.postDelayed(new CardRevealTask(this, target, i + 1 == 4),
          i * 250);
    }

  }

  /** 次のパズルの作成を開始する(作成中なら何もしない) */
  public void startMakingGame() {
    // Before any early return, the result panel is hidden and the score button is snapped back to
    // zero translation by a 0-to-0 animation, so every call clears the result screen.
    resultView.setVisibility(View.INVISIBLE);
    ObjectAnimator.ofFloat(showScoreButton, "translationX", 0.0f, 0.0f).start();
    if (makingTask != null) {
      // A running task, or a finished one whose cards are still being revealed, is left alone, so
      // repeated calls from focus changes or button presses never build two puzzles at once.
      if (AsyncTask.Status.RUNNING == makingTask.getStatus() || GamePhase.MAKING_GAME == gamePhase) {
        return;
      }
      // A task left from an earlier round that is no longer running is cancelled before it is
      // replaced.
      makingTask.cancel(true);
    }
    makingTask = new GameMakingTask(this);
    makingTask.execute(gameMode);
    // The phase is set right after execute, so a repeated call hits the early return above even
    // before the task reports progress.
    gamePhase = GamePhase.MAKING_GAME;
  }

  /** パズル作成の進捗を表示 */
  public void updateProgress(int progress) {
    progressBar.setProgress(progress);
  }

  /** パズル作成中の画面表示にする */
  public void prepareMakingGame() {
    // Resets the screen for a new round. The decide button is disabled and relabelled, the cards
    // stay hidden until CardRevealTask shows them again, and the progress bar restarts at 0.
    decideButton.setEnabled(false);
    decideButton.setText(R.string.decide_button);
    for (int i = 0; i < 4; ++i) {
      cardAreas.get(i).setVisibility(View.INVISIBLE);
    }
    guideText.setText(R.string.making);
    progressBar.setProgress(0);
    progressBar.setVisibility(View.VISIBLE);
  }

}
