// Stand-in for the Mobile Ads SDK's initialisation status, which no registry serves.
package com.google.android.gms.ads.x;

public final class b_2 {}
