/*
 * One editable visibility range: a combo that picks the visibility kind, plus from and to bar-size
 * choosers, and add and delete buttons that change the parent editor's rows list directly. The
 * layout depends on the chosen kind: ALL shows only the combo, RANGE shows both choosers, and the
 * other kinds show just the from chooser. Changing the combo rebuilds the layout on a later UI
 * pass. toVisibilityConfig turns the row back into a VisibilityRange, or returns null for ALL.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.PropertyButton;
import com.melsanex.platform.ui.util.Refreshable;

import chart.study.VisibilityRange;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

class VisibilityRow extends HBox implements Refreshable {
    private Button deleteButton;
    private Button addButton;
    private ComboBox visibilityBox;
    private PropertyButton fromSizeChooser;
    private PropertyButton toSizeChooser;
    final VisibilityListEditor parent;
    
    VisibilityRow(VisibilityListEditor parent, VisibilityRange vr, BarSize cbs, MWInstrument inst, boolean isFirst) {
        super(5);
        this.parent = parent;
        setAlignment(Pos.CENTER_LEFT);

        Enums.Visibility visibility = vr.getVisibility();
        BarSize fromBar = vr.getFromSize();
        // An ALL range puts both choosers at the chart bar size; a missing to-size falls back to
        // the from-size, so a range from X with no to-size starts both choosers at X.
        if(fromBar == null || visibility == Visibility.ALL) fromBar = cbs;
        BarSize toBar = vr.getToSize();
        if(toBar == null || visibility == Visibility.ALL) toBar = fromBar;

        // Only a row built as first may pick ALL; every other row gets the list without it.
        visibilityBox = createComboBox(isFirst ? Enums.Visibility.values() : Enums.Visibility.valuesExcludeAll(), vr.getVisibility());
        visibilityBox.valueProperty().addListener((v, old, newV) -> {
            // The rebuild and window refit are deferred to a later UI pass instead of running
            // inside the value-change notification.
            UIUtil.runLater(() -> {
                rebuildLayout();
                fitWindow(visibilityBox);
            });
        });
        fromSizeChooser = new PropertyButton(fromBar);     
        toSizeChooser = new PropertyButton(toBar);     
        
        deleteButton = createIconButton(Icon.DELETE.createGraphic(new Paint[]{Color.RED}), (e) -> {
            // The row leaves the parent's list before refreshRows, so the new layout no longer
            // contains it.
            parent.rows.remove(this);
            destroy();
            parent.refreshRows();
            if(parent.changeCallback != null) parent.changeCallback.run();
        });
        
        addButton = createIconButton(Icon.PLUS.createGraphic(new Paint[]{UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN}), (e) -> {
            // A new row defaults to GTE at the chart bar size and never offers ALL.
            parent.rows.add(new VisibilityRow(parent, new VisibilityRange(Visibility.GTE, cbs, null), cbs, inst, false));
            parent.refreshRows();
            if(parent.changeCallback != null) parent.changeCallback.run();
        });
        
        disableProperty().addListener((v, old, newV) -> {            
            updateDisabledState();
        });        
    }
    
    @Override
    public void updateDisabledState() {
        visibilityBox.setDisable(isDisable());
        // The from chooser can be edited unless the choice is ALL; the to chooser only for RANGE.
        fromSizeChooser.setDisable(isDisable() || visibilityBox.getValue() == Enums.Visibility.ALL);
        toSizeChooser.setDisable(isDisable() || visibilityBox.getValue() != Enums.Visibility.RANGE);
    }
    
    void rebuildLayout() {
        Visibility selection = (Visibility)visibilityBox.getValue();
        ToolBar tb = null;
        // A single row gets no delete button, and no add button either when it is set to ALL.
        if(parent.rows.size() == 1) {
            if(visibilityBox.getValue() != Enums.Visibility.ALL) tb = new ToolBar(addButton);
        }
        else {
            tb = new ToolBar(deleteButton, addButton);
        }
        // A RANGE whose from-size is not fixed uses a column with separate >= and <= lines; every
        // other case puts all controls in one row.
        if(selection == Enums.Visibility.RANGE && !fromSizeChooser.getBarSize().isFixedSize()) {
            getChildren().setAll(createColumn(visibilityBox, 
                    createRow(new Node[]{createSpacer(8), createTextLabel(">="), fromSizeChooser}),
                    createRow(new Node[]{createSpacer(8), createTextLabel("<="), toSizeChooser, tb})));
        }
        else {
            List<Node> nodes = new ArrayList<>();
            if(selection == Enums.Visibility.ALL)  nodes.add(visibilityBox);
            else if(selection == Enums.Visibility.RANGE) {
                CommonUtil.addAll(nodes, new Node[]{visibilityBox, createTextLabel(">="), fromSizeChooser, createTextLabel("<="), toSizeChooser});
            }
            else {
                CommonUtil.addAll(nodes, new Node[]{visibilityBox, fromSizeChooser});
            }
            if(tb != null) nodes.add(tb);
            getChildren().setAll(nodes);
        }
    }
    
    VisibilityRange toVisibilityConfig() {
        Visibility visibility = (Visibility) visibilityBox.getValue();
        if(visibility == null || visibility == Visibility.ALL) return null;
        // The to-size is kept only for RANGE; other kinds store null there.
        return new VisibilityRange(visibility, fromSizeChooser.getBarSize(), 
               visibility == Visibility.RANGE ? toSizeChooser.getBarSize() : null);
    }
}
