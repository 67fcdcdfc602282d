package app.ui3;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Resources;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.BaseCell2;
import com.melsanex.platform.ui.table.GridTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;

import org.json.JSONObject;

/**
 * Displays the chart cursor data
 */
public class CursorDataWindow extends ValidatedDialog {
    private GridTable table;
    private Map lastData;
    /**
     * Static so that the position survives close and is reused by the next window that opens.
     */
    private static Rectangle2D savedBounds;
    /**
     * At most one open window is tracked. It is null whenever none is showing.
     */
    private static CursorDataWindow instance;

    public CursorDataWindow() {
        super(null, true, false, -1, -1);
        instance = this;
        setTitle(localize("TITLE_CURSOR_DATA"));
        setIcon(Icon.CURSOR_DATA);
        setAlwaysOnTop(true);
        setMinSize(200, 200);
        table = new GridTable(new BaseCell2("name", localize("LBL_NAME"), 0).setRelativeWidth(.33), new BaseCell2("value", localize("LBL_VALUE"), 0).setRelativeWidth(.67));
        table.getSettings().setEnabled(false);
        table.setFitToWidth(true);
        table.setSelectable2(false);
        table.getNode().setPrefHeight(225);
        setCenterNode(table.getNode());
        if(savedBounds!=null) applyBounds(savedBounds);
        else setSize(400, 400);
    }

    @Override
    protected void onShown() {

    }

    @Override
    protected String getTypeName() {
        return "cursor_data";
    }

    @Override
    protected Insets getContentPadding() {
        return UIUtil.createInsets(0);
    }

    @Override
    public void fromJSON(JSONObject json) {
        super.fromJSON(json);
        // The bounds restored from JSON are copied to the static field so that later windows open
        // in the same place.
        savedBounds = getBoundsRectangle();
    }

    @Override
    public void close() {
        // The bounds are captured before closing, while the window still reports them.
        savedBounds = getBoundsRectangle();
        super.close();
        instance = null;
    }

    public static void updateCursorData(CompositeGraph chart, Map data) {
        // Does nothing when no window is open or when the data matches what is already shown.
        if(instance==null || Util.compare(data, instance.lastData)) return;
        // The table is changed on the JavaFX thread, whatever thread called this.
        UIUtil.runLater(() -> {
            if(Util.isEmpty(data)) instance.table.clearItems();
            else {
                // One extra slot holds the leading chart row. It reads as "symbol(bar size) -
                // model name".
                List list = new ArrayList(data.size()+1);
                String name = chart.getGraphContext().getInstrument().getSymbolDisplay()+"("+ chart.getGraphContext().getBarSize()+") - "+ chart.getModel().getName();
                list.add(new NameValueRow(Resources.get("LBL_CHART"), name));
                for(String key:(Set<String>)data.keySet()) {
                    // Every value is cast to String, so the map must hold only String values.
                    list.add(new NameValueRow(key, (String)data.get(key)));
                }
                instance.table.setItems(list);
            }
            instance.lastData = data;
        });
    }

    public static CursorDataWindow getInstance() {
        return instance;
    }

    public static void showDialog() {
        UIUtil.runLater(() -> {
            CursorDataWindow l = instance;
            if(l==null) {
                l = new CursorDataWindow();
                // The window is centred on the main window only when no earlier position is known.
                if(savedBounds==null) l.positionRelativeTo(UIUtil.getMainWindow());
                l.show();
            } else {
                if(l.isIconified()) l.setIconified(false);
                l.toFront();
            }
        });
    }

    public static Rectangle2D getBounds() {
        // Gives the live bounds while open and the last saved bounds otherwise.
        return instance==null ? savedBounds : instance.getBoundsRectangle();
    }
}
