package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.awt.Color;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

/**
 * A color chooser that allows a null value, meaning that the default color is used.
 */
public class ColorChooser2 extends HBox implements Refreshable {
    /**
     * A null value means "use the default color". In that case the checkbox is selected and the
     * swatch still shows a color.
     */
    private ObjectProperty colorProperty = new SimpleObjectProperty();
    private ColorMenuButton swatch;
    private CheckBox defaultCheckBox;

    public ColorChooser2(Color color) {
        this(color, null);
    }

    public ColorChooser2(Color color, Color defColor) {
        super(5);
        colorProperty.set(color);
        // With no color given, the swatch starts on defColor, which may itself be null.
        swatch = createColorMenuButton(color==null ? defColor : color);
        defaultCheckBox = createCheckBox("LBL_USE_DEFAULT", color==null);
        getChildren().setAll(swatch, defaultCheckBox);
        swatch.colorProperty().addListener((o, oldVal, newVal) -> syncColorFromControls());
        defaultCheckBox.selectedProperty().addListener((o, oldVal, newVal) -> syncColorFromControls());
        disableProperty().addListener((o, oldVal, newVal) -> updateDisableState());
        updateDisableState();
    }

    private void syncColorFromControls() {
        // Only pushes a value when the swatch color or the default/non-default state has changed,
        // so listeners are not fired for nothing.
        if(!Util.compare(getColor(), swatch.getAwtColor()) || ((getColor()==null) != defaultCheckBox.isSelected())) {
            colorProperty.set(defaultCheckBox.isSelected() ? null : swatch.getAwtColor());
        }
    }

    public void setColor(Color c) {
        // A null leaves the swatch color as it was and only selects the checkbox. Unticking it
        // later brings that color back.
        if(c!=null) swatch.setColor(UIUtil.toFXColor(c));
        defaultCheckBox.setSelected(c==null);
    }

    public Color getColor() {
        return (Color)colorProperty.get();
    }

    public ObjectProperty colorProperty() {
        return colorProperty;
    }

    @Override
    public void updateDisableState() {
       // The swatch is locked while the default is in use, as well as when the whole chooser is
       // disabled.
       swatch.setDisable(defaultCheckBox.isSelected() || isDisable());
       defaultCheckBox.setDisable(isDisable());
    }
}
