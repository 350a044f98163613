// Stand-in: no AndroidX release holds androidx.core.app.h. It tells whether the device is worked
// with a D-pad, which is when its configuration's UI mode type is television.
package androidx.core.app;

import android.content.Context;
import android.content.res.Configuration;

public final class h {

  private h() {}

  /** true on a television, whose cards take focus and toggle on D-pad centre */
  public static boolean y(Context context) {
    int uiMode = context.getResources().getConfiguration().uiMode;
    return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
  }
}
