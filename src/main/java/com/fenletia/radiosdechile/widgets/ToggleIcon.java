package com.fenletia.radiosdechile.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon with an on and an off state: on is shown selected (for a selector src) and opaque, off is
 * faded. Each click flips the state unless disableAutomatic was called, in which case only
 * setState changes it.
 */
public class ToggleIcon extends ImageView {

    private boolean mAutomatic = true;

    public ToggleIcon(Context context) {
        super(context);
        // Both constructors begin off and faded, whatever state the layout gave.
        setState(false);
    }

    public ToggleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(false);
    }

    public void setState(boolean state) {
        setSelected(state);
        // Opaque when on, half transparent when off.
        setAlpha(state ? 1f : 0.5f);
    }

    public void disableAutomatic() {
        mAutomatic = false;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so click listeners already read the new state
        // through isSelected.
        if (mAutomatic) setState(!isSelected());
        return super.performClick();
    }
}
