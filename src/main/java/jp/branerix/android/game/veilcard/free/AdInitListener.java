package jp.branerix.android.game.veilcard.free;

/**
 * 広告初期化完了リスナ
 */
class AdInitListener implements com.google.android.gms.ads.x.c_2 {
  final MainActivity activity;

  AdInitListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * The body is empty, so nothing waits for ad initialisation before the game starts.
   */
  @Override
  public void a(com.google.android.gms.ads.x.b_2 initializationStatus) {}
}
