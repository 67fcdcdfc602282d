/*
 * Offers every chart bar type as a menu item showing its label and graphic, and keeps the chosen
 * type in barTypeProperty. Choosing an item writes that property, and a listener on it swaps the
 * button's graphic to match, so the button itself shows only the current type's picture. The
 * property-taking constructor binds barTypeProperty both ways to the caller's property, so either
 * side's changes reach the other; destroy removes that binding.
 */
package app.ui3;

import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public class BarTypeMenuButton extends MenuButton implements Copyable {
    // The selected bar type
    private ObjectProperty barTypeProperty = new SimpleObjectProperty(null);
    /**
     * Kept so destroy can unbind from the same property the constructor bound to.
     */
    private ObjectProperty boundProperty = new SimpleObjectProperty(null);

    public BarTypeMenuButton(ObjectProperty boundProperty) {
        this(AppConfig.getChartBarType());
        // Stored before binding so destroy later unbinds from this exact property.
        this.boundProperty = boundProperty;
        // Binding copies the caller's value into barTypeProperty, so the caller's current type
        // replaces the config default set by this(...).
        barTypeProperty.bindBidirectional(boundProperty);
        setFocusTraversable(false);
    }
    /**
     * Construct the menu button with the given bar type.
     * Since this is MenuButton we need to populate with some items.
     */
    public BarTypeMenuButton(Enums.BarType b) {
        setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        // Item order here is the order shown in the drop-down.
        List i = new ArrayList();
        i.add(createMenuItem(Enums.BarType.OHLC));
        i.add(createMenuItem(Enums.BarType.HLC));
        i.add(createMenuItem(Enums.BarType.HL));
        i.add(createMenuItem(Enums.BarType.CANDLESTICK));
        i.add(createMenuItem(Enums.BarType.TRENDSTICK));
        i.add(createMenuItem(Enums.BarType.THREED_STICK));
        i.add(createMenuItem(Enums.BarType.HOLLOWSTICK));
        i.add(createMenuItem(Enums.BarType.FLATSTICK));
        i.add(createMenuItem(Enums.BarType.LINE));
        i.add(createMenuItem(Enums.BarType.LINE_FILL));
        i.add(createMenuItem(Enums.BarType.LINE_GRADIENT));
        i.add(createMenuItem(Enums.BarType.SQUARE_LINE));
        i.add(createMenuItem(Enums.BarType.SQUARE_LINE_FILL));
        i.add(createMenuItem(Enums.BarType.SQUARE_LINE_GRADIENT));
        i.add(createMenuItem(Enums.BarType.BAR));
        i.add(createMenuItem(Enums.BarType.BAR_FLAT));
        i.add(createMenuItem(Enums.BarType.BAR_3D));
        i.add(createMenuItem(Enums.BarType.NO_BARS));

        getItems().setAll(i);

        // Show the graphic of the selected bar type
        typeProperty().addListener((ob, ov, nv) -> { if( nv != null ) setGraphic(((Enums.BarType)nv).getGraphic()); });

        // Runs after the graphic listener is attached so the starting type also sets the graphic;
        // a null type leaves no graphic.
        setBarType(b);
    }

    @Override
    public void destroy() {
        if( boundProperty != null) {
            barTypeProperty.unbindBidirectional(boundProperty);
        }
    }

    public Enums.BarType getBarType() { return (Enums.BarType) barTypeProperty.get(); }
    public void setBarType(Enums.BarType b ) { barTypeProperty.set(b); }

    public ObjectProperty typeProperty() { return barTypeProperty; }

    private MenuItem createMenuItem(Enums.BarType bt) {
        MenuItem mi = new MenuItem(bt.getLabel(), bt.getGraphic());
        // Turned off so an underscore in a label is shown as-is instead of marking a mnemonic.
        mi.setMnemonicParsing(false);
        // Setting the type fires the graphic listener and, when bound, updates the caller's
        // property too.
        mi.setOnAction((event) -> setBarType(bt));
        return mi;
    }
}
