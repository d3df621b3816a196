// Stand-in for MaterialStyledDialogs (com.github.javiersantos), which is not served here: a small
// builder that hands on to the served MaterialDialogs. The header image and the dialog animation
// are kept but not shown, because a MaterialDialog cannot have both content text and a custom view.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    private MaterialStyledDialog() {
    }

    public static class Builder {

        private final MaterialDialog.Builder builder;
        private int headerDrawableRes;
        private boolean dialogAnimation;

        public Builder(Context context) {
            builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.title(title);
            return this;
        }

        public Builder setDescription(CharSequence description) {
            builder.content(description);
            return this;
        }

        public Builder setIcon(int drawableRes) {
            builder.iconRes(drawableRes);
            return this;
        }

        public Builder setHeaderDrawable(int drawableRes) {
            headerDrawableRes = drawableRes;
            return this;
        }

        public Builder withDialogAnimation(boolean animate) {
            dialogAnimation = animate;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            builder.positiveText(text);
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            builder.negativeText(text);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        /** Builds and shows the MaterialDialog, and returns it. */
        public MaterialDialog show() {
            return builder.show();
        }
    }
}
