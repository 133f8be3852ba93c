package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads service, which is not rebuilt here (see README): starting it does
 * nothing.
 */
public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
