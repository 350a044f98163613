// Stand-in for the Mobile Ads SDK's banner view, which no registry serves. No ad server is
// reached and no ad is drawn: a loaded request shows a plain grey placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** loads the request: shows the placeholder */
  public void c(g request) {
    setBackgroundColor(Color.LTGRAY);
  }

  /** pauses the banner */
  public void d() {}

  /** resumes the banner */
  public void e() {}

  /** destroys the banner */
  public void a() {
    setBackground(null);
  }
}
