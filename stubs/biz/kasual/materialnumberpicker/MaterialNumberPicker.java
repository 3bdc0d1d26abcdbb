package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * Stand-in for the materialnumberpicker library, which no registry serves: Android's NumberPicker
 * with the Builder calls SettingsActivity makes, each applied to the picker.
 */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final MaterialNumberPicker picker;

        public Builder(Context context) {
            picker = new MaterialNumberPicker(context);
        }

        public Builder minValue(int value) {
            picker.setMinValue(value);
            return this;
        }

        public Builder maxValue(int value) {
            picker.setMaxValue(value);
            return this;
        }

        public Builder defaultValue(int value) {
            picker.setValue(value);
            return this;
        }

        public Builder backgroundColor(int color) {
            picker.setBackgroundColor(color);
            return this;
        }

        /** NumberPicker sets no divider colour, only its height: a transparent one is hidden. */
        public Builder separatorColor(int color) {
            // A colour with any opacity is ignored in this stub, unlike the library, which paints
            // the divider in the given colour.
            if (Color.alpha(color) == 0) {
                picker.setSelectionDividerHeight(0);
            }
            return this;
        }

        public Builder textColor(int color) {
            picker.setTextColor(color);
            return this;
        }

        /** In sp, as text sizes are elsewhere. */
        public Builder textSize(float size) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    picker.getResources().getDisplayMetrics()));
            return this;
        }

        /** Without focusability the number can't be typed in, only scrolled. */
        public Builder enableFocusability(boolean enable) {
            picker.setDescendantFocusability(enable ? ViewGroup.FOCUS_AFTER_DESCENDANTS
                    : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            picker.setWrapSelectorWheel(wrap);
            return this;
        }

        public MaterialNumberPicker build() {
            return picker;
        }
    }
}
