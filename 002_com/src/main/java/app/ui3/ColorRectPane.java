package app.ui3;

import java.util.Objects;

import javafx.scene.layout.StackPane;

/**
 * The square where saturation and brightness are picked: the hue colour, its white and black
 * overlays, the border and the indicator, stacked. The picker sizes it square in its layout.
 */
class ColorRectPane extends StackPane {
    final ColorPickerPane picker;

    ColorRectPane(ColorPickerPane picker) {
        this.picker = Objects.requireNonNull(picker);
    }
}
