package app.ui3;

import static app.ui3.CustomColorDialog.clampUnit;
import static app.ui3.CustomColorDialog.createHueGradient;
import static app.ui3.CustomColorDialog.toChannelValue;
import static javafx.beans.binding.Bindings.subtract;
import static javafx.scene.paint.CycleMethod.NO_CYCLE;

import com.melsanex.common.ui.UIUtil;

import java.util.Objects;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

class ColorPickerPane extends HBox {

    private Pane colorRect;
    private Pane hueBar;
    private Pane whiteOverlay;
    private Pane blackOverlay;
    private Region rectIndicator;
    private Region barIndicator;

    /**
     * Set while one group of fields (HSB or RGB) is being derived from the other. It stops the
     * property listeners from recursing back.
     */
    boolean updating = false;

    /**
     * Hue is in degrees (0 to 360). Saturation, brightness and opacity are percentages (0 to 100).
     * Red, green and blue are 0 to 255. A value of -1 means not yet set.
     */
    DoubleProperty hue = new HueProperty(this, -1.0);
    DoubleProperty saturation = new SaturationProperty(this, -1.0);
    DoubleProperty brightness = new BrightnessProperty(this, -1.0);
    IntegerProperty red = new RedProperty(this, -1);
    IntegerProperty green = new GreenProperty(this, -1);
    IntegerProperty blue = new BlueProperty(this, -1);
    DoubleProperty opacity = new OpacityProperty(this, 100.0);
    final CustomColorDialog dialog;

    final void updateHsb() {
        // Red, green and blue must be within 0 to 255 here, because Color.rgb rejects other
        // values.
        Color c = Color.rgb(red.get(), green.get(), blue.get(),
                CustomColorDialog.clampUnit(opacity.get() / 100));
        hue.set(c.getHue());
        saturation.set(c.getSaturation() * 100.0);
        brightness.set(c.getBrightness() * 100.0);
        // This runs with updating set, so the dialog's listener (syncFromDialog) skips its own
        // refresh.
        dialog.setInitialColor(c);

    }

    final void updateRgb() {
        Color c = Color.hsb(hue.get(), clampUnit(saturation.get() / 100.0),
                clampUnit(brightness.get() / 100.0), clampUnit(opacity.get() / 100.0));
        red.set(toChannelValue(c.getRed()));
        green.set(toChannelValue(c.getGreen()));
        blue.set(toChannelValue(c.getBlue()));
        dialog.setInitialColor(c);
    }

    /**
     * Updates all fields from the dialog's colors unless an update is already in progress
     */
    private void syncFromDialog() {
        if (!updating) {
            updating = true;
            // Opacity is taken from the dialog's main color further down, not from the initial
            // color.
            hue.set(dialog.getInitialColor().getHue());
            saturation.set(dialog.getInitialColor().getSaturation() * 100.0);
            brightness.set(dialog.getInitialColor().getBrightness() * 100.0);
            red.set(toChannelValue(dialog.getInitialColor().getRed()));
            green.set(toChannelValue(dialog.getInitialColor().getGreen()));
            blue.set(toChannelValue(dialog.getInitialColor().getBlue()));
            opacity.set(dialog.getOwner2().getOpacity() * 100.0);
            updating = false;
        }
    }

    public ColorPickerPane(CustomColorDialog dialog) {
        super();
        this.dialog = Objects.requireNonNull(dialog);

        getStyleClass().add("color-rect-pane");
        // The pane listens to the initial color, which both it and outside code may change.
        dialog.initialColorProperty().addListener((o, oldVal, newVal) -> syncFromDialog());

        rectIndicator = new Region();
        rectIndicator.setId("color-rect-indicator");
        // Unmanaged, so the layout leaves it alone and only the layoutX/Y bindings below position
        // it.
        rectIndicator.setManaged(false);
        rectIndicator.setMouseTransparent(true);
        rectIndicator.setCache(true);

        Pane colorPane = new StackPane();
        colorRect = new ColorRectPane(this);
        colorRect.getStyleClass().addAll("color-rect", "transparent-pattern");
        Pane colorBase = new Pane();
        colorBase.backgroundProperty().bind(new ColorRectBackground(this));
        whiteOverlay = new Pane();
        whiteOverlay.getStyleClass().add("color-rect");
        whiteOverlay.setBackground(new Background(new BackgroundFill(new LinearGradient(0, 0, 1, 0, true, NO_CYCLE, new Stop(0, UIUtil.fxColor(255, 255, 255)), new Stop(1, UIUtil.fxColor(255, 255, 255, 0))), CornerRadii.EMPTY, Insets.EMPTY)));

        // For example, x=50 on a 200-wide rect gives saturation 25, and y=50 on a 200-high rect
        // gives brightness 75. Clamping keeps drags outside the rect in range.
        EventHandler<javafx.scene.input.MouseEvent> rectMouseHandler = e -> {
            double x = e.getX();
            double y = e.getY();
            saturation.set(clampUnit(x / colorRect.getWidth()) * 100.0);
            brightness.set(100.0 - clampUnit(y / colorRect.getHeight()) * 100.0);
        };

        blackOverlay = new Pane();
        blackOverlay.getStyleClass().addAll("color-rect");
        blackOverlay.setBackground(new Background(new BackgroundFill(new LinearGradient(0, 0, 0, 1, true, NO_CYCLE, new Stop(0, UIUtil.fxColor(0, 0, 0, 0)), new Stop(1, UIUtil.fxColor(0, 0, 0))), CornerRadii.EMPTY, Insets.EMPTY)));
        // The black overlay is the top layer of colorPane, so it is the one that receives presses
        // and drags.
        blackOverlay.setOnMouseDragged(rectMouseHandler);
        blackOverlay.setOnMousePressed(rectMouseHandler);

        Pane borders = new Pane();
        borders.setMouseTransparent(true);
        borders.getStyleClass().addAll("color-rect", "color-rect-border");

        hueBar = new Pane();
        hueBar.getStyleClass().add("color-bar");
        hueBar.setBackground(new Background(new BackgroundFill(createHueGradient(), CornerRadii.EMPTY, Insets.EMPTY)));

        barIndicator = new Region();
        barIndicator.setId("color-bar-indicator");
        barIndicator.setMouseTransparent(true);
        barIndicator.setCache(true);

        // For example, saturation 25 on a 200-wide rect places the indicator at x=50. Brightness
        // 100 places it at the top.
        rectIndicator.layoutXProperty().bind(saturation.divide(100).multiply(colorRect.widthProperty()));
        rectIndicator.layoutYProperty().bind(subtract(1, brightness.divide(100)).multiply(colorRect.heightProperty()));
        barIndicator.layoutYProperty().bind(hue.divide(360).multiply(hueBar.heightProperty()));

        colorPane.opacityProperty().bind(opacity.divide(100));

        EventHandler<javafx.scene.input.MouseEvent> hueBarMouseHandler = e -> {
            double y = e.getY();
            // Uses colorRect's height. layoutChildren gives the hue bar that same height. For
            // example, y=100 of 200 gives hue 180.
            hue.set(clampUnit(y / colorRect.getHeight()) * 360.0);
        };
        hueBar.setOnMouseDragged(hueBarMouseHandler);
        hueBar.setOnMousePressed(hueBarMouseHandler);

        hueBar.getChildren().setAll(barIndicator);
        // The order matters: hue base first, then white fading left to right, then black fading
        // top to bottom on top.
        colorPane.getChildren().setAll(colorBase, whiteOverlay, blackOverlay);
        colorRect.getChildren().setAll(colorPane, borders, rectIndicator);

        HBox.setHgrow(colorRect, Priority.SOMETIMES);
        getChildren().addAll(colorRect, hueBar);
    }

    final void initFromDialog() {
        // A missing working color is replaced by transparent before any of its components are
        // read.
        if (dialog.getOwner2() == null) {
            dialog.setColor(Color.TRANSPARENT);
        }
        // Held true throughout, so these sets do not trigger updateRgb or updateHsb, and
        // setInitialColor does not trigger syncFromDialog.
        updating = true;
        hue.set(dialog.getOwner2().getHue());
        saturation.set(dialog.getOwner2().getSaturation() * 100.0);
        brightness.set(dialog.getOwner2().getBrightness() * 100.0);
        opacity.set(dialog.getOwner2().getOpacity() * 100.0);
        // Built from the HSB fields just set. Red, green and blue are then derived from it, so
        // every field agrees.
        dialog.setInitialColor(Color.hsb(hue.get(), clampUnit(saturation.get() / 100.0),
                clampUnit(brightness.get() / 100.0), clampUnit(opacity.get() / 100.0)));
        red.set(toChannelValue(dialog.getInitialColor().getRed()));
        green.set(toChannelValue(dialog.getInitialColor().getGreen()));
        blue.set(toChannelValue(dialog.getInitialColor().getBlue()));
        updating = false;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        // Unmanaged children are not sized by the parent, so this is done by hand.
        rectIndicator.autosize();

        // Keeps the color rect square at its smaller side, and matches the hue bar's height to it,
        // which the hue mouse mapping relies on.
        double size = Math.min(colorRect.getWidth(), colorRect.getHeight());
        colorRect.resize(size, size);
        hueBar.resize(hueBar.getWidth(), size);
    }
}
