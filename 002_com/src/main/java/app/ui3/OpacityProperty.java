package app.ui3;

import java.util.Objects;

import javafx.beans.property.SimpleDoubleProperty;

class OpacityProperty extends SimpleDoubleProperty {
    final ColorPickerPane picker;

    OpacityProperty(ColorPickerPane picker, double value) {
        super(value);
        this.picker = Objects.requireNonNull(picker);
    }

    @Override
    protected void invalidated() {
        // An opacity change rebuilds the colour from the HSB fields with the new opacity, unless an
        // update is already running.
        if (!picker.updating) {
            picker.updating = true;
            picker.updateRgb();
            picker.updating = false;
        }
    }
}
