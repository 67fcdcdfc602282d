/*
 * Builds an editor panel for one DomSettings entry. It always shows a background color editor and
 * a font editor. When includeApply is set it also adds a line editor, two checkboxes, an Apply
 * button and, for entries that already exist, a Remove button. Each editor change calls
 * order.notifyUpdated, and the checkboxes write their values straight into the entry.
 */
package app.dom;

import app.settings.ui.ColorSettingEditor;
import app.settings.ui.FontEditor;
import app.settings.ui.LineSettingControl;
import com.melsanex.platform.ui.util.Refreshable;
import settings.LineSetting;
import settings.PairDescriptor;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;

import java.util.ArrayList;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/** Provides a UI for changing the properties of an order label. */
class DomSettingsPanel extends VBox implements Refreshable {
    
    /**
     * orderIdx is used only by Remove, as the key to delete from the table's order map. isNew
     * hides Remove, and includeApply controls the whole lower section.
     */
    DomSettingsPanel(final DomTable indicator, DomSettings order, final int orderIdx, boolean isNew, boolean includeApply) {
        setAlignment(Pos.TOP_LEFT);
        setBackground(new Background(new BackgroundFill(UIUtil.darkMode ? UIUtil.fxColor(40, 40, 40):UIUtil.fxColor(245, 245, 245), new CornerRadii(5), null)));
        StackPane.setAlignment(this, Pos.TOP_LEFT);

        final SettingsDescriptor desc = order.getDescriptor();
        // The table's view model must be a DomPaneListener, otherwise this cast fails. Apply and
        // Remove both act through it.
        final DomPaneListener pl = (DomPaneListener)indicator.getViewModel();

        ArrayList<Node> nodes = new ArrayList<>();
        // Add the color editor
        final ColorSettingEditor cse = new ColorSettingEditor((ColorDescriptor)desc.getSetting("bg"), order, false);
        // Any color change marks the entry as updated so the table can redraw it.
        cse.colorInfoProperty().addListener((ch, old, nw) -> order.notifyUpdated());
        GridPane.setMargin(cse, insets(5, 5, 0, 5));

        final FontEditor teditor = new FontEditor((PairDescriptor)order.getDescriptor().getSetting("text"), order, false, true);
        teditor.valueProperty().addListener((ch, old, nw) -> order.notifyUpdated());
        GridPane.setMargin(teditor, insets(5, 5, 0, 5));

        nodes.add(cse);
        nodes.add(teditor);
        
        if (includeApply) {
            final CheckBox cb = createCheckBox("LBL_DOM_LABEL", order.isShowTag());
            final CheckBox ci = createCheckBox("LBL_DOM_INDICATOR", order.isShowInd());

            final LineSettingControl ls = new LineSettingControl((LineSetting)order.getDescriptor().getSetting("line"), order, false);
            ls.infoProperty().addListener((ch, o, n) -> {
                order.notifyUpdated();
                // The label and indicator checkboxes only matter while the line is enabled, so
                // they follow the line's enabled state on every change.
                cb.setDisable(!((com.melsanex.platform.sdk.common.LineInfo)n).isEnabled());
                ci.setDisable(!((com.melsanex.platform.sdk.common.LineInfo)n).isEnabled());
            });
            cb.selectedProperty().addListener((ch, o,n) -> order.setShowTag(n));
            ci.selectedProperty().addListener((ch, o,n) -> order.setShowInd(n));

            final HBox actions = createHBox(15, cb, ci, createSpacer());

            // Apply delegates entirely to the pane listener and does not touch the entry directly.
            final HBox hbox = createHBox(Pos.CENTER, button(ChartUtil.getMessage("BTN_APPLY"), (e) -> pl.apply()));
            // Remove appears only for existing entries; it drops the entry at orderIdx, redraws the
            // note guides, refreshes and re-lays out the table, then marks the pane listener
            // inactive.
            if (!isNew) hbox.getChildren().add(button(ChartUtil.getMessage("BTN_REMOVE"), (e) -> {
                indicator.getOrderMap().remove(orderIdx);
                indicator.refreshGuides();
                indicator.refresh();
                indicator.onBeforeLayout();
                pl.active = false;
            }));

            GridPane.setMargin(actions, insets(0, 0, 5, 5));
            // This sets the starting disabled state to match the entry's current line, since the
            // listener above only fires on later changes.
            cb.setDisable(!order.getLine().isEnabled());
            ci.setDisable(!order.getLine().isEnabled());

            nodes.add(ls);
            nodes.add(actions);
            nodes.add(hbox);
        }
        VBox vbox = createVBox(nodes.toArray(new Node[0]));
        setMargin(vbox, insets(5));
        getChildren().add(vbox);
    }
}
