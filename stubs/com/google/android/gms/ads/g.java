// Stand-in for the Mobile Ads SDK's ad request, which no registry serves.
package com.google.android.gms.ads;

public final class g {}
