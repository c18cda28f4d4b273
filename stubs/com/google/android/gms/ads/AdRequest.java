/*
 * Stand-in for the ads SDK's AdRequest, which no registry serves: a request carries nothing here.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
