// Stand-in for Google Analytics' Tracker (com.google.android.gms:play-services-analytics, not
// served here). The app only keeps trackers in a map and calls none of their members; an
// analytics service is not rebuilt.
package com.google.android.gms.analytics;

/**
 * Has none of the real Tracker's methods, such as send.
 */
public class Tracker {
}
