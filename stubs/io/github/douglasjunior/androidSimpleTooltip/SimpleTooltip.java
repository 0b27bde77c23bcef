/*
 * Stand-in for the android-simple-tooltip library (io.github.douglasjunior.androidSimpleTooltip):
 * a PopupWindow under the anchor view holding the given layout with the text set in its TextView,
 * closed by a touch inside or outside as asked. The animation and overlay options are taken and
 * not drawn.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final PopupWindow window;
    private final View anchorView;

    private SimpleTooltip(final Builder builder) {
        anchorView = builder.anchorView;
        View content = LayoutInflater.from(builder.context).inflate(builder.contentLayout, null);
        TextView text = content.findViewById(builder.textViewId);
        if (text != null) text.setText(builder.text);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (builder.onDismissListener != null) builder.onDismissListener.onDismiss(SimpleTooltip.this);
            }
        });
    }

    public void show() {
        window.showAsDropDown(anchorView);
    }

    public interface OnDismissListener {
        void onDismiss(SimpleTooltip tooltip);
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int contentLayout, textViewId;
        private boolean dismissOnOutsideTouch = true, dismissOnInsideTouch = true, focusable;
        private OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The tip is shown below the anchor, the only side this app asks for. */
        public Builder gravity(int gravity) {
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        /**
         * Unlike the library, whose modal mode keeps touches outside the tip from reaching the
         * views beneath, this stub drops the flag.
         */
        public Builder modal(boolean modal) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder animationDuration(long duration) {
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            return this;
        }

        public Builder overlayWindowBackgroundColor(int color) {
            return this;
        }

        public Builder animationPadding(float padding) {
            return this;
        }

        public Builder contentView(int layoutId, int textViewId) {
            this.contentLayout = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder onDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /**
         * The library throws here when no anchor view was set; this stub makes no such check and
         * builds the tooltip with a null anchor.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
