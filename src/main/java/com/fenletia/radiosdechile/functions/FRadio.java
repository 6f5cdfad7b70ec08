/*
 * Builds intents for the SRadio service and starts it to play or stop a radio, passing the radio
 * as a serialized extra under "radio" when one is given. getState and getRadio read SRadio's
 * static fields directly.
 */
package com.fenletia.radiosdechile.functions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenletia.radiosdechile.models.Radio;
import com.fenletia.radiosdechile.services.SRadio;

public class FRadio {
    public static Intent getIntent(Context ctx, String action, Radio radio) {
        Intent i = new Intent(ctx, SRadio.class);

        // Without a radio no extra is added, so a plain play call or stop sends only the action.
        if(radio != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("radio", radio);
            i.putExtras(bundle);
        }

        i.setAction(action);

        return i;
    }

    public static Intent getIntent(Context ctx, String action) {
        return getIntent(ctx, action, null);
    }

    public static void play(Context ctx, Radio radio) {
        ctx.startService(getIntent(ctx, "com.radio.radits.PLAY", radio));
    }

    public static void play(Context ctx) {
        play(ctx, null);
    }

    public static void stop(Context ctx) {
        ctx.startService(getIntent(ctx, "com.radio.radits.STOP", null));
    }

    public static SRadio.State getState() {
        return SRadio.state;
    }

    public static Radio getRadio() {
        return SRadio.radio;
    }
}
