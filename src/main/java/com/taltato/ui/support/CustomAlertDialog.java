/*
 * An AlertDialog that inflates its own layout at construction and installs it as the custom title
 * view. Title, icon and message calls are routed into views inside that layout, so the
 * constructor's setup must run before any setter, since each setter looks up views in dialogView.
 * Button styling and the window width are applied in show(), after super.show(), because the
 * buttons and final window attributes exist only once the dialog is created. Setting an icon also
 * centers the title and pads it from the top, and setView adds left padding to the supplied view.
 */
package com.taltato.ui.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class CustomAlertDialog extends AlertDialog {

    /**
     * Inflated dialog layout used as the custom title; it holds the title, icon and message views
     * that the setters write into.
     */
    private View dialogView;

    @Override
    public void setIcon(int resId) {
        // The id is still passed to AlertDialog, and then also shown in the layout's own icon
        // view, which is made visible here.
        super.setIcon(resId);
        int padding = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_icon_top_padding);
        ImageView iconView = (ImageView) dialogView.findViewById(IdResources.dialog_icon);
        TextView titleView = (TextView) dialogView.findViewById(IdResources.dialog_title);
        // The title's params are cast to LinearLayout.LayoutParams, so the title's parent in the
        // layout must be a LinearLayout or this cast throws.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleView.getLayoutParams(); layoutParams.gravity = Gravity.CENTER_HORIZONTAL; titleView.setLayoutParams(layoutParams);
        titleView.setPadding(0, padding, 0, 0);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resId);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        TextView titleTextView = (TextView) dialogView.findViewById(IdResources.dialog_title);
        titleTextView.setText(getContext().getString(titleId));  // Get the string resource from ID
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleTextView = (TextView) dialogView.findViewById(IdResources.dialog_title);
        titleTextView.setText(title);
    }

    @Override
    public void setIcon(Drawable icon) {
        // Same steps as the resource-id overload, but with a Drawable in place of a resource id.
        super.setIcon(icon);
        int padding = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_icon_top_padding);
        ImageView iconView = (ImageView) dialogView.findViewById(IdResources.dialog_icon);
        TextView titleView = (TextView) dialogView.findViewById(IdResources.dialog_title);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)titleView.getLayoutParams(); layoutParams.gravity = Gravity.CENTER_HORIZONTAL; titleView.setLayoutParams(layoutParams);
        titleView.setPadding(0, padding, 0, 0);
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
    }

    public CustomAlertDialog(Context context) {
        super(context);
        setupCustomView(context);
    }

    /**
     * Inflated with a null parent, so any layout params on the layout's root tag are ignored until
     * setCustomTitle attaches the view.
     */
    private void setupCustomView(Context context) {
        // Set the custom layout
        dialogView = LayoutInflater.from(context).inflate(LayoutResources.nt_dialog_layout, null);
        setCustomTitle(dialogView);
        // Replaces the window background with the custom dialog drawable, so the dialog's shape
        // comes from that drawable.
        getWindow().setBackgroundDrawable(getContext().getDrawable(DrawableResources.nt_cust_dialog));
    }

    /**
     * Each button present gets the shared text color and its own ripple loaded from the same
     * resource. Positive and negative get right and bottom margins; the neutral call passes the
     * margins in swapped order, giving it a left margin instead, e.g. left = padding, right = 0.
     */
    private void styleButtons() {
        // Customize the dialog buttons appearance
        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_button_right_bottom_padding);
        int bottomMargin = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_button_right_bottom_padding);
        int textColor = getContext().getColor(ColorResources.dialog_button);
        // These lookups run before the null checks below, so this method expects all three buttons
        // to exist, which holds only after the dialog is shown.
        ViewGroup.MarginLayoutParams positiveButtonLayoutParams = (ViewGroup.MarginLayoutParams) getButton(Dialog.BUTTON_POSITIVE).getLayoutParams();
        ViewGroup.MarginLayoutParams negativeButtonLayoutParams = (ViewGroup.MarginLayoutParams) getButton(Dialog.BUTTON_NEGATIVE).getLayoutParams();
        ViewGroup.MarginLayoutParams neutralButtonLayoutParams = (ViewGroup.MarginLayoutParams) getButton(Dialog.BUTTON_NEUTRAL).getLayoutParams();
        Drawable positiveRipple = ContextCompat.getDrawable(getContext(), DrawableResources.nt_cust_dialog_button_ripple);// Create Ripple Drawable
        Drawable negativeRipple = ContextCompat.getDrawable(getContext(), DrawableResources.nt_cust_dialog_button_ripple);// Create Ripple Drawable
        Drawable neutralRipple = ContextCompat.getDrawable(getContext(), DrawableResources.nt_cust_dialog_button_ripple);// Create Ripple Drawable

        // Positive button
        if (getButton(Dialog.BUTTON_POSITIVE) != null) {
            getButton(Dialog.BUTTON_POSITIVE).setTextColor(textColor);
            getButton(Dialog.BUTTON_POSITIVE).setBackground(positiveRipple);
            positiveButtonLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            getButton(Dialog.BUTTON_POSITIVE).setLayoutParams(positiveButtonLayoutParams);
        }

        // Negative Button
        if (getButton(Dialog.BUTTON_NEGATIVE) != null) {
            getButton(Dialog.BUTTON_NEGATIVE).setTextColor(textColor);
            getButton(Dialog.BUTTON_NEGATIVE).setBackground(negativeRipple);
            negativeButtonLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            getButton(Dialog.BUTTON_NEGATIVE).setLayoutParams(negativeButtonLayoutParams);
        }

        // Neutral button
        if (getButton(Dialog.BUTTON_NEUTRAL) != null) {
            getButton(Dialog.BUTTON_NEUTRAL).setTextColor(textColor);
            getButton(Dialog.BUTTON_NEUTRAL).setBackground(neutralRipple);
            neutralButtonLayoutParams.setMargins(rightMargin, topMargin, leftMargin, bottomMargin);
            getButton(Dialog.BUTTON_NEUTRAL).setLayoutParams(neutralButtonLayoutParams);
        }
    }

    private void applyDialogWidth() {
        // getDimension returns pixels as a float, truncated to int here; only the width is changed
        // and the height keeps its current window value.
        int dialogWidth = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_width);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = dialogWidth;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void setMessage(CharSequence message) {
        // AlertDialog's own message is never set; text goes only into the layout's message view.
        TextView messageView = (TextView) dialogView.findViewById(IdResources.dialog_message);
        messageView.setText(message);
    }

    @Override
    public void setView(View view) {
        // Replaces all of the view's padding: left comes from the dimension and top, right and
        // bottom become zero.
        int left = (int) getContext().getResources().getDimension(DimenResources.nt_dialog_custom_view_left_padding);
        view.setPadding(left, 0, 0, 0);
        super.setView(view);
    }

    @Override
    public void show() {
        // super.show() must come first, because the button layout params and window attributes
        // used below are only in place once the dialog is created.
        super.show();
        styleButtons();
        applyDialogWidth();
    }

}
