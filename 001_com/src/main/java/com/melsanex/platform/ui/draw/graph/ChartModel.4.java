package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.QueryProperty;
import com.melsanex.common.util.TrackedList;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.AppInfo;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Alerts;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.connection.DataService;
import com.melsanex.platform.ui.draw.graph.Config.AppConfig;
import com.melsanex.platform.ui.draw.graph.Containers.ChartContainer;
import com.melsanex.platform.ui.draw.graph.Controls.Button;
import com.melsanex.platform.ui.draw.graph.Controls.EventHitTester;
import com.melsanex.platform.ui.draw.graph.Controls.PointHitTester;
import com.melsanex.platform.ui.draw.graph.Drawing.CompositeModel;
import com.melsanex.platform.ui.draw.graph.Drawing.FigureDescriptor;
import com.melsanex.platform.ui.draw.graph.Drawing.FigureModel;
import com.melsanex.platform.ui.draw.graph.Drawing.GraphModelListener;
import com.melsanex.platform.ui.draw.graph.Drawing.PanelModel;
import com.melsanex.platform.ui.draw.graph.Drawing.SingleGraphModel;
import com.melsanex.platform.ui.draw.graph.Figures.Figure2;
import com.melsanex.platform.ui.draw.graph.History.BarCloseListener;
import com.melsanex.platform.ui.draw.graph.Mapping.CoordinateMapper;
import com.melsanex.platform.ui.draw.graph.Studies.StrategyWrapper;
import com.melsanex.platform.ui.draw.graph.Studies.StudyWrapper;
import com.melsanex.platform.ui.draw.graph.Ticks.BarData;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.table.Dimensions;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.LabelLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.input.MouseEvent;
import javafx.scene.transform.Transform;

public class ChartModel implements CoordinateMapper, BarCloseListener, GraphModelListener, QueryProperty, ServiceListener, MenuComponent {
    ChartContext context;
    private TrackedList graphs = new TrackedList();
    private TrackedList graphs2 = new TrackedList();
    private ChartPanel chartCanvas;
    TimeAxis timeAxis;
    private boolean destroyed = false;

    private boolean loaded = false;

    private List alertsCache;

    private LabelLayout footerLabel;

    private boolean axisDirty = false;
    private boolean dataDirty = false;
    private boolean updating = false;

    private boolean enabled = true;
    private double barSpacing = 0;

    private SingleGraphModel dataProvider;

    private List<SingleGraphModel> extraGraphs = new ArrayList<>();
    private ObjectProperty graphsProp = new SimpleObjectProperty(Collections.emptyList());

    private BaseGraph focusedGraph;
    private StudySelection dataProvider2;
    private Button barModel;
    private Button scrollRightButton;

    boolean active = false;
    private boolean closed = false;
    private ChartContainer chartContainer;
    private TablePane chartCanvas2;
    private TrackedList strategies = new TrackedList();
    private TrackedList pendingGraphs = new TrackedList();
    private boolean painting = false;

    public BufferedImage getAsImage2() {
        Dimensions size = getViewRange();
        TablePane chart = getTablePane();
        // A zero or negative view size returns null, while a missing scene is only logged and
        // rendering continues.
        if (size.getWidth() <= 0 || size.getHeight() <= 0) {
            CommonUtils.logger.warning("CompositeGraph::getAsImage() size is 0.");
            return null;
        }
        if (chart.getScene() == null)
            CommonUtils.logger.warning("CompositeGraph::getAsImage() scene is null!");

        Canvas canvas = TablePane.obtainCanvas(size.getWidth(), size.getHeight());
        try {
            FXGraphics2D g2d = new FXGraphics2D(canvas.getGraphicsContext2D(), getTablePane());
            Map<Object, Object> renderingHints = new HashMap<>();
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
            renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            var hints3 = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
            if (hints3 != null) {
                for (Object o : hints3.keySet()) {
                    RenderingHints.Key key = (RenderingHints.Key) o;
                    renderingHints.put(key, hints3.get(key));
                }
            }
            // Text antialiasing is put after the desktop font hints so it overrides any text
            // antialiasing value the desktop supplied.
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Only when bars exist, a tick load for the last bar's start time and close is
            // submitted before painting.
            List<BarData> bars = timeAxis.getBars();
            if (!CommonUtils.isEmpty(bars)) {
                BarData bar = bars.get(bars.size() - 1);
                PendingTickLoad load = new PendingTickLoad(bar.getStartTime(), bar.getClose(), this, -1L);
                context.submit(load);
            }

            g2d.addRenderingHints(renderingHints);
            context.setRendering(true);
            try {
                clearSelection();
                // Both dirty flags are forced on so this off-screen pass does a full layout and
                // data pass, and they are set again afterwards so the next on-screen paint
                // recomputes rather than relying on what this pass left behind.
                dataDirty = true;
                axisDirty = true;
                paint(g2d);
                dataDirty = true;
                axisDirty = true;
            } finally {
                context.setRendering(false);
                g2d.dispose();
            }
            SnapshotParameters params = new SnapshotParameters();
            // The snapshot is scaled by 2 in each direction, so an 800x600 view range yields a
            // 1600x1200 image; the border below is drawn on the edges of that scaled image.
            params.setTransform(Transform.scale(2, 2));
            BufferedImage img = SwingFXUtils.fromFXImage(canvas.snapshot(params, null), null);
            Graphics2D g = img.createGraphics();
            g.addRenderingHints(renderingHints);

            if (!AppConfig.isFontsAvailable() && !CommonUtils.isEqual(AppInfo.getBrandName(), "chartsmith")) {
                String str = "chartsmith";
                g2d.setFont(AppFonts.getArialBlackFont());
                Rectangle2D r = g2d.getFontMetrics().getStringBounds(str, g2d);
                int morephh = (int) (r.getHeight() - 3);
                r.setRect(4, img.getHeight() - morephh - 2, r.getWidth(), morephh);
                g.setColor(Colors.getMwaveLabelBg());
                g.fill(r);
                g.setColor(Colors.getMwaveLabel());
                g.drawString(str, (int) r.getX(), (int) r.getMaxY() - 2);
            }
            g.setStroke(LineStyles.SOLID_LINE);
            g.setColor(Colors.getImgBorder());
            g.drawRect(0, 0, img.getWidth() - 1, img.getHeight() - 1);
            g.dispose();
            return img;
        } finally {
            TablePane.releaseCanvas(canvas);
        }
    }

    public SingleGraphModel getGraphDef() {
        return dataProvider;
    }

    public SingleGraphModel getGraphForItem(Figure2 item) {
        if (item == null) return null;
        return findGraphForKey(item.getDescriptor());
    }

    public SingleGraphModel findGraphForKey(FigureDescriptor key) {
        if (key == null) return null;
        // The main definition is searched before the extra graphs, so an id found in both resolves
        // to the main definition.
        if (dataProvider.findById(key.getId()) != null) {
            return dataProvider;
        }
        for (SingleGraphModel item : extraGraphs) {
            if (item.findById(key.getId()) != null) {
                return item;
            }
        }
        return null;
    }

    public List<SingleGraphModel> getExtraGraphs() {
        return Collections.unmodifiableList(extraGraphs);
    }

    public void addGraph(SingleGraphModel graph) {
        // Adding a graph already present or removing one that is absent does nothing, and a copy
        // is passed so updateGraphs can compare it with the current list.
        if (extraGraphs.contains(graph)) return;
        List<SingleGraphModel> updated = new ArrayList<>(extraGraphs);
        updated.add(graph);
        updateGraphs(updated);
    }

    public void removeGraph(SingleGraphModel graph) {
        if (!extraGraphs.contains(graph)) return;
        List<SingleGraphModel> updated = new ArrayList<>(extraGraphs);
        updated.remove(graph);
        updateGraphs(updated);
    }

    /**
     * Lists are compared by identity in order, so the same graphs in a new order still count as a
     * change and rebuild the main panel.
     */
    public void updateGraphs(List<SingleGraphModel> graphs) {
        if (graphs.size() == extraGraphs.size()) {
            boolean same = true;
            for (int i = 0; i < graphs.size(); i++) {
                if (graphs.get(i) != extraGraphs.get(i)) {
                    same = false;
                    break;
                }
            }
            if (same) return;
        }
        for (SingleGraphModel item : extraGraphs) {
            item.removeListener(this);
            item.unbindGraph(this);
        }

        extraGraphs.clear();
        for (SingleGraphModel item : graphs) {
            extraGraphs.add(item);
            item.bindGraph(this);
            item.addListener(this);
        }
        // The old panel's position and scale lock are captured before it is destroyed; the lock is
        // reapplied after updateScale, and an index of -1 makes insertChild append.
        int i = this.graphs.indexOf(chartCanvas);
        boolean isLocked = chartCanvas.isScaleLocked();
        removeChild(chartCanvas);
        ChartPanel chart0 = chartCanvas;
        chartCanvas.destroy();

        // With no extra graphs, the main panel is the definition's own graph; otherwise it is a
        // composite of the definition's main panel followed by each extra graph's main panel in
        // list order.
        if (extraGraphs.isEmpty()) {
            chartCanvas = (ChartPanel) dataProvider.getMainPanel().createGraph(context);
        } else {
            List models0 = CommonUtils.asMutableList(new PanelModel[]{dataProvider.getMainPanel()});
            for (SingleGraphModel item : extraGraphs) {
                models0.add(item.getMainPanel());
            }
            chartCanvas = new ChartPanel(new CompositeModel(models0), context);
        }

        Alerts.updateGraph(chart0, chartCanvas);
        chartCanvas.loadFromModel();
        chartCanvas.refreshContent();
        chartCanvas.updateScale();
        chartCanvas.setScaleLocked(isLocked);
        // The hit testers are built around a specific panel, so they are recreated whenever
        // chartCanvas is replaced.
        barModel = new PointHitTester(chartCanvas);
        scrollRightButton = new EventHitTester(chartCanvas);
        insertChild(chartCanvas, i);

        graphs2.setAll(getVisibleGraphs2());
        notifyUpdate2(true, true);
    }

    public ChartTemplate getPanelSettings() {
        final ChartTemplate template = new ChartTemplate("");

        final List itemSettings = new ArrayList<>();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            // Overlays and models without a graph store a height of -1, and a non-positive
            // laid-out height falls back to the graph's default height.
            double h = -1.0;
            BaseGraph g = findGraphFor(model);
            if (g != null && !g.isOverlay()) {
                h = g.getBounds().getHeight();
                if (h <= 0) {
                    h = g.getDefaultHeight();
                }
            }
            itemSettings.add(model.toSettings(template.getId(), h));
        }
        template.setGraphs(itemSettings);
        return template;
    }

    public void initialize2() {}

    @Override
    public void onItemsAdded(SingleGraphModel p, List items) {
        // Events are ignored while inactive or when they come from a definition other than the
        // current one.
        if (!active) return;
        if (!CommonUtils.isEqual(p, dataProvider)) return;

        for (FigureModel model : (List<FigureModel>) items) {
            BaseGraph g = model.createGraph(context);
            // Each graph is inserted at its model's index in the definition so the panel order
            // follows the model order.
            insertChild(g, p.getModels().indexOf(model));
            g.loadFromModel();
            notifyUpdate2(true, true);

            if (context.isInteractive() && g instanceof StudyGraph)
                dataProvider2.addStudy((StudyGraph) g);
        }
    }

    @Override
    public void onItemsRemoved(SingleGraphModel p, List items) {
        if (!active) return;
        if (!CommonUtils.isEqual(p, dataProvider)) return;

        for (FigureModel model : (List<FigureModel>) items) {
            for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
                // Only the first graph containing each removed model is removed, and the selection
                // is cleared if that graph's study was selected.
                if (g.model.contains(model)) {
                    removeChild(g);
                    if (isViewReady()) Alerts.clearReplayHistory(g);
                    if (g.getStudy() != null && getSelectedDrawings().contains(g.getStudy())) {
                        clearSelection();
                    }
                    notifyUpdate2(true, true);
                    break;
                }
            }
        }
    }

    @Override
    public void refreshGraphs() {
        if (!active) return;
        // The list is rebuilt in a fixed order: definition panels in definition order, then graphs
        // whose study belongs to the definition, then strategy panels and their derived studies,
        // skipping duplicates. Graphs matching none of these are dropped.
        List<BaseGraph> graphs = new ArrayList<>();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            BaseGraph g = findGraphFor(model);
            if (g != null) {
                graphs.add(g);
            }
        }
        // add graphs whose study belongs to this graph definition
        for (BaseGraph g : (List<BaseGraph>) this.graphs.toList()) {
            StudyWrapper wrapper = g.getStudy();
            if (wrapper != null && dataProvider.findById(wrapper.getStudySettings().getId()) != null) {
                if (!graphs.contains(g)) graphs.add(g);
            }
        }
        // add panels of the tracked strategies and of the studies derived from them
        for (StrategyWrapper strat : (List<StrategyWrapper>) strategies.toList()) {
            for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
                if (g.isOverlay() || g.isDestroyed()) continue;
                StudyWrapper wrapper = g.getStudy();
                if (wrapper == null) continue;
                if (wrapper == strat || wrapper.getParentStudy() == strat) {
                    if (!graphs.contains(g)) graphs.add(g);
                }
            }
        }
        // The tracked list is replaced only when its contents differ.
        if (!CommonUtils.sameContents(graphs, getGraphs())) {
            this.graphs.replaceAll(graphs);
        }
        refreshBars();
        layoutPanes();
        layoutAxes();
        layoutGraphs();
        notifyUpdate2(false, false);
    }

    public void addChild(BaseGraph gx) {
        insertChild(gx, -1);
    }

    private void insertChild(BaseGraph gx, int index) {
        // Duplicates are ignored, and an index outside the list, including -1, appends. The
        // listener is registered before attach, initialize and onAdded run.
        if (graphs.contains(gx)) return;
        if (index >= 0 && index < graphs.size()) graphs.add(index, gx);
        else graphs.add(gx);
        replaceListener(graphsProp, gx.getChangeListener());
        gx.attach();
        gx.initialize();
        gx.onAdded();
    }

    public void removeChild(BaseGraph gx) {
        graphs.remove(gx);
        StudyWrapper s = gx.getStudy();
        if (s != null) s.release();
        graphsProp.removeListener(gx.getChangeListener());
    }

    public void moveUp(BaseGraph g) {
        int i = graphs.indexOf(g);
        // The first graph or a graph not in the list is left in place.
        if (i <= 0) return;
        // Panels owned by the definition are moved through the model inside a batch, while other
        // graphs are reordered directly in the list and laid out again.
        if (dataProvider.getModels().contains(g.getModel())) {
            dataProvider.beginBatch();
            dataProvider.moveUpModel((PanelModel) g.getModel());
            dataProvider.endBatch();
        } else {
            graphs.remove(g);
            graphs.add(i - 1, g);
            layoutPanes();
            layoutAxes();
            layoutGraphs();
            notifyUpdate2(false, false);
        }
    }

    public void moveDown(BaseGraph g) {
        int i = graphs.indexOf(g);
        // The last graph or a graph not in the list is left in place.
        if (i < 0 || i >= graphs.size() - 1) return;
        if (dataProvider.getModels().contains(g.getModel())) {
            dataProvider.beginBatch();
            dataProvider.moveDownModel((PanelModel) g.getModel());
            dataProvider.endBatch();
        } else {
            graphs.remove(g);
            graphs.add(i + 1, g);
            layoutPanes();
            layoutAxes();
            layoutGraphs();
            notifyUpdate2(false, false);
        }
    }

    public void moveTo(BaseGraph g, int loc) {
        int i = graphs.indexOf(g);
        if (i < 0) return;
        graphs.remove(g);
        // removing the graph shifts the positions after it down by one
        if (i < loc) loc--;
        if (loc < graphs.size()) graphs.add(loc, g);
        else graphs.add(g);
        layoutPanes();
        layoutAxes();
        layoutGraphs();
        notifyUpdate2(false, false);
    }

    public BaseGraph getGraphAt(MouseEvent e) {
        return e == null ? getPriceGraph() : findGraphAt(toPoint(e.getX(), e.getY()));
    }

    public DrawableArea getHitTarget(MouseEvent e) {
        if (e == null) return getPriceGraph();
        Point2D pos = toPoint(e.getX(), e.getY());
        BaseGraph g = findGraphAt(pos);
        if (g != null) return g;
        // The overlay panel is tried only when no graph contains the point.
        OverlayPanel overlayPanel = ensureOverlay();
        if (overlayPanel != null && overlayPanel.getBounds().contains(pos))
            return overlayPanel;
        return null;
    }

    public BaseGraph findGraphAt(Point2D pos) {
        if (pos == null) return null;
        // A focused graph takes precedence: if one is set, only it can be hit, and a point outside
        // it returns null even when another graph lies there.
        BaseGraph fg = focusedGraph;
        List<BaseGraph> graphs = getVisibleGraphs2();
        if (fg != null) return fg.bounds.contains(pos) ? fg : null;
        // In interactive mode with more than one visible graph, only the main panel or the study
        // currently selected in the selection area can be hit.
        if (context.isInteractive() && graphs.size() > 1) {
            if (chartCanvas.getBounds().contains(pos)) return chartCanvas;
            else if (dataProvider2.getBounds().contains(pos)) {
                StudyGraph g = dataProvider2.getSelectedStudy();
                return g != null && g.getBounds().contains(pos) ? g : null;
            } else
                return null;
        }
        // Otherwise the first visible graph in list order whose bounds contain the point wins.
        for (BaseGraph gx : graphs) {
            if (gx.getBounds().contains(pos))
                return gx;
        }
        return null;
    }

    private BaseGraph findGraphFor(FigureModel model) {
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            if (gx.getModel().contains(model))
                return gx;
        }
        return null;
    }

    /**
     * Chart panels are always included, and study graphs only when studies are shown and their
     * wrapper is absent or enabled; other graph types are never included.
     */
    public List<BaseGraph> getVisibleGraphs2() {
        List<BaseGraph> graphs = new ArrayList<>();
        boolean showStudies = context.isShowStudies();
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            if (gx instanceof ChartPanel) graphs.add(gx);
            else if (showStudies && gx instanceof StudyGraph) {
                var w = gx.getStudy();
                if (w == null || w.isEnabled())
                    graphs.add(gx);
            }
        }
        return graphs;
    }

    public void setGraphDef(SingleGraphModel model) {
        // Listeners and binding move from the old definition to the new one before the graphs are
        // rebuilt from it.
        this.dataProvider.removeListener(this);
        this.dataProvider.unbindGraph(this);
        this.dataProvider = model;
        model.addListener(this);
        model.bindGraph(this);
        rebuildGraphs();
        notifyUpdate2(true, true);
    }

    public void rebuildGraphs() {
        // The old graphs are destroyed first but kept so their alerts can pass to the
        // replacements: overlays go to the new main panel, and other panels go to the new graph
        // with the same model id.
        List<BaseGraph> oldGraphs = getGraphs();
        for (BaseGraph g : (List<BaseGraph>) getGraphs()) {
            g.destroy();
        }
        graphs.clear();
        for (PanelModel model : (List<PanelModel>) dataProvider.getModels()) {
            if (model.isMainPanel()) {
                if (extraGraphs.isEmpty()) {
                    chartCanvas = (ChartPanel) model.createGraph(context);
                    addChild(chartCanvas);
                } else {
                    List models = CommonUtils.asMutableList(new PanelModel[]{model});
                    for (SingleGraphModel item : extraGraphs) {
                        models.add(item.getMainPanel());
                    }
                    chartCanvas = new ChartPanel(new CompositeModel(models), context);
                    addChild(chartCanvas);
                }
                for (BaseGraph g : oldGraphs) {
                    if (g.isOverlay())
                        Alerts.updateGraph(g, chartCanvas);
                }
            } else {
                BaseGraph g = model.createGraph(context);
                addChild(g);
                for (BaseGraph og : oldGraphs) {
                    if (CommonUtils.isEqual((Object) og.getModel().getId(), (Object) g.getModel().getId())) {
                        Alerts.updateGraph(og, g);
                    }
                }
            }
        }
        // Graphs load from their models only after all of them have been added.
        for (BaseGraph g : (List<BaseGraph>) getGraphs())
            g.loadFromModel();
        barModel = new PointHitTester(chartCanvas);
        scrollRightButton = new EventHitTester(chartCanvas);
        layoutPanes();
    }

    public Figure2 getItemById(Long id) {
        if (id == null) return null;
        // The first graph in list order holding the id wins.
        for (BaseGraph gx : (List<BaseGraph>) getGraphs()) {
            Figure2 item = (Figure2) gx.figuresById.get(id);
            if (item != null) return item;
        }
        return null;
    }

    public void requestUpdate(boolean _updateAxis, boolean _updateData) {
        // Without a scene and with pending changes, layout is advanced directly and the flags are
        // cleared instead of requesting a repaint.
        if (chartCanvas2.getScene() == null && !hasNoPendingChanges()) { // just progress the pre-requisite changes
            if (_updateData) layoutPanes();
            if (_updateAxis) layoutGraphs();
            axisDirty = false;
            dataDirty = false;
            return;
        }
        if (_updateData) this.dataDirty = true;
        if (_updateAxis) this.axisDirty = true;

        // While updating, the flags are still recorded but no request is made, so the caller doing
        // the update picks them up.
        if (this.updating) return;
        try {
            chartCanvas2.requestUpdate(false);
        } catch (Exception ex) {
            CommonUtils.logger.warning("CompositeGraph::notifyUpdate() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void requestRepaint() {
        repaint();
    }

    public void markDirty(boolean axis, boolean data) {
        if(data) this.dataDirty = true;
        if(axis) this.axisDirty = true;
    }

    public void repaint() {
        notifyUpdate2(false, false);
    }

    public void notifyUpdate2(boolean updateAxis, boolean updateData) {
        if (chartCanvas2.getScene() == null && !hasNoPendingChanges()) { // just progress the pre-requisite changes
            if (updateData) layoutPanes();
            if (updateAxis) layoutGraphs();
            axisDirty = false;
            dataDirty = false;
            return;
        }
        markDirty(updateAxis, updateData);
        if (this.updating) return;
        try {
            chartCanvas2.requestUpdate(true);
        } catch (Exception ex) {
            CommonUtils.logger.warning("CompositeGraph::notifyUpdate() " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceUpdate(DataService service) {
        refreshSeries();
    }

    @Override
    public void onServiceMessage(DataService service, String msg) {}

    public void refresh() {
        doRefresh(true);
    }

    private void doRefresh(boolean aw) {
        if (!active) return;
        // With aw false, repaint requests are suppressed for the duration, and the previous value
        // is restored afterwards so nested calls keep the outer state; refresh() passes true and
        // leaves the flag untouched.
        boolean upd = updating;
        if (!aw) updating = true;
        try {
            timeAxis.refresh();
            for (BaseGraph dx : (List<BaseGraph>) getGraphs()) {
                dx.refreshLabel();
            }
            GraphScale scale = chartCanvas.getAxisRange();
            if (context.hasCustomRange()) {
                scale.setMinValue(context.getCustomMin());
                scale.setMaxValue(context.getCustomMax());
            }
            chartCanvas.initStudies();
            chartCanvas.clearPanes();
            chartCanvas.initDrawings();
            chartCanvas.finishLoad();
            // Replay advances only while the start index, clamped to 0, is still inside the bar
            // list.
            if (context.isReplayMode() && Math.max(timeAxis.getStartIndex(), 0) < timeAxis.getBars().size())
                context.advanceReplay();
            // When the view is at the last bar, zoom is anchored to that bar's start time and
            // keeps the gap between the plot's right edge and the visible end; for example, maxX
            // 1000 and end x 960 keep an offset of 40.
            if (context.getZoomLevel() != timeAxis.getBarWidth()) {
                double offset = 0;
                long endTime = timeAxis.getVisibleEndTime();
                if (timeAxis.isAtLastBar() && !timeAxis.getBars().isEmpty()) {
                    offset = chartCanvas.getPlotBounds().getMaxX() - timeAxis.getXForTime(timeAxis.getVisibleEndTime());
                    endTime = ((BarData) timeAxis.getBars().getLast()).getStartTime();
                }
                applyZoomAsync(0, context.getZoomLevel(), endTime, offset, true);
            }
            createLabels();
            if (chartContainer != null) {
                chartContainer.applySettings(context.getChartSettings());
            }
            notifyUpdate2(true, true);
        } finally {
            if (!aw) updating = upd;
        }
    }

    public void invokeLater(Runnable task) {
        // The task is only queued here and is not run by this method.
        pendingGraphs.add(task);
    }

}
