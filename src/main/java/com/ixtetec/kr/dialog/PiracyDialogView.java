/*
 * Builds, entirely in code, a white vertical dialog body with three parts: a title row (app icon,
 * warning badge, localized title), a localized description, and a row of two equal-width actions.
 * The constructor only sets up the container and fetches the shared DialogTheme for dp conversion.
 * buildLayout must run next to create the children. The two listener setters only take effect
 * after that, because they act on views that buildLayout stores in fields. Colors, text size and
 * view ids come from DialogTheme's static fields, and the strings come from LocalStrings keys.
 */
package com.ixtetec.kr.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.common.info.LocalStrings;
import com.ixtetec.common.info.PackageHelper;
import com.ixtetec.kr.support.AssetDrawableLoader;

public final class PiracyDialogView extends LinearLayout {

    /**
     * Shared theme instance whose dpToPx truncates, e.g. 24 dp at density 2.75 gives 66 px.
     */
    private DialogTheme dialogStyle;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Kept so that setConfirmListener attaches to the whole right half of the button row rather
     * than just the label.
     */
    private RelativeLayout confirmContainer;

    public PiracyDialogView(Context ctx) {
        super(ctx);

        setOrientation(VERTICAL);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.WRAP_CONTENT);
        setLayoutParams(contentLayoutParams);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The theme singleton is built from whichever context asked first, so its density is fixed
        // from then on.
        dialogStyle = DialogTheme.getInstance(getContext());
    }

    /**
     * Appends children every time it runs, so a second call duplicates the whole layout and
     * repoints the stored button fields at the new views.
     */
    public final void buildLayout() {

        RelativeLayout titleLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(dialogStyle.dpToPx(24), dialogStyle.dpToPx(24), dialogStyle.dpToPx(24), 0);
        titleLayout.setLayoutParams(titleLayoutParams);

        // app icon
        ImageView iconView = new ImageView(getContext());
        RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(dialogStyle.dpToPx(36), dialogStyle.dpToPx(36));
        iconView.setLayoutParams(iconViewParams);
        // The id lets the badge and the title below position themselves against this icon through
        // RelativeLayout rules, which resolve against siblings in the same RelativeLayout.
        iconView.setId(DialogTheme.iconId);
        iconView.setImageDrawable(PackageHelper.getAppIcon(getContext(), getContext().getPackageName()));

        ImageView warningImageView = new ImageView(getContext());
        RelativeLayout.LayoutParams warningImageViewParams = new RelativeLayout.LayoutParams(dialogStyle.dpToPx(17), dialogStyle.dpToPx(17));
        // Aligning its bottom and right edges with the 36 dp icon places the 17 dp badge over the
        // icon's lower-right corner, drawn on top because it is added after the icon.
        warningImageViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, DialogTheme.iconId);
        warningImageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, DialogTheme.iconId);
        warningImageView.setLayoutParams(warningImageViewParams);
        warningImageView.setImageDrawable(AssetDrawableLoader.loadAssetDrawable("dialogview/exclamation.png"));

        TextView titleTextView = new TextView(getContext());
        RelativeLayout.LayoutParams titleTextViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleTextViewParams.setMargins(dialogStyle.dpToPx(5),0,0,0);
        // The title starts right of the icon and stretches to the parent's right edge, centered
        // vertically in the row the taller icon sets.
        titleTextViewParams.addRule(RelativeLayout.RIGHT_OF, DialogTheme.iconId);
        titleTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextView.setLayoutParams(titleTextViewParams);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DialogTheme.textSize);
        titleTextView.setTextColor(DialogTheme.titleColor);
        titleTextView.setText(LocalStrings.localize(getContext(), "sdk_piracy_title"));

        titleLayout.addView(iconView);
        titleLayout.addView(warningImageView);
        titleLayout.addView(titleTextView);

        addView(titleLayout);

        TextView descriptionTextView = new TextView(getContext());
        LinearLayout.LayoutParams descriptionTextViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        descriptionTextViewParams.setMargins(dialogStyle.dpToPx(24), dialogStyle.dpToPx(8), dialogStyle.dpToPx(24), 0);
        descriptionTextView.setLayoutParams(descriptionTextViewParams);
        descriptionTextView.setTextColor(DialogTheme.descriptionColor);
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DialogTheme.textSize);
        descriptionTextView.setText(LocalStrings.localize(getContext(), "sdk_piracy_description"));

        addView(descriptionTextView);

        LinearLayout buttonLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(buttonLayoutParam);
        buttonLayout.setPadding(dialogStyle.dpToPx(16), dialogStyle.dpToPx(8), dialogStyle.dpToPx(16), dialogStyle.dpToPx(8));
        buttonLayout.setOrientation(HORIZONTAL);

        cancelButton = new TextView(getContext());
        // Zero width with weight 1, on both this and the confirm container, splits the row's width
        // equally between the two.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        cancelParams.weight = 1f;
        cancelParams.gravity = Gravity.CENTER_VERTICAL;
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setTextSize(DialogTheme.textSize);
        cancelButton.setTextColor(DialogTheme.cancelColor);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(LocalStrings.localize(getContext(), "sdk_piracy_cancel"));
        // Sets a 48 dp floor on the button height even when its text is one short line.
        cancelButton.setMinHeight(dialogStyle.dpToPx(48));

        confirmContainer = new RelativeLayout(getContext());

        LinearLayout.LayoutParams confirmContainerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        confirmContainerParams.weight = 1f;
        confirmContainer.setLayoutParams(confirmContainerParams);

        ImageView confirmIconViewView = new ImageView(getContext());
        RelativeLayout.LayoutParams confirmIconViewViewParams = new RelativeLayout.LayoutParams(dialogStyle.dpToPx(16), dialogStyle.dpToPx(16));
        confirmIconViewViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmIconViewView.setLayoutParams(confirmIconViewViewParams);
        // The confirm icon shows the Play image when PackageHelper reports the store available,
        // and a generic download image otherwise.
        if (PackageHelper.isGooglePlayAvailable(getContext())) {
            confirmIconViewView.setImageDrawable(AssetDrawableLoader.loadAssetDrawable("dialogview/gp.png"));
        } else {
            confirmIconViewView.setImageDrawable(AssetDrawableLoader.loadAssetDrawable("dialogview/download.png"));
        }
        confirmIconViewView.setId(DialogTheme.confirmIconId);

        confirmButton = new TextView(getContext());
        RelativeLayout.LayoutParams confirmButtonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        confirmButtonParams.addRule(RelativeLayout.RIGHT_OF, DialogTheme.confirmIconId);
        confirmButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        confirmButtonParams.setMargins(dialogStyle.dpToPx(5),0,0,0);
        confirmButton.setLayoutParams(confirmButtonParams);
        confirmButton.setTextSize(DialogTheme.textSize);
        confirmButton.setTextColor(DialogTheme.confirmColor);
        confirmButton.setGravity(Gravity.CENTER_VERTICAL);
        confirmButton.setCompoundDrawables(AssetDrawableLoader.loadAssetDrawable("dialogview/gp.png"), null, null, null);
        confirmButton.setText(LocalStrings.localize(getContext(), "sdk_piracy_confirm"));
        confirmButton.setMinHeight(dialogStyle.dpToPx(48));

        confirmContainer.addView(confirmIconViewView);
        confirmContainer.addView(confirmButton);

        buttonLayout.addView(cancelButton);
        buttonLayout.addView(confirmContainer);

        addView(buttonLayout);
    }

    /**
     * Does nothing if buildLayout has not run yet, since the field is still null, and the listener
     * is not kept for later.
     */
    public final void setCancelListener(View.OnClickListener listener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(listener);
        }
    }

    /**
     * The listener goes on the container, not the label, so a tap on the icon or the text reaches
     * it while neither child is clickable itself. As with the cancel setter, this is a no-op
     * before buildLayout.
     */
    public final void setConfirmListener(View.OnClickListener listener) {
        if (confirmContainer != null) {
            confirmContainer.setOnClickListener(listener);
        }
    }
}
