/*
 * Stand-in for the Facebook Audience Network service, which can't be had here: the ad an event comes from.
 */
package com.facebook.ads;

public interface Ad {
}
