/*
 * Stand-in for the old AdMob SDK's com.google.ads.AdRequest (see AdView): asks for nothing.
 */
package com.google.ads;

/**
 * Carries none of AdMob's request settings, such as keywords or test devices.
 */
public class AdRequest {
}
