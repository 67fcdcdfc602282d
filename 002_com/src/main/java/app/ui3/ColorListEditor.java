package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * A component that edits a list of colors
 */
public class ColorListEditor extends VBox implements Refreshable {
    /**
     * Holds one ColorMenuButton per color, in display order; the colors themselves are published
     * through colorsProperty.
     */
    private List colors;
    private ObjectProperty colorsProperty = new SimpleObjectProperty();

    public ColorListEditor(List colorsIn) {
        super(0);
        // The property starts out holding the caller's list itself. syncColors later replaces it
        // with a new list rather than changing this one.
        colorsProperty.set(colorsIn);
        setStyle("-fx-background-color: -fx-box-border, -fx-control-inner-background; -fx-background-insets: 0, 1; -fx-padding: 1; -fx-border-width: 1; -fx-border-color: rgb(100, 100, 100);");
        this.colors = new ArrayList();
        for(Color color:(List<Color>)colorsIn) {
            ColorMenuButton cmb = new ColorMenuButton(color);
            // Every swatch re-syncs on any color change, so colorsProperty always follows the
            // buttons.
            cmb.colorProperty().addListener((o, oldVal, newVal) -> syncColors());
            colors.add(cmb);
        }
        rebuildRows();
    }

    public List getColors() {
        return (List)colorsProperty.get();
    }

    public ObjectProperty colorsProperty() {
        return colorsProperty;
    }

    /**
     * Rebuilds one row per color, each with buttons to add a color after it
     * and, when there are more than two colors, to delete it.
     */
    void rebuildRows() {
        List items = new ArrayList();
        int idx=1;
        // Rows are numbered from 1, and that number is the insert position used by the add button.
        for(ColorMenuButton cmb:(List<ColorMenuButton>)colors) {
            HBox row = createHBox(8, cmb);
            row.setPadding(createInsets(2, 5, 2, 5));
            Label index = createLabel("" + idx, 35);
            index.setAlignment(Pos.CENTER_RIGHT);
            final int rowIdx = idx;
            // At two colors or fewer only the add button is shown, so rows cannot be deleted at
            // that size.
            if(colors.size()<=2) {
                Button addBtn = createButton(Icon.PLUS.createGraphic(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), e -> addColor(rowIdx));
                row.getChildren().add(new ToolBar(addBtn));
            } else {
                Button deleteBtn = createButton(Icon.DELETE.createGraphic(Color.RED), e -> removeColor(cmb));
                Button addBtn = createButton(Icon.PLUS.createGraphic(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), e -> addColor(rowIdx));
                row.getChildren().add(new ToolBar(deleteBtn, addBtn));
            }
            items.add(row);
            // Rows 2, 4, 6… get the odd-row background and rows 1, 3, 5… the plain one.
            String bg = ((idx % 2) == 0) ? "-mw-table-cell-odd-bg" : "-mw-table-cell-bg";
            row.setStyle("-fx-background-color: " + bg);
            idx++;
        }
        getChildren().setAll(items);
    }

    private void addColor(int idx) {
        ColorMenuButton cmb = new ColorMenuButton();
        cmb.colorProperty().addListener((o, oldVal, newVal) -> syncColors());
        // idx is the 1-based row number, so this inserts just below the clicked row. For example,
        // add on row 1 inserts at index 1, after the first color.
        colors.add(idx, cmb);
        rebuildRows();
        refresh();
        syncColors();
    }

    private void removeColor(ColorMenuButton band) {
        colors.remove(band);
        rebuildRows();
        refresh();
        syncColors();
    }

    private void syncColors() {
        List l = new ArrayList();
        for(ColorMenuButton cmb:(List<ColorMenuButton>)colors) {
            l.add(cmb.getColor2());
        }
        // The property is only replaced when the colors really differ, so listeners are not fired
        // for no-op changes.
        if(!Util.compare(l, (List)colorsProperty.get())) colorsProperty.set(l);
    }

}
