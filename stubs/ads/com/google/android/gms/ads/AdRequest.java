package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for an ad request of the mobile ads service (see README): built by the app and handed
 * to the banner, which fetches nothing.
 */
public class AdRequest {

    public static class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
