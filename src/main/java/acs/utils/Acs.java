/*
 * Converts sp and dp values to pixels using the context's display metrics. The int cast truncates
 * toward zero rather than rounding.
 */
package acs.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions shared by the views.
 */
public class Acs {

    public static int spToPx(Context ctx, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ctx.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }
}
