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

        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private int iconRes;
        private int headerDrawableRes;
        private boolean dialogAnimation;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setIcon(int drawableRes) {
            iconRes = drawableRes;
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
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        /** Builds and shows the MaterialDialog, and returns it. */
        public MaterialDialog show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            if (title != null) {
                builder.title(title);
            }
            if (description != null) {
                builder.content(description);
            }
            if (iconRes != 0) {
                builder.iconRes(iconRes);
            }
            if (positiveText != null) {
                builder.positiveText(positiveText);
            }
            if (negativeText != null) {
                builder.negativeText(negativeText);
            }
            if (onPositive != null) {
                builder.onPositive(onPositive);
            }
            if (onNegative != null) {
                builder.onNegative(onNegative);
            }
            return builder.show();
        }
    }
}
