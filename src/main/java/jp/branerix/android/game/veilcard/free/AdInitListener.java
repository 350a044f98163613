/*
 * Callback handed to MobileAds.initialize in MainActivity.onCreate. Its completion handler is
 * empty, so no app code waits for or reacts to ad initialization.
 */
package jp.branerix.android.game.veilcard.free;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * 広告初期化完了リスナ
 */
class AdInitListener implements OnInitializationCompleteListener {
  final MainActivity activity;

  AdInitListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onInitializationComplete(InitializationStatus initializationStatus) {}
}
