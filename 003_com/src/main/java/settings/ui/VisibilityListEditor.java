/*
 * Edits a VisibilityConfig's list of visibility ranges as a column of VisibilityRow controls. Rows
 * are built from the config's ranges, or from one ALL range at the chart bar size when that list
 * is empty. Rows add or remove themselves through the package-visible rows list, call refreshRows
 * to lay out again, and run changeCallback. collectSettings turns the rows back into a
 * VisibilityList; differsFrom compares against it and applyTo writes it.
 */
package settings.ui;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.BorderPane;

import chart.drawings.SettingsPageContext;
import chart.study.VisibilityConfig;
import chart.study.VisibilityList;
import chart.study.VisibilityRange;

public class VisibilityListEditor extends BorderPane implements Refreshable {
    List<VisibilityRow> rows = new ArrayList<>();
    Runnable changeCallback;
    
    public VisibilityListEditor(SettingsPageContext ctx) {
        this(ctx.getVisibilityConfig(), ctx.getChart().getDataSeries().getBarSize(), ctx.getChart().getDataSeries().getInstrument());
    }
    
    public VisibilityListEditor(VisibilityConfig config, BarSize cbs, MWInstrument inst) {
        VisibilityList vis = config.getVisibilityList();
        ArrayList<VisibilityRange> list = new ArrayList<>(vis.getRanges());
        if(list.isEmpty()) list.add(new VisibilityRange(Enums.Visibility.ALL, cbs, null));
        // rows.isEmpty() is checked before each add, so only the first range's row gets isFirst
        // set.
        for(VisibilityRange r : list) rows.add(new VisibilityRow(this, r, cbs, inst, rows.isEmpty()));
        refreshRows();   
        
        // Passes the editor's disabled state on to every row.
        disableProperty().addListener((v, o, n) -> {            
            for(VisibilityRow r : rows) {
                r.updateDisabledState();
            }
        });
    }
    
    final void refreshRows() {
        for(VisibilityRow r : rows) r.rebuildLayout();
        setCenter(createListColumn(rows));
    }

    public void setChangeCallback(Runnable r) {
        changeCallback = r;
    }
    
    public boolean differsFrom(VisibilityConfig config) {
        return !CommonUtil.isEqual(config.getVisibilityList(), collectSettings());
    }
    
    public void applyTo(VisibilityConfig config) {
        config.setVisibilityList(collectSettings());
    }
    
    private VisibilityList collectSettings() {
        List<VisibilityRange> list = new ArrayList<>();
        for(VisibilityRow r : rows) {
            VisibilityRange vr = r.toVisibilityConfig();
            // Rows set to ALL, or with no choice, yield null and are left out, so a lone ALL row
            // saves an empty list.
            if(vr != null) list.add(vr);
        }
        return new VisibilityList(list);
    }
}
