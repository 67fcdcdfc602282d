package app.ui3;

import javafx.geometry.Pos;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;

/**
 * Right side of the custom color dialog: the color the dialog started with beside the color being
 * picked, and the picked color as a hex code (the dialog's hexField) that can be typed in and
 * taken with Enter.
 */
class ColorPreviewPane extends VBox {

    ColorPreviewPane(CustomColorDialog dialog) {
        super(8);
        getStyleClass().add("color-preview-pane");
        setAlignment(Pos.TOP_CENTER);

        Rectangle startSwatch = new Rectangle(50, 40);
        startSwatch.fillProperty().bind(dialog.colorProperty);
        Rectangle pickedSwatch = new Rectangle(50, 40);
        pickedSwatch.fillProperty().bind(dialog.initialColorProperty);
        HBox swatches = new HBox(startSwatch, pickedSwatch);
        swatches.setAlignment(Pos.CENTER);

        TextField hexField = new TextField(toHex(dialog.getInitialColor()));
        hexField.setPrefColumnCount(8);
        dialog.initialColorProperty().addListener((o, oldVal, newVal) -> hexField.setText(toHex((Color) newVal)));
        // A code that is not a color puts the field back to the picked color.
        hexField.setOnAction(e -> {
            try {
                dialog.setInitialColor(Color.web(hexField.getText().trim()));
            }
            catch (IllegalArgumentException ex) {
                hexField.setText(toHex(dialog.getInitialColor()));
            }
        });
        dialog.hexField = hexField;

        getChildren().addAll(swatches, hexField);
    }

    /** The color as #RRGGBB, with AA added when it is not opaque; empty for none. */
    static String toHex(Paint p) {
        if (!(p instanceof Color c)) return "";
        String hex = String.format("#%02X%02X%02X", CustomColorDialog.toChannelValue(c.getRed()),
            CustomColorDialog.toChannelValue(c.getGreen()), CustomColorDialog.toChannelValue(c.getBlue()));
        return c.getOpacity() < 1.0 ? hex + String.format("%02X", CustomColorDialog.toChannelValue(c.getOpacity())) : hex;
    }
}
