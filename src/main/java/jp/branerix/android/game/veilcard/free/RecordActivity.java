/*
 * Shows the record screen opened by MainActivity. Three preformatted strings from the launching
 * intent (streak, fastest time and score) go into text views, and a banner ad is loaded below
 * them. The ad view's pause, resume and destroy follow the activity's own lifecycle callbacks. The
 * up button and the close button both end the screen with finishAfterTransition, so the entry
 * transition plays back.
 */
package jp.branerix.android.game.veilcard.free;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *　記録画面
 */
public class RecordActivity extends AppCompatActivity {

  private AdView adView = null;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_record);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setLogo(
          AppCompatResources.getDrawable(toolbar.getContext(), R.drawable.ic_dialog_record));
      // The title margin from resources is applied only on API level 24 and up; older devices keep
      // the toolbar's default margin.
      if (Build.VERSION.SDK_INT >= 24) {
        // タイトルのマージン
        toolbar.setTitleMarginStart(getResources().getInteger(R.integer.toolbar_title_margin));
      }
      setSupportActionBar(toolbar);
    }

    // ホームボタンを表示
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // savedInstanceStateがnullの時のみインテントからテキストを流し込み
    if (savedInstanceState == null) {
      // The extras are already display strings, so nothing is parsed or formatted here; a missing
      // extra simply leaves its view empty.
      String consecutiveCorrectNum = getIntent().getStringExtra("consecutiveCorrectNum");
      TextView consecutiveCorrectNumText = findViewById(R.id.consecutive_correct_num_text);
      consecutiveCorrectNumText.setText(consecutiveCorrectNum);
      String fastestAnswerTime = getIntent().getStringExtra("fastestAnswerTime");
      TextView fastestAnswerTimeText = findViewById(R.id.fastest_answer_time_text);
      fastestAnswerTimeText.setText(fastestAnswerTime);
      String score = getIntent().getStringExtra("score");
      TextView scoreText = findViewById(R.id.score_text);
      scoreText.setText(score);
    }

    // 成績画面閉じるボタン
    findViewById(R.id.record_close_button).setOnClickListener(new RecordCloseListener(this));

    // 広告の設定
    adView = findViewById(R.id.adView);
    // A default request with no extra options.
    AdRequest adRequest =
        new AdRequest.Builder().build();
    adView.loadAd(adRequest);
    }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // The up arrow closes the screen the same way as the close button; other items go to the
    // superclass.
    if (item.getItemId() == android.R.id.home) {
      finishAfterTransition();
    } else {
      return super.onOptionsItemSelected(item);
    }
    return true;
  }

  //ここから広告
  /** Called when leaving the activity */
  @Override
  public void onPause() {
    // The ad is paused before super.onPause and resumed after super.onResume, so it is active only
    // while the activity is.
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  /** Called when returning to the activity */
  @Override
  public void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }
  }

  /** Called before the activity is destroyed */
  @Override
  public void onDestroy() {
    // The ad view is destroyed before super.onDestroy, while the activity is still intact.
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }
  //ここまで広告

}
