// Stand-in for the Mobile Ads SDK's initialisation listener, which no registry serves.
package com.google.android.gms.ads.x;

public interface c_2 {

  /** called once the ads are initialised */
  void a(b_2 initializationStatus);
}
