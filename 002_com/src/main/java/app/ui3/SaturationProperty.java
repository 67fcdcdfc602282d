package app.ui3;

import java.util.Objects;

import javafx.beans.property.SimpleDoubleProperty;

class SaturationProperty extends SimpleDoubleProperty {
    final ColorPickerPane picker;
    SaturationProperty(ColorPickerPane picker, double value) {
        super(value);
        this.picker = Objects.requireNonNull(picker);
    }

    @Override
    protected void invalidated() {
        // A saturation change recomputes RGB unless an update is already running, which prevents a
        // loop between the two groups.
        if (!picker.updating) {
            picker.updating = true;
            picker.updateRgb();
            picker.updating = false;
        }
    }
}
