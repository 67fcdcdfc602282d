package app.ui3;

import java.util.Objects;

import javafx.beans.binding.ObjectBinding;
import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

/**
 * The background of the colour square: the pure colour of the picker's hue (full saturation and
 * brightness), which the white and black overlays shade. It follows every hue change.
 */
class ColorRectBackground extends ObjectBinding<Background> {
    final ColorPickerPane picker;

    ColorRectBackground(ColorPickerPane picker) {
        this.picker = Objects.requireNonNull(picker);
        bind(picker.hue);
    }

    @Override
    protected Background computeValue() {
        return new Background(new BackgroundFill(Color.hsb(picker.hue.get(), 1.0, 1.0), CornerRadii.EMPTY, Insets.EMPTY));
    }
}
