/*
 * Builds a LinearLayout in code from styled attributes rather than inflating it, holding three
 * children in order: an icon ImageView, a label TextView and a hidden ProgressBar. init reads
 * every attribute once and sets up a background that changes with the view's state. setText and
 * setIcon update the children. setLoading and hideLoading swap between the spinner and the
 * icon/text pair. hideLoading recomputes visibility from the icon's drawable and the text's
 * length, so it restores whatever setIcon and setText last left.
 */
package acs.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Button with an icon and a text side by side (or the icon on top), that can swap both for a
 * spinner while something loads. Styled through the AcsButton attributes.
 */
public class AcsButton extends LinearLayout {

    private ImageView mIcon;
    private TextView mText;
    private ProgressBar mLoading;
    /**
     * Tint applied to each icon passed to setIcon. The default 0 means no tint, so a colour whose
     * int value is 0 can never be used as a tint.
     */
    private int mIconColor;

    public AcsButton(Context context) {
        super(context);
        init(context, null);
    }

    public AcsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.AcsButton);

        // ab_iconTop stacks the icon above the text. Otherwise they sit side by side, centred
        // unless ab_centered is false.
        setOrientation(a.getBoolean(R.styleable.AcsButton_ab_iconTop, false) ? VERTICAL : HORIZONTAL);
        setGravity(a.getBoolean(R.styleable.AcsButton_ab_centered, true) ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);

        // Normal, pressed and disabled backgrounds share the radius and border width.
        float radius = a.getDimension(R.styleable.AcsButton_ab_radius, 0);
        int border = a.getDimensionPixelSize(R.styleable.AcsButton_ab_borderWidth, 0);
        int bg = a.getColor(R.styleable.AcsButton_ab_bgColor, 0);
        int borderColor = a.getColor(R.styleable.AcsButton_ab_borderColor, 0);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the order matters: disabled
        // first, pressed second, and the empty catch-all last. A disabled view that is pressed
        // still shows the disabled shape. The disabled colours fall back to the normal fill and
        // border.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(radius, border,
                a.getColor(R.styleable.AcsButton_ab_bgColorDisabled, bg),
                a.getColor(R.styleable.AcsButton_ab_borderColorDisabled, borderColor)));
        // Pressed swaps only the fill, to ab_bgColorFocus or the normal fill if that is unset. The
        // border keeps the normal border colour.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(radius, border,
                a.getColor(R.styleable.AcsButton_ab_bgColorFocus, bg), borderColor));
        states.addState(new int[]{}, shape(radius, border, bg, borderColor));
        setBackground(states);

        mIconColor = a.getColor(R.styleable.AcsButton_ab_iconColor, 0);
        // By default the icon is a 20dp square with a 4dp right margin. That margin stays on the
        // right even in the vertical layout.
        int iconSize = a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconSize, Acs.dpToPx(ctx, 20));
        mIcon = new ImageView(ctx);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.setMargins(a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconMarginLeft, 0),
                a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconMarginTop, 0),
                a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconMarginRight, Acs.dpToPx(ctx, 4)),
                a.getDimensionPixelSize(R.styleable.AcsButton_ab_iconMarginBottom, 0));
        addView(mIcon, iconParams);
        // A missing ab_icon reads as resource id 0, which leaves the icon view gone. A real id
        // goes through setIcon so the tint is applied.
        int icon = a.getResourceId(R.styleable.AcsButton_ab_icon, 0);
        if (icon != 0) setIcon(icon);
        else mIcon.setVisibility(GONE);

        mText = new TextView(ctx);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time. The default is 14sp converted to pixels.
        mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AcsButton_ab_textSize, Acs.spToPx(ctx, 14)));
        mText.setTextColor(a.getColor(R.styleable.AcsButton_ab_textColor, 0xFF212121));
        if (a.getBoolean(R.styleable.AcsButton_ab_textBold, false)) mText.setTypeface(Typeface.DEFAULT_BOLD);
        mText.setAllCaps(a.getBoolean(R.styleable.AcsButton_ab_textAllCaps, false));
        mText.setSingleLine(a.getBoolean(R.styleable.AcsButton_ab_textSingleLine, false));
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Going through setText means a missing ab_text, which reads as null, hides the label from
        // the start.
        setText(a.getString(R.styleable.AcsButton_ab_text));

        int loadingSize = a.getDimensionPixelSize(R.styleable.AcsButton_ab_loadingSize, Acs.dpToPx(ctx, 20));
        mLoading = new ProgressBar(ctx);
        // SRC_ATOP tints the spinner's indeterminate drawable, grey unless ab_loadingColor is
        // given.
        mLoading.getIndeterminateDrawable().setColorFilter(a.getColor(R.styleable.AcsButton_ab_loadingColor, 0xFF757575), PorterDuff.Mode.SRC_ATOP);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(loadingSize, loadingSize));

        // The TypedArray goes back to the system here and must not be read after this point.
        a.recycle();
    }

    /**
     * Each call returns a new GradientDrawable, so the three state entries never share one
     * drawable's state.
     */
    private static Drawable shape(float radius, int border, int color, int borderColor) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        d.setColor(color);
        d.setStroke(border, borderColor);
        return d;
    }

    /**
     * An empty or null text hides the label.
     */
    public void setText(String text) {
        mText.setText(text);
        mText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
        if (mIconColor != 0) mIcon.setColorFilter(mIconColor, PorterDuff.Mode.SRC_IN);
        mIcon.setVisibility(VISIBLE);
    }

    /**
     * Shows the spinner in place of the icon and the text.
     */
    public void setLoading() {
        // Only hides the children and does not clear them, so hideLoading can restore them from
        // the drawable and text they still hold.
        mIcon.setVisibility(GONE);
        mText.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
    }

    /**
     * Brings back whichever of icon and text are set.
     */
    public void hideLoading() {
        mLoading.setVisibility(GONE);
        // An icon counts as present when the ImageView has a drawable, and the text when its
        // length is above zero. These match the rules setIcon and setText apply.
        mIcon.setVisibility(mIcon.getDrawable() == null ? GONE : VISIBLE);
        mText.setVisibility(mText.length() == 0 ? GONE : VISIBLE);
    }
}
