package app.ui3;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.stage.Window;

/**
 * Dialog for choosing a custom color.
 */
public class CustomColorDialog extends ValidatedDialog {
    ColorPickerPane picker;
    private ColorPreviewPane preview;
    ObjectProperty colorProperty;
    ObjectProperty initialColorProperty;

    public CustomColorDialog(Window parent) {
        super(parent, false);
        // colorProperty holds the working color, which starts as white. initialColorProperty is
        // what ColorPickerPane writes to and listens on.
        colorProperty = new SimpleObjectProperty<>(Color.WHITE);
        initialColorProperty = new SimpleObjectProperty<>(Color.TRANSPARENT);
        setTitle(localize("TITLE_CUSTOM_COLOR"));
        picker = new ColorPickerPane(this);
        preview = new ColorPreviewPane(this);
        HBox.setHgrow(preview, Priority.ALWAYS);

        HBox hBox = new HBox();
        hBox.getStyleClass().add("custom-color-dialog");
        hBox.getChildren().addAll(picker, preview);

        setCenterNode(hBox);

        // Escape closes the dialog. All other keys are passed through untouched.
        addEventHandler(KeyEvent.ANY, keyHandler);
        // Must run last, once both color properties and the panes exist, because it reads and
        // writes them.
        picker.initFromDialog();
    }

    private EventHandler keyHandler = event -> {
        switch (((KeyEvent)event).getCode()) {
            case ESCAPE:
                close();
                break;
            default:
                break;
        }
    };


    public void setColor(Color color) {
        colorProperty.set(color);
    }


    /**
     * @return custom color dialog's color
     */
    public Color getOwner2() {
        return (Color) colorProperty.get();
    }


    /** The same as getOwner2: the colour picked in the dialog. */
    public Color getColor() {
        return getOwner2();
    }

    /** The colour the dialog starts from, shown beside the one picked (see setInitialColor). */
    public void setOriginalColor(Color c) {
        setInitialColor(c);
    }

    public ObjectProperty initialColorProperty() {
        return initialColorProperty;
    }


    public void setInitialColor(Color c) {
        initialColorProperty.set(c);
    }


    public Color getInitialColor() {
        return (Color) initialColorProperty.get();
    }

    TextField hexField = null;

    /**
     * Clamps to the range 0.0 to 1.0. For example, -0.2 gives 0.0 and 1.3 gives 1.0.
     */
    static double clampUnit(double d) {
        if (d < 0.0) {
            return 0.0;
        } else if (d > 1.0) {
            return 1.0;
        } else {
            return d;
        }
    }

    static LinearGradient createHueGradient() {
        Stop[] stops = new Stop[255];
        for (int i = 0; i < stops.length; i++) {
            // The offset runs from 1.0 at i=0 down to about 0.004 at i=254. Since the gradient
            // goes from bottom (0,1) to top (0,0), hue 0 sits at the top and hue grows downward,
            // as barIndicator expects.
            double offset = 1.0 - (1.0 / 255) * i;
            Color c = Color.hsb((int) ((i / 255.0) * 360.0), 1.0, 1.0);
            stops[i] = new Stop(offset, c);
        }
        return new LinearGradient(0, 1, 0, 0, true, CycleMethod.NO_CYCLE, stops);
    }

    static int toChannelValue(double value) {
        // Rounds to the nearest value from 0 to 255. For example, 0.5 gives 128 and 1.0 gives 255.
        return (int) (value * 255 + 0.5);
    }
}
