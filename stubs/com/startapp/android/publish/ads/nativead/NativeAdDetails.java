// Stand-in for the StartApp SDK, not served here: no ad ever loads, so no instance is ever made.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getImageUrl();

    void sendImpression(Context context);

    void sendClick(Context context);
}
