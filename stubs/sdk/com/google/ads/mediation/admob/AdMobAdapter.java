// Stand-in for AdMob's AdMobAdapter (an ad service, not rebuilt here): only named as the key of
// an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
