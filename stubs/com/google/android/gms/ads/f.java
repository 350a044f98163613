// Stand-in for the Mobile Ads SDK's ad request builder, which no registry serves.
package com.google.android.gms.ads;

public final class f {

  /** builds the request */
  public g d() {
    return new g();
  }
}
