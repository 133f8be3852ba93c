package com.google.ads.mediation.admob;

/**
 * Stand-in for the ad network adapter (see README): only its class is used, as the key of the
 * network extras bundle of an ad request.
 */
public class AdMobAdapter {
}
