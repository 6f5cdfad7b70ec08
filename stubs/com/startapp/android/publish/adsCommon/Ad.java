// Stand-in for the StartApp SDK, not served here: no ad ever loads.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
