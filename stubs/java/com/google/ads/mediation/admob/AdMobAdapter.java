/*
 * Stand-in for AdMob's mediation adapter class (the ads SDK is not served here): only the key
 * under which a request's network extras are filed.
 */
package com.google.ads.mediation.admob;

/**
 * Empty here, unlike the ads SDK's working mediation adapter class.
 */
public class AdMobAdapter {
}
