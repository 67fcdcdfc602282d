package app.ui3;

import java.util.Objects;

import javafx.beans.property.SimpleIntegerProperty;

class BlueProperty extends SimpleIntegerProperty {
    final ColorPickerPane picker;

    BlueProperty(ColorPickerPane picker, int value) {
        super(value);
        this.picker = Objects.requireNonNull(picker);
    }

    @Override
    protected void invalidated() {
        // A blue change recomputes HSB unless an update is already running, which prevents a loop
        // between the two groups.
        if (!picker.updating) {
            picker.updating = true;
            picker.updateHsb();
            picker.updating = false;
        }
    }
}
