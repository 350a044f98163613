// Stand-in for the Mobile Ads SDK's entry point, which no registry serves. No ad server is
// reached: initialising only reports a status to the listener.
package com.google.android.gms.internal.ads;

import android.content.Context;

import com.google.android.gms.ads.x.b_2;
import com.google.android.gms.ads.x.c_2;

public final class I70 {

  private static final I70 INSTANCE = new I70();

  /** the one instance */
  public static I70 l() {
    return INSTANCE;
  }

  /** initialises the ads, then calls the listener back with the status */
  public void g(Context context, String applicationId, c_2 listener) {
    listener.a(new b_2());
  }
}
