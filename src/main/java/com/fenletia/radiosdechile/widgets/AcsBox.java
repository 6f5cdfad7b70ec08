/*
 * Builds a vertical, centred stack of five children in code (spinner, icon, title, subtitle,
 * button), styled from AcsBox attributes with fallbacks, and starts hidden. setLoading, setEmpty
 * and setError choose which children show and make the box visible, while hide collapses it. The
 * empty and error icon and texts are kept in fields that setEmpty and setError copy into the views
 * on each call, so their setters take effect only on the next such call; setButtonText changes the
 * button at once.
 */
package com.fenletia.radiosdechile.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import acs.utils.Acs;
import acs.utils.R;

/**
 * Placeholder shown over a list: a spinner while loading, or an icon with title and subtitle when
 * the list is empty or failed. Only the error state has the button, which calls OnRetrying.
 */
public class AcsBox extends LinearLayout {

    public interface OnRetrying {
        void onRetrying();
    }

    private ProgressBar mLoading;
    private ImageView mIcon;
    private TextView mTitle, mSubtitle;
    private Button mButton;
    private OnRetrying mListener;

    /**
     * Content for both states, kept apart from the views so either state can be shown again after
     * the other.
     */
    private int mEmptyIcon, mErrorIcon;
    private String mEmptyTitle, mEmptySubtitle, mErrorTitle, mErrorSubtitle;

    public AcsBox(Context context) {
        super(context);
        init(context, null);
    }

    public AcsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context ctx, AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Every attribute must be read before the recycle at the end of init, since a recycled
        // TypedArray cannot be read; read new attributes above that call.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.AcsBox);
        // An XML value wins, else the dp default is converted: spacing 8dp, spinner 40dp square,
        // icon 72dp square.
        int spacing = a.getDimensionPixelSize(R.styleable.AcsBox_spacing, Acs.dpToPx(ctx, 8));
        int loadingSize = a.getDimensionPixelSize(R.styleable.AcsBox_loadingSize, Acs.dpToPx(ctx, 40));
        int iconSize = a.getDimensionPixelSize(R.styleable.AcsBox_iconSize, Acs.dpToPx(ctx, 72));

        // Both states fall back to the same drawable, so without attributes only the texts tell
        // them apart.
        mEmptyIcon = a.getResourceId(R.styleable.AcsBox_emptyIcon, R.drawable.ic_cloud);
        mErrorIcon = a.getResourceId(R.styleable.AcsBox_errorIcon, R.drawable.ic_cloud);
        mEmptyTitle = text(a, R.styleable.AcsBox_emptyTitle, "Sin resultados");
        mEmptySubtitle = text(a, R.styleable.AcsBox_emptySubtitle, "No hay nada para mostrar aquí");
        mErrorTitle = text(a, R.styleable.AcsBox_errorTitle, "Sin conexión");
        mErrorSubtitle = text(a, R.styleable.AcsBox_errorSubtitle, "Revisa tu conexión a internet e inténtalo de nuevo");

        mLoading = new ProgressBar(ctx);
        addView(mLoading, new LayoutParams(loadingSize, loadingSize));

        mIcon = new ImageView(ctx);
        addView(mIcon, new LayoutParams(iconSize, iconSize));

        mTitle = new TextView(ctx);
        mTitle.setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AcsBox_titleSize, Acs.spToPx(ctx, 18)));
        mTitle.setTextColor(a.getColor(R.styleable.AcsBox_titleColor, 0xFF424242));
        addView(mTitle, spaced(spacing));

        mSubtitle = new TextView(ctx);
        mSubtitle.setGravity(Gravity.CENTER);
        mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.AcsBox_subtitleSize, Acs.spToPx(ctx, 14)));
        mSubtitle.setTextColor(a.getColor(R.styleable.AcsBox_subtitleColor, 0xFF757575));
        addView(mSubtitle, spaced(spacing));

        mButton = new Button(ctx);
        mButton.setText(text(a, R.styleable.AcsBox_buttonText, "Reintentar"));
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered the click does nothing.
                if (mListener != null) mListener.onRetrying();
            }
        });
        // Twice the spacing above the button: with the 8dp default it sits 16dp below the
        // subtitle.
        addView(mButton, spaced(spacing * 2));

        a.recycle();
        // Nothing shows until a state method is called.
        hide();
    }

    private static String text(TypedArray a, int index, String def) {
        String s = a.getString(index);
        return s != null ? s : def;
    }

    private static LayoutParams spaced(int top) {
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.topMargin = top;
        return p;
    }

    public void onRetrying(OnRetrying listener) {
        mListener = listener;
    }

    public void setEmptyIcon(int resId) {
        mEmptyIcon = resId;
    }

    public void setEmptyTitle(String title) {
        mEmptyTitle = title;
    }

    public void setEmptySubtitle(String subtitle) {
        mEmptySubtitle = subtitle;
    }

    public void setErrorIcon(int resId) {
        mErrorIcon = resId;
    }

    public void setErrorTitle(String title) {
        mErrorTitle = title;
    }

    public void setErrorSubtitle(String subtitle) {
        mErrorSubtitle = subtitle;
    }

    public void setButtonText(String text) {
        mButton.setText(text);
    }

    /**
     * Every other child is set GONE, clearing content left from an earlier empty or error state.
     */
    public void setLoading() {
        setVisibility(VISIBLE);
        mLoading.setVisibility(VISIBLE);
        mIcon.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        mSubtitle.setVisibility(GONE);
        mButton.setVisibility(GONE);
    }

    public void setEmpty() {
        show(mEmptyIcon, mEmptyTitle, mEmptySubtitle);
        // show leaves the button untouched, so without this it would stay visible after setError.
        mButton.setVisibility(GONE);
    }

    public void setError() {
        show(mErrorIcon, mErrorTitle, mErrorSubtitle);
        mButton.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Shared by both states: shows the box, hides the spinner, fills and shows icon, title and
     * subtitle; the button is left to the caller.
     */
    private void show(int icon, String title, String subtitle) {
        setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mIcon.setImageResource(icon);
        mIcon.setVisibility(VISIBLE);
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(VISIBLE);
    }
}
