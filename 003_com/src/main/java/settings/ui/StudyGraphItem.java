/*
 * Draws one study on a chart pane and handles user interaction with it. During layout it turns the
 * study's data series into pooled line, bar, shade and price-bar shapes, and it paints those
 * shapes together with a legend header that carries eye, settings and trash buttons. Mouse, wheel,
 * drag, resize and menu events are forwarded to the study, and setting changes are wrapped in undo
 * edits. layout runs in a fixed order: the item's own price scale and axis box are sized first,
 * then figures are stacked, the study is told its figures are placed, and then paths, price-bar
 * colors and price bars are built. Chart-context listeners added in the constructor clear cached
 * bar sizes and series data, and destroy removes them; the value range, header label, resolved
 * scale, bar sizes, instrument keys and input studies are cached in fields.
 */
package settings.ui;

import app.cloud.AppSettings;
import bars.PriceBar;
import chart.actions.ChartActions;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.Destroyable;
import com.melsanex.common.util.PathBuilder;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums.BarScheme;
import com.melsanex.platform.common.Enums.DataMode;
import com.melsanex.platform.common.Enums.FigureType;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.TemplateTitle;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.StrokeStyles;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.themes.BarTheme;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.premium_study.order_flow.OrderFlowStudy;
import com.melsanex.platform.premium_study.order_flow.tpo.TPOStudy;
import com.melsanex.platform.sdk.common.BarInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ColorPolicy;
import com.melsanex.platform.sdk.common.Enums.PathType;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.StackPolicy;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.SeriesInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.ShadeInfo;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.QuantityDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.menu.Menu;
import com.melsanex.platform.sdk.common.menu.MenuDescriptor;
import com.melsanex.platform.sdk.common.menu.MenuItem;
import com.melsanex.platform.sdk.common.menu.MenuSeparator;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.draw.SinglePointFigure;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.ui.draw.graph.ChartContext;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.GraphData;
import com.melsanex.platform.ui.draw.graph.InstrumentPriceScale;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.PriceScale;
import com.melsanex.platform.ui.draw.graph.TimeAxis;
import com.melsanex.platform.ui.draw.settings.ChartTemplate;
import com.melsanex.platform.ui.draw.settings.ChartTemplateStore;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.util.ChartWindow;
import com.melsanex.platform.ui.util.TextLayout;
import config.SettingsBase;
import config.UndoManager;
import drawing.Anchor;
import chart.drawings.ChartAnnotation;
import chart.drawings.ChartDrawing;
import chart.drawings.ItemHandle;
import chart.drawings.ShapePath;
import events.DataEvent;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import app.study.DataContextImpl;
import app.study.FilteredTicker;
import app.study.StudyModel;
import app.study.StudySettingsDialog;
import app.study.StudyWrapper;

/**
 * A chart annotation that also listens to instruments, so that keyUpdated can keep the cached
 * instrument key list current when an instrument changes its key.
 */
public class StudyGraphItem extends ChartAnnotation implements InstrumentListener {
    /**
     * Header buttons are square icons of this size; the header bounds and every button rectangle
     * are measured in multiples of it plus a 10-pixel gap.
     */
    static final double ICON_SIZE = 16.0;
    /**
     * Extra width added after the trash button by getHeaderBounds, so the hover background reaches
     * past the last icon.
     */
    static final double PADDING = 10.0;

    /**
     * Scale used when the study draws with its own axis. getOwnScale returns it, except for
     * instrument graphs in a full-screen multi-pane chart, where it returns null.
     */
    protected PriceScale valueScale;
    /**
     * Cache for getValueScale. It stays set until resetScale clears it, so a change to the scale
     * chain is not picked up until then.
     */
    private PriceScale resolvedScale;
    /**
     * Rectangle of this item's own axis, computed in layout. It is null when there is no own
     * scale, or when the item is neither selected nor set to show its axis; hitTest and
     * paintOverlayBox both skip the box when it is null.
     */
    protected Rectangle2D overlayBounds;

    protected String studyName;

    /**
     * Lazily built caches: null means getBarSizes or getInstrumentKeys must rebuild them. The bar
     * size listener sets barSizes back to null, and keyUpdated edits instrumentKeys in place.
     */
    protected List barSizes, instrumentKeys;

    /**
     * Each entry is the RegionFill list of one bar or BAR-type path. Entries may contain null
     * placeholders for NaN values, which paint and hitTest skip.
     */
    protected List barShapes = new ArrayList<>();
    /**
     * One PriceBarPainter per price-bar key, rebuilt by layoutPriceBars.
     */
    protected List priceBarShapes = new ArrayList<>();
    /**
     * Line series shapes for the current layout, held as an unmodifiable list. layoutPaths assigns
     * it, and layoutPriceBars, which runs after layoutPaths, assigns it again whenever the plot
     * has price bars.
     */
    private List<LineSeries> shadeShapes = Collections.emptyList();
    /**
     * Shade fills between paths or between a path and a level; each entry is the ShapePath list
     * returned for one shade.
     */
    private List fillShapes = new ArrayList<>();

    /**
     * Both maps are filled lazily by getIndicatorKey and are not cleared anywhere in this class.
     */
    protected Map indicatorKeys = new HashMap<>();  // Map from key to the priceScale key
    protected Map indicatorLabels = new HashMap<>(); // Map from scale key to the indicator name

    /**
     * Free lists for recycled ShapePath and PathBuilder objects. obtainShape, releaseShape,
     * obtainPath and releasePath take this item's monitor before touching them.
     */
    private List paintPool = new LinkedList<>();
    private List pathPool = new LinkedList<>();

    /**
     * Scratch array that series values are copied into before scanning. ensureValueBuffer only
     * grows it, so after a fill only the first length entries belong to the current series.
     */
    private double[] valueBuffer;
    /**
     * Header hover state. A non-null button color means that button is drawn highlighted (on
     * hover) or darker (while pressed); null means the default fill is used.
     */
    private boolean hovered = false;
    private Color hoverShadeColor = null, hoverTrashColor = null;
    private Color hoverEyeColor;

    /**
     * Study figures and resize points that are laid out in stackFigures, painted, and hit-tested
     * on each pass.
     */
    protected List figures = new ArrayList<>();
    protected List resizePoints = new ArrayList<>();

    /**
     * Value range found by updateRange across all range keys. Both fields are null when no finite
     * value was found.
     */
    protected Double maxValue = null;
    protected Double minValue = null;
    /**
     * Created once in the constructor and bound to this item. layoutPaths, attachIndicators and
     * the other indicator code read the study Settings through it.
     */
    protected FigureContext figureContext; // for passing to study
    /**
     * Bar and line offsets for the study, starting at zero.
     */
    protected int barOffset = 0;
    protected int lineOffset = 0;
    protected BarSize barSize;

    /**
     * Cached by getInputStudies on first call and returned unchanged afterwards.
     */
    protected List dependencyStudies; // Inputs taken from other studies

    // Header
    protected TextLayout cachedLabel;
    /**
     * Top-left corner of the legend header. It starts at (-1, -1) until setOrigin places it, and
     * every header and button rectangle is measured from it.
     */
    protected Point2D origin = toPoint(-1, -1);

    /**
     * Overlay resize handles. layout places them from the scale edges and onHandleChanged turns
     * their moved positions back into the model's height or axis margins.
     */
    protected Anchor bottomHandle = Anchor.create(this);	// For overlays
    protected Anchor topHandle = Anchor.create(this);	// For overlays

    /**
     * Set by markDirty and consumed by updateRange. While it is false the previous min and max are
     * returned unchanged.
     */
    private boolean layoutDirty = false;
    /**
     * Quick-settings popup state: setActive changes it and runs onChange only when the value
     * actually flips.
     */
    private boolean active = false;
    private Runnable onChange;
    /**
     * Guards the beginUpdate and endUpdate pair so that nested calls are ignored.
     */
    protected boolean updating = false;

    /**
     * Runs when the chart bar size changes. It drops the cached bar sizes so getBarSizes
     * recomputes them, and resets the study data so every series is rebuilt for the new size.
     */
    ChangeListener<BarSize> barSizeListener = (obs, oldSize, newSize) -> {
        barSizes = null;
        getStudyData().reset();
    };
    /**
     * Data mode and price mode changes both invalidate every series of the study data and mark the
     * item dirty.
     */
    private ChangeListener<DataMode> dataModeListener = (obs, oldMode, newMode) -> invalidateData();
    private ChangeListener<PriceBar> priceModeListener = (obs, oldBar, newBar) -> invalidateData();


    /**
     * The FigureContext is created before the listeners are attached, so figure code can reach
     * this item right away. The three chart-context listeners stay registered until destroy
     * removes them.
     */
    public StudyGraphItem(StudyModel model, Graph graph, String studyName) {
        super(model, graph);
        this.figureContext = new FigureContext(this);
        this.studyName = studyName;
        ChartContext cc = graph.getChartContext();
        cc.getBarSizeProperty().addListener(barSizeListener);
        cc.getDataModeProperty().addListener(dataModeListener);
        cc.getPriceModeProperty().addListener(priceModeListener);
    }

    /**
     * Hands out a pooled ShapePath, or a new one when the pool is empty. Pooled shapes are reset
     * both here and on release, so no earlier geometry or paint leaks into the new use.
     */
    ShapePath obtainShape() {
        synchronized (this) {
            if (paintPool.isEmpty()) return new ShapePath();
            ShapePath shape = (ShapePath) paintPool.removeFirst();
            shape.reset();
            return shape;
        }
    }

    /**
     * A null shape is ignored. Otherwise the shape is reset and appended to the pool under the
     * same monitor that obtainShape uses.
     */
    void releaseShape(ShapePath shape) {
        if (shape == null) return;
        synchronized (this) {
            shape.reset();
            paintPool.add(shape);
        }
    }

    /**
     * Pooled paths were already reset by releasePath, so they are returned as they are. If taking
     * one from the pool throws, the error is printed and a fresh PathBuilder is returned instead.
     */
    PathBuilder obtainPath() {
        synchronized (this) {
            if (pathPool.isEmpty()) return new PathBuilder();
            try {
                return (PathBuilder) pathPool.removeFirst();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return new PathBuilder();
        }
    }

    /**
     * Counterpart of obtainPath. layoutPaths and releaseShapes return every PathBuilder they are
     * done with through here.
     */
    void releasePath(PathBuilder path) {
        if (path == null) return;
        synchronized (this) {
            path.reset();
            pathPool.add(path);
        }
    }

    /**
     * A study has no bar size of its own to show, so a translated "study" label is returned
     * instead.
     */
    @Override
    public String getBarSizeLabel() {
        return translate("LBL_STUDY");
    }

    /**
     * Replaces the old key with the new one in the cached list, which moves the key to the end of
     * the list. When the cache has not been built yet, nothing changes, because getInstrumentKeys
     * will read current keys later.
     */
    @Override
    public void keyUpdated(MWInstrument group, String oldKey, String newKey) {
        if (instrumentKeys == null) return;
        if (instrumentKeys.contains(oldKey)) {
            instrumentKeys.remove(oldKey);
            instrumentKeys.add(newKey);
        }
    }

    /**
     * Only TPO studies accept this value. The change runs through runWithUndo, so the host is
     * refreshed and the edit can be undone.
     */
    public void setTpoParameter(double value) {
        if (getStudy() instanceof TPOStudy ts) {
            runWithUndo(() -> ts.applyValue(value));
        }
    }

    /**
     * True when the hosted study is an order-flow study.
     */
    @Override
    public boolean isOrderFlowStudy() {
        return getStudy() instanceof OrderFlowStudy;
    }

    /**
     * Only the legend header counts here; hitTest also covers shapes, figures, handles and the
     * axis box.
     */
    @Override
    public boolean contains(double x, double y) {
        return getHeaderBounds().contains(x, y);
    }

    /**
     * A study that is visible in its own right still reports not visible until the chart context
     * has its data ready.
     */
    @Override
    public boolean isVisible() {
        return !super.isVisible() ? false : getChartContext().isDataReady();
    }

    /**
     * True whenever the global "visible studies" chart setting is on, even if the study itself is
     * hidden.
     */
    public boolean isVisibleOnChart() {
        return PlatformSettings.getChartSettings().isVisibleStudies() || isVisible();
    }

    /**
     * Returns without doing anything when there is no study data. Otherwise every series is
     * invalidated before the item is marked dirty, so the next layout reads fresh values.
     */
    protected void invalidateData() {
        DataContextImpl sd = getStudyData();
        if (sd == null) return;
        for (StudyDataSeries bc : (List<StudyDataSeries>) sd.getSeriesList())
            bc.invalidate();
        setDirty(true);
    }

    /**
     * Does nothing unless the item is editable. When a strategy is active a message is shown
     * instead of the dialog; isStrategyActive returns false in this class.
     */
    @Override
    public void edit(Point2D p) {
        if (!isEditable()) return;
        if (isStrategyActive()) {
            getGraph().getChartActionsHost().showMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
            return;
        }
        new StudySettingsDialog(getHost()).show();
    }

    public FigureContext getFigureContext() {
        return this.figureContext;
    }

    @Override
    public StudyModel getModel() {
        return (StudyModel) super.getModel();
    }

    /**
     * Undoes what the constructor and getInstrumentKeys registered: the three chart-context
     * listeners, the scale indicators and guides, and the instrument listener for each cached key.
     * Keys are looked up again with MWInstrument.byKey, and a key with no instrument is skipped.
     */
    @Override
    public void destroy() {
        ChartContext cc = getGraph().getChartContext();
        cc.getBarSizeProperty().removeListener(barSizeListener);
        cc.getDataModeProperty().removeListener(dataModeListener);
        cc.getPriceModeProperty().removeListener(priceModeListener);
        detachIndicators();
        if (instrumentKeys != null) {
            for (String key : (List<String>) instrumentKeys) {
                MWInstrument group = MWInstrument.byKey(key);
                if (group != null) group.removeListener(this);
            }
        }
        super.destroy();
    }

    /**
     * Looks up the chart template by the model's template id. It returns null when the model has
     * no id.
     */
    public ChartTemplate getSettingsDefinition() {
        Long id = getModel().getTplId();
        return id == null ? null : ChartTemplateStore.getTemplateById(id);
    }

    public boolean hasSettingsDefinition() {
        return getSettingsDefinition() != null;
    }

    @Override
    public boolean isSupported() {
        return getModel().getStudyInfo().isSupported();
    }

    /**
     * Both strategy flags return false in this class, so the strategy branches in edit,
     * runWithUndo, endResize and openSettingsDialog are taken only when a subclass overrides them.
     */
    public boolean isStrategyActive() {
        return false;
    }

    public boolean isStrategyMode() {
        return false;
    }

    /**
     * Handles exist only with an own scale. TOP exposes the top handle, BOTTOM the bottom handle,
     * and any other position tests the top handle first and then the bottom one.
     */
    @Override
    public ChartDrawing getHandleAt(Point2D p) {
        if (getOwnScale() == null) return null;

        OverlayPosition pos = getModel().getOverlayPosition();
        if (pos == OverlayPosition.TOP) {
            if (topHandle.hitTest(p)) return topHandle;
        } else if (pos == OverlayPosition.BOTTOM) {
            if (bottomHandle.hitTest(p)) return bottomHandle;
        } else {
            if (topHandle.hitTest(p)) return topHandle;
            if (bottomHandle.hitTest(p)) return bottomHandle;
        }
        return null;
    }

    public Point2D getOrigin() {
        return origin;
    }

    public void setOrigin(Point2D origin) {
        this.origin = origin;
    }

    /**
     * The icon is centered vertically in the header and lifted by 1 pixel, and it sits 4 pixels
     * right of the label. Example: origin (10, 20), header height 18 and label width 80 give y =
     * 20 + (18 - 16) / 2 - 1 = 20 and x = 94.
     */
    private Rectangle2D eyeButtonBounds() {
        double y = origin.getY() + (getHeaderBounds().getHeight() - ICON_SIZE) / 2 - 1;
        TextLayout l = getHeaderLabel();
        return createRect(origin.getX() + l.getWidth() + 4, y, ICON_SIZE, ICON_SIZE);
    }

    /**
     * One icon plus a 10-pixel gap to the right of the eye button. With the example in
     * eyeButtonBounds, x = 94 + 16 + 10 = 120.
     */
    private Rectangle2D settingsButtonBounds() {
        double y = origin.getY() + (getHeaderBounds().getHeight() - ICON_SIZE) / 2 - 1;
        TextLayout l = getHeaderLabel();
        return createRect(origin.getX() + l.getWidth() + 4 + ICON_SIZE + 10, y, ICON_SIZE, ICON_SIZE);
    }

    /**
     * With quick settings the trash button follows the settings button (x = 146 in the
     * eyeButtonBounds example). Without them it takes the settings slot (x = 120).
     */
    private Rectangle2D trashButtonBounds() {
        double y = origin.getY() + (getHeaderBounds().getHeight() - ICON_SIZE) / 2 - 1;
        TextLayout l = getHeaderLabel();
        double x = origin.getX() + l.getWidth() + 4 + ICON_SIZE + 10;
        if (hasQuickSettings()) x += ICON_SIZE + 10;
        return createRect(x, y, ICON_SIZE, ICON_SIZE);
    }

    /**
     * Each button counts as hit only while the legend is shown. The settings button also needs
     * quick settings, because otherwise it is not drawn.
     */
    protected boolean isOverSettingsButton(Point2D p) {
        return hasQuickSettings() && ((StudyModel) model).isShowLegend() && settingsButtonBounds().contains(p);
    }

    protected boolean isOverTrashButton(Point2D p) {
        return ((StudyModel) model).isShowLegend() && trashButtonBounds().contains(p);
    }

    protected boolean isOverEyeButton(Point2D p) {
        return ((StudyModel) model).isShowLegend() && eyeButtonBounds().contains(p);
    }

    /**
     * Width is the label plus one icon-and-gap slot for the eye button, one more slot when quick
     * settings exist, then the trash icon and PADDING. Example: label 80 with quick settings gives
     * 80 + 26 + 26 + 16 + 10 = 158. Height is at least one icon, or the label height plus 6.
     */
    public Rectangle2D getHeaderBounds() {
        TextLayout cl = getHeaderLabel();
        double w = cl.getWidth() + ICON_SIZE + 10;
        if (hasQuickSettings()) w += ICON_SIZE + 10;
        return createRect(origin.getX(), origin.getY(), w + ICON_SIZE + PADDING, Math.max(ICON_SIZE, cl.getHeight() + 6));
    }

    /**
     * The cached layout is reused unless info values are shown. Those values change with the data,
     * so the label text is rebuilt and re-measured on every call in that case.
     */
    private TextLayout getHeaderLabel() {
        TextLayout l = cachedLabel;
        if (l != null && !((StudyModel) model).isShowInfo()) return l;
        String text = buildHeaderLabel();
        l = new TextLayout(text, AppSettings.getLegendStyle());
        cachedLabel = l;
        return l;
    }

    /**
     * Resolves the scale once and keeps it until resetScale is called.
     */
    public PriceScale getValueScale() {
        if (resolvedScale != null) return resolvedScale;
        return resolvedScale = resolveValueScale();
    }

    /**
     * Order of preference: the item's own scale, then the scale of the first input study that has
     * an item on this graph (resolved recursively through that item), then the graph's default
     * scale.
     */
    private PriceScale resolveValueScale() {
        if (getOwnScale() != null) return getOwnScale();
        for (GraphData gd : (List<GraphData>) getInputStudies()) {
            StudyGraphItem gi = gd.findItem(getGraph());
            if (gi != null) return gi.getValueScale();
        }
        return getGraph().getDefaultScale();
    }

    /**
     * In a full-screen multi-pane chart an instrument graph study reports no own scale, so callers
     * fall back to the shared scale and skip the overlay axis and handles.
     */
    public PriceScale getOwnScale() {
        Graph g = getGraph();
        if (g.isMultiPane() && g.getChartContext().isFullscreen() && getStudy() instanceof InstrumentGraph) return null;
        return this.valueScale;
    }

    public Rectangle2D getOverlayBounds() {
        return overlayBounds;
    }

    public void resetScale() {
        this.resolvedScale = null;
    }

    public void onAttach() {
    }

    public String getStudyName() {
        return studyName;
    }

    public Plot getPlot() {
        return null;
    }

    /**
     * Only the cached bar sizes are dropped here; the series data is left alone.
     */
    protected void onBarSizeChanged(BarSize newBarSize, BarSize oldBarSize) {
        barSizes = null;
    }

    public int getMinBars(BarSize barSize) {
        return getStudy().getMinBars(getStudyData(), barSize);
    }

    /**
     * A null minimum start time from the study is reported as -1.
     */
    public long getMinStartTime() {
        Long ms = getStudy().getMinStartTime(getStudyData());
        return ms == null ? -1 : ms;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public FigureType getType() {
        return FigureType.STUDY;
    }

    @Override
    public boolean isDraggable() {
        Study st = getStudy();
        return st != null && st.supportsDrag();
    }

    /**
     * Resizable when there is an own axis to drag, or when the study supplied resize points.
     */
    @Override
    public boolean isResizable() {
        return getOwnScale() != null || !CommonUtil.isEmpty(resizePoints);
    }

    public boolean isOverlayedPanel() {
        return false;
    }

    /**
     * Scaled only when both range bounds exist, the range is not zero-width and there is no own
     * scale. Example: max 5 and min 5 give false.
     */
    @Override
    public boolean isScaled() {
        if (maxValue == null || minValue == null) return false;
        return maxValue - minValue != 0 && getOwnScale() == null;
    }

    /**
     * Returns null in this class. getDataSource, getStudy, getStudyData and the other delegates
     * below dereference the host, so a subclass has to supply one before they are called.
     */
    public StudyWrapper getHost() {
        return null;
    }

    @Override
    public FilteredTicker getDataSource() {
        return getHost().getDataSource();
    }

    public Study getStudy() {
        return getHost().getStudy();
    }

    public StudyDataSeries getLastDataSeries() {
        return getHost().getLastDataSeries();
    }

    public DataContextImpl getStudyData() {
        return getHost().getStudyData();
    }

    @Override
    public DefaultsImpl getStudyContext() {
        return getHost().getStudyContext();
    }

    /**
     * Adds the bracketed indicator values after the object label when the model shows info, and
     * leaves the label alone when the summary is blank.
     */
    public String buildHeaderLabel() {
        String label = getObjectLabel();
        if (getModel().isShowInfo()) {
            String slabel = buildIndicatorSummary(studyName);
            if (!CommonUtil.isBlank(slabel)) label += " " + slabel;
        }
        return label;
    }

    /**
     * Clears the cached header so the next paint measures the label under the new settings, and
     * empties the shape pool.
     */
    @Override
    public void setSettings(SettingsBase settings, SettingsBase defaultSettings) {
        super.setSettings(settings, defaultSettings);
        cachedLabel = null;
        synchronized (paintPool) {
            paintPool.clear();
        }
    }

    /**
     * Uses the plot named after the study, falling back to the default plot's indicators when this
     * plot has none. Values that are null, zero or NaN are skipped, and the rest are formatted by
     * the value scale and joined by commas. Example: values 12.5, 0 and 3 give "[12.5,3]" (digits
     * depend on the scale). When every value is skipped the result is "[]".
     */
    private String buildIndicatorSummary(String plotName) {
        RuntimeDescriptor rd = getStudy().getRuntimeDescriptor();
        Plot plot = rd.getPlot(plotName);
        if (plot == null) return "";

        Map m = plot.getIndicators();
        if (m.isEmpty()) m = rd.getDefaultPlot().getIndicators();
        if (m.isEmpty()) return "";
        StringBuffer buf = new StringBuffer("[");
        boolean first = true;
        PriceScale scale = getValueScale();
        for (Object key : m.keySet()) {
            StudyDataSeries series = getDataSeriesFor(key);
            if (series == null) continue;
            Double d = series.getDouble(key);
            if (d != null && d != 0 && !d.isNaN()) {
                if (first) first = false;
                else
                    buf.append(",");
                buf.append(scale.formatLabel(d));
            }
        }
        buf.append("]");
        return buf.toString();
    }

    /**
     * The listener ignores its observable and size arguments, so passing null and the sizes in
     * this order still just clears the caches and resets the data.
     */
    public void onBarSizeUpdate(BarSize prevBarSize, BarSize barSize) {
        barSizeListener.changed(null, barSize, prevBarSize);
    }

    public void onPlotChanged(Map indicators, int plots) {
    }

    /**
     * The index refers to the last data series. When the value lives in another series, the bar's
     * start time is looked up there instead, and a negative lookup falls back to that series'
     * final bar. Destroyed or missing series give null.
     */
    public Object getValueAt(Object valueKey, int index) {
        StudyDataSeries series = getDataSeriesFor(valueKey);
        if (series == null || series.isDestroyed()) return null;
        StudyDataSeries tds = getLastDataSeries();
        if (series == tds || tds == null) return series.getValue(index, valueKey);
        long time = tds.getStartTime(index);
        int idx = series.findIndex(time);
        if (idx < 0) idx = series.size() - 1;
        return series.getValue(idx, valueKey);
    }

    /**
     * A null key means the current series. A key bound to a bar size resolves to the series of
     * that size, or to the current series when the sizes match or no size or series is found.
     * Other keys go to the first series, current one first, that holds the key; if none does, the
     * current series is returned.
     */
    public StudyDataSeries getDataSeriesFor(Object key) {
        StudyDataSeries defaultSeries = getStudyData().getCurrentSeries();
        if (key == null) return defaultSeries;
        Object bsk = getStudy().getRuntimeDescriptor().getValueSeries(key);
        if (bsk != null) {
            BarSize size = (bsk instanceof BarSize) ? (BarSize) bsk : getModel().getSettings().getBarSize(CommonUtil.asString(bsk));
            if (defaultSeries != null && CommonUtil.matchesBarSize(defaultSeries, size) || size == null) return defaultSeries;
            StudyDataSeries series = (StudyDataSeries) getStudyData().getDataSeries(size);
            return series == null ? defaultSeries : series;
        } else {
            if (defaultSeries != null && defaultSeries.hasKey(key)) return defaultSeries;
            for (StudyDataSeries series : (List<StudyDataSeries>) getStudyData().getSeriesList()) {
                if (series.hasKey(key)) return series;
            }
        }
        return defaultSeries;
    }

    /**
     * Returns the message of the first figure, in study order, that contains the point and has a
     * non-blank message; otherwise an empty string.
     */
    @Override
    public String getPopupMessage(Point2D p) {
        for (Figure fig : (List<Figure>) (List) getStudy().getFigures()) {
            if (!fig.contains(p.getX(), p.getY(), figureContext)) continue;
            String msg = fig.getPopupMessage(p.getX(), p.getY(), figureContext);
            if (!CommonUtil.isBlank(msg)) return msg;
        }
        return "";
    }

    /**
     * Anything on the price graph, or any study whose info marks it as an overlay, counts as an
     * overlay panel. This gates the legend toggle in the context menu.
     */
    public boolean isOverlayPanel() {
        return getGraph() instanceof PriceGraph || getModel().getStudyInfo().isOverlay();
    }

    /**
     * Value and pixel conversions go through getValueScale, so overlay studies without an own axis
     * use the scale they inherit.
     */
    @Override
    public double toY(double value) {
        return getValueScale().valueToY(value);
    }

    @Override
    public double toValue(double y) {
        return getValueScale().yToValue(y);
    }

    @Override
    public String formatValue(double value) {
        return getValueScale().formatValue(value);
    }

    /**
     * Reads the latest value from whichever series owns the key. getPreviousValue reads the bar
     * before it, and returns null when that series has fewer than two bars.
     */
    public Object getCurrentValue(Object key) {
        StudyDataSeries series = getDataSeriesFor(key);
        if (series == null) return null;
        return series.getValue(key);
    }

    public Object getPreviousValue(Object key) {
        StudyDataSeries series = getDataSeriesFor(key);
        if (series == null || series.size() < 2) return null;
        return series.getValue(series.size() - 2, key);
    }

    /**
     * getScaleBottom returns the pixel y of the scale's upper edge and getScaleTop returns top
     * plus height, the y of its lower edge. The gradient and shade code uses the pair as start and
     * end points and as baselines.
     */
    public double getScaleBottom() {
        return getValueScale().getTop();
    }

    public double getScaleTop() {
        return getValueScale().getTop() + getValueScale().getHeight();
    }

    /**
     * Both time arguments are ignored; the bounds come from the cached range, which is recomputed
     * first if markDirty was called.
     */
    @Override
    public Double getMaxValue(long startTime, long endTime) {
        updateRange();
        return maxValue;
    }

    @Override
    public Double getMinValue(long startTime, long endTime) {
        updateRange();
        return minValue;
    }

    /**
     * A chart coordinate becomes a screen point: x from the time axis, y from this item's value
     * scale.
     */
    public Point2D coordinateToPoint(Coordinate c) {
        return timeValueToPoint(c.getTime(), c.getValue());
    }

    public Point2D timeValueToPoint(long time, double value) {
        return toPoint(getGraph().getTimeAxis().timeToX(time), toY(value));
    }

    /**
     * The value is snapped to the scale before conversion. Without a scale the graph's own
     * conversion is used, and without a graph the result is 0.
     */
    public double valueToScreen(double v) {
        PriceScale ps = getValueScale();
        if (ps != null) {
            return ps.valueToY(ps.snapValue(v));
        } else {
            Graph g = getGraph();
            return g == null ? 0 : g.convertY(v);
        }
    }

    /**
     * Reverse of valueToScreen, with the snap applied after conversion. The fallback without a
     * scale also passes the pixel through convertY.
     */
    public double screenToValue(double p) {
        PriceScale ps = getValueScale();
        if (ps != null) {
            return ps.snapValue(ps.yToValue(p));
        } else {
            Graph g = getGraph();
            return g == null ? 0 : g.convertY(p);
        }
    }

    /**
     * Makes the next getMaxValue or getMinValue call rescan the series.
     */
    public void markDirty() {
        layoutDirty = true;
    }

    /**
     * Sizes of zero or less are ignored. An existing array that is large enough is kept, so it may
     * be longer than the data copied into it.
     */
    private void ensureValueBuffer(int size) {
        if (size <= 0) return;
        if (valueBuffer == null || valueBuffer.length < size) valueBuffer = new double[size];
    }

    /**
     * Recomputes the range at most once per markDirty. For each of the plot's range keys, the
     * visible index window of that key's series is copied into valueBuffer and scanned with NaN
     * skipped. Fixed or limiting bottom and top values then widen the range. Example: values [2,
     * NaN, 5] with a fixed bottom of 0 give min 0 and max 5.
     */
    private void updateRange() {
        if (!layoutDirty) return;
        layoutDirty = false;
        double max = Double.NEGATIVE_INFINITY;
        double min = Double.POSITIVE_INFINITY;
        Plot plot = getPlot();
        Graph g = getGraph();
        List valueKeys = plot.getRangeKeys();

        // The time axis range is cleared and reset before the series windows are read.
        g.getTimeAxis().clearRange();
        g.getTimeAxis().resetRange();
        // Loop over all range keys
        StudyDataSeries tds = getLastDataSeries();
        for (Object key : valueKeys) {
            StudyDataSeries series = getDataSeriesFor(key);
            if (series == null) continue;
            // The window is mapped onto the last data series, so a series with a different bar
            // size still covers the same time span as the chart.
            int startIdx = findStartIndex(series, tds);
            int lastIdx = findEndIndex(series, tds);
            int length = lastIdx - startIdx + 1;
            if (length <= 0) continue;
            ensureValueBuffer(length);
            series.fillValues(valueBuffer, startIdx, lastIdx, key);
            double value;
            for (int i = 0; i < length; i++) {
                value = valueBuffer[i];
                if (Double.isNaN(value)) continue;
                if (value > max) max = value;
                if (value < min) min = value;
            }
        }

        // A fixed bottom wins over the maximum-bottom setting. Either one can only lower min.
        // Likewise a fixed or minimum top can only raise max; neither narrows the data range.
        Integer bv = plot.getFixedBottomValue();
        if (bv == null) bv = plot.getMaxBottomValue();
        if (bv != null && bv < min) min = bv;
        Integer tv = plot.getFixedTopValue();
        if (tv == null) tv = plot.getMinTopValue();
        if (tv != null && tv > max) max = tv;

        // No finite value and no limit found: the range becomes null, which makes isScaled false
        // and leaves layout's scale range untouched.
        if (max == Double.NEGATIVE_INFINITY || min == Double.POSITIVE_INFINITY) {
            // no change
            if (maxValue == null && minValue == null) return;
            minValue = null;
            maxValue = null;
            return;
        }
        // An unchanged range leaves both fields alone.
        if (maxValue != null && maxValue == max) {
            if (minValue != null && minValue == min) return;
        }
        maxValue = max;
        minValue = min;
    }

    @Override
    public boolean hitTest(Point2D pt) {
        // The header counts only on interactive graphs with the legend shown. After that the tests
        // run in paint order: line series, bar regions and price bars.
        if (getGraph().isInteractive() && ((StudyModel) model).isShowLegend() && getHeaderBounds().contains(pt)) return true;
        for (LineSeries sp : shadeShapes) {
            if (sp.hitTest(pt)) return true;
        }
        for (List shapeList : (List<List>) this.barShapes)
            for (RegionFill shape : (List<RegionFill>) shapeList) {
                if (shape == null) continue;
                if (shape.hitTest(pt)) return true;
            }
        for (PriceBarPainter pb : (List<PriceBarPainter>) priceBarShapes) {
            if (pb.hitTest(pt)) return true;
        }
        FigureContext cc = this.figureContext;
        PriceScale ps = getOwnScale();
        // Handles and resize points can be grabbed only while the item is selected, and each
        // overlay position exposes the same handles that getHandleAt does.
        if (isSelected()) {
            if (ps != null) {
                OverlayPosition pos = getModel().getOverlayPosition();
                if (pos == OverlayPosition.TOP && topHandle.hitTest(pt)) return true;
                else if (pos == OverlayPosition.BOTTOM && bottomHandle.hitTest(pt)) return true;
                else if (pos == OverlayPosition.FULL && (bottomHandle.hitTest(pt) || topHandle.hitTest(pt))) return true;
            }
            for (ResizePoint point : (List<ResizePoint>) this.resizePoints) {
                if (point.contains(pt.getX(), pt.getY(), cc)) return true;
            }
        }
        // Now the study shapes
        for (Figure f : (List<Figure>) this.figures) {
            if (f.contains(pt.getX(), pt.getY(), cc)) return true;
        }

        // As a last resort the axis box is hit, but only when there is an own scale with a box
        // that is currently drawn (selected, or axis shown).
        if (ps == null || overlayBounds == null) return false;
        if (!isSelected() && !((StudyModel) model).isShowAxis()) return false;
        return overlayBounds.contains(pt);
    }

    /**
     * Only the first call takes effect, and it also starts an update on the graph.
     */
    protected void beginUpdate() {
        if (updating) return;
        this.updating = true;
        getGraph().beginUpdate();
    }

    /**
     * Does nothing unless beginUpdate ran. Pushes the current value of each enabled indicator that
     * has a value to the scale, under its key from getIndicatorKey.
     */
    public void endUpdate() {
        if (!updating) return;
        updating = false;
        Map m = getPlot().getIndicators();
        PriceScale ps = getValueScale();
        Settings settings = figureContext.getSettings();
        for (Object key : m.keySet()) {
            IndicatorInfo ii = settings.getIndicator((String) m.get(key));
            if (ii == null || !ii.isEnabled()) continue;
            Double value = null;
            StudyDataSeries ds = getDataSeriesFor(key);
            if (ds != null) value = ds.getDouble(key);
            if (value == null) continue;
            ps.updateIndicator(getIndicatorKey(key), value);
        }
    }

    /**
     * Keys take the form "<model id>_<value key>"; for example id 42 and key MA give "42_MA". On
     * first use the key is cached, and the indicator's name from the plot is recorded under it.
     */
    public String getIndicatorKey(Object valueKey) {
        String k = (String) indicatorKeys.get(valueKey);
        if (k != null) return k;
        k = ((StudyModel) model).getId() + "_" + valueKey;
        indicatorKeys.put(valueKey, k);
        Map m = getPlot().getIndicators();
        for (Object key : m.keySet()) {
            if (CommonUtil.equal(key, valueKey)) indicatorLabels.put(k, (String) m.get(key));
        }
        return k;
    }

    /**
     * Skipped while the item is hidden. Guides go to the scale as "<model id>:<guide name>" when
     * enabled and are removed when disabled. Enabled indicators are set with the key's current
     * value, which may be null, and disabled ones are removed.
     */
    @Override
    public void attachIndicators() {
        if (!isVisible()) return;
        Plot plot = getPlot();
        Map m = plot.getIndicators();
        PriceScale scale = getValueScale();
        Settings settings = figureContext.getSettings();
        for (String guideName : (Set<String>) (Set) plot.getGuides()) {
            GuideInfo guide = settings.getGuide(guideName);
            if (guide == null) continue;
            if (guide.isEnabled()) scale.setGuide(((StudyModel) model).getId() + ":" + guideName, guide.getValue(), guide);
            else
                scale.removeIndicator(((StudyModel) model).getId() + ":" + guideName);
        }
        for (Object key : m.keySet()) {
            IndicatorInfo ii = settings.getIndicator((String) m.get(key));
            if (ii == null) continue;
            String ik = getIndicatorKey(key);
            if (!ii.isEnabled()) {
                scale.removeIndicator(ik);
            } else {
                Double value = null;
                StudyDataSeries ds = getDataSeriesFor(key);
                if (ds != null) value = ds.getDouble(key);
                scale.setIndicator(ik, value, ii);
            }
        }
    }

    /**
     * Removes every indicator and guide key that attachIndicators could have added, whether they
     * were enabled or not.
     */
    @Override
    public void detachIndicators() {
        Plot plot = getPlot();
        Map m = plot.getIndicators();
        PriceScale scale = getValueScale();
        for (Object key : m.keySet())
            scale.removeIndicator(getIndicatorKey(key));
        for (String guideName : (Set<String>) (Set) plot.getGuides())
            scale.removeIndicator(((StudyModel) model).getId() + ":" + guideName);
    }

    protected boolean isShown() {
        return getHost().isShown();
    }

    /**
     * TOP uses the top handle's y as the panel height, and BOTTOM uses the graph height minus the
     * bottom handle's y; both are kept at 50 or more. Example: a graph 400 high with the bottom
     * handle at 380 gives 20, which is raised to 50. FULL stores the bottom handle's y as the axis
     * top and the distance from the top handle to the graph bottom as the axis bottom. Linked
     * studies are marked dirty as well, since they share this scale.
     */
    @Override
    public void onHandleChanged(ChartDrawing handle) {
        if (getOwnScale() == null) return;
        StudyModel sd = (StudyModel) getModel();
        OverlayPosition pos = getModel().getOverlayPosition();
        if (pos == OverlayPosition.TOP) {
            if (handle != topHandle) return;
            sd.setHeight(Math.max(handle.getPosition().getY(), 50.0));
        } else if (pos == OverlayPosition.BOTTOM) {
            if (handle != bottomHandle) return;
            sd.setHeight(Math.max(getGraph().getBounds().getHeight() - handle.getPosition().getY(), 50.0));
        } else {
            sd.setAxisTop(bottomHandle.getPosition().getY());
            sd.setAxisBottom(getGraph().getBounds().getHeight() - topHandle.getPosition().getY());
        }
        for (StudyGraphItem item : (List<StudyGraphItem>) getLinkedStudies())
            item.setDirty(true);
        setDirty(true);
    }

    @Override
    public void layout() {
        StudyModel sm = (StudyModel) getModel();
        Graph g = getGraph();
        PriceScale scale = getOwnScale();
        OverlayPosition pos = sm.getOverlayPosition();

        // Own-axis layout: set the scale's tick and value range, work out its vertical extent from
        // the overlay position, place the handles, then place the axis box beside any earlier
        // overlay axes.
        if (scale != null) {
            // stop is the pixel top of the scale and sbottom its bottom; both start as the full
            // graph height.
            double stop = 0, h = g.getBounds().getHeight(), sbottom = h;
            // Handles are centered half a handle width inside the graph's right edge (maxX - width
            // / 2).
            double x = g.getBounds().getMaxX() - bottomHandle.getBounds().getWidth() + bottomHandle.getBounds().getWidth() / 2;
            // Instrument scales keep their own tick; other scales take the plot's minimum tick.
            if (!(scale instanceof InstrumentPriceScale)) {
                Plot plot = getPlot();
                if (plot != null) scale.setMinTick(plot.getMinTick());
            }
            // Both calls run updateRange; the scale range is only set when a finite range exists.
            Double tmax = getMaxValue(0, 0);
            Double tmin = getMinValue(0, 0);
            if (tmax != null && tmin != null) scale.setRange(tmin, tmax);
            double height;
            // FULL leaves margins from the model, 10 pixels each by default. Example: graph height
            // 400 gives stop 10, sbottom 390 and height 380. The top handle sits at the lower edge
            // and the bottom handle at the upper one, matching how onHandleChanged reads them
            // back.
            if (pos == OverlayPosition.FULL) {
                stop = sm.getAxisTop() == null ? 10 : sm.getAxisTop();
                sbottom = h - (sm.getAxisBottom() == null ? 10 : sm.getAxisBottom());
                height = sbottom - stop;
                topHandle.setLocation(toPoint(x, sbottom));
                bottomHandle.setLocation(toPoint(x, stop));
            } else {
                // TOP and BOTTOM use the stored height, capped at the graph height. BOTTOM anchors
                // the panel to the graph bottom (stop = h - height). TOP keeps stop at 0 and puts
                // the top handle at the panel's lower edge.
                height = sm.getHeight();
                if (height > h) height = h;
                if (pos == OverlayPosition.BOTTOM) {
                    stop = h - height;
                    bottomHandle.setLocation(toPoint(x, stop));
                } else {
                    topHandle.setLocation(toPoint(x, height));
                }
            }
            scale.setTop(stop);
            scale.setHeight(height);
            // Check to see if we are overlayed on another item
            if (isSelected() || sm.isShowAxis()) {
                // Items are sorted by their order value so that this item looks back only at
                // overlays drawn before it.
                List<StudyGraphItem> items = new ArrayList(g.getStudyItems());
                items.sort((o1, o2) -> o1.getOrder().compareTo(o2.getOrder()));
                // Find the previous overlayed item
                int idx = items.indexOf(this);
                Rectangle2D bounds = g.getBounds();
                double left = 0, right = bounds.getMaxX();
                // Walks back to the nearest earlier overlay that has a visible axis on the same
                // side. That item is laid out first so its box is current; a left axis then starts
                // at its right edge, and a right axis ends at its left edge.
                for (int i = idx - 1; i >= 0; i--) {
                    StudyGraphItem item = items.get(i);
                    if (item.getOrder() == null) continue;
                    if (item == this || item.getOrder() > getOrder()) break;
                    if (item.getOwnScale() == null) continue; // Not overlayed
                    if (!item.getModel().isShowAxis() && !item.isSelected()) continue; // No overlayed axis
                    item.layout();
                    Rectangle2D r = item.getOverlayBounds();
                    if (r != null) {
                        if (sm.isAxisLeft() && item.getModel().isAxisLeft()) {
                            left = r.getMaxX();
                            break;
                        } else if (!sm.isAxisLeft() && !item.getModel().isAxisLeft()) {
                            right = r.getX();
                            break;
                        }
                    }
                }
                // Example: a right-side axis 50 wide whose neighbour's box starts at x 700 gets a
                // box at x 650; with no neighbour it ends at the graph's right edge.
                double width = scale.getWidth();
                overlayBounds = createRect(sm.isAxisLeft() ? left : right - width, stop, width, scale.getHeight());
                scale.setX(overlayBounds.getX());
            } else {
                overlayBounds = null;
            }
        } else {
            overlayBounds = null;
        }

        // The rest of the layout builds drawable shapes, so it is skipped while the host is not
        // shown; the scale and handles above are still updated.
        if (!isShown()) return;

        // Figures are placed before the study's callback so it sees final positions, and an
        // exception from the callback is printed without stopping the path, bar-color and
        // price-bar layout that follows.
        stackFigures();
        try {
            getStudy().onFiguresLaidOut(getFigureContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        layoutPaths();
        applyBarColors();
        layoutPriceBars();
    }

    /**
     * Returns the line and shade paths of the current line series to the path pool. The list is
     * copied first and the series objects themselves are not cleared, so callers replace
     * shadeShapes right after.
     */
    private void releaseShapes() {
        List<LineSeries> oldShapes = new ArrayList<>(shadeShapes);
        for (LineSeries panel : oldShapes) {
            for (SeriesShape si : (List<SeriesShape>) panel.shapes) {
                releasePath(si.linePath);
                releasePath(si.shadePath);
            }
        }
    }

    /**
     * False when there is no study; otherwise true when its settings descriptor lists at least one
     * quick setting.
     */
    public boolean hasQuickSettings() {
        Study s = getStudy();
        if (s == null) return false;
        else {
            List list = s.getSettingsDescriptor().getQuickSettings();
            return !CommonUtil.isEmpty(list);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    public void paintHeader(FXGraphics2D g) {
        Graph graph = getGraph();
        // No header is painted for the graph's selected item, for hidden or legend-less studies,
        // or for templated studies when titles are set to name only.
        if (graph.getSelectedItem() == this) return;
        if (!isVisibleOnChart() || !getModel().isShowLegend()) return;
        if (hasSettingsDefinition() && PlatformSettings.getTemplateTitle() == TemplateTitle.NAME_ONLY) return;
        boolean dark = isDark();
        // Header
        if (hovered || isSelected()) {
            // Hover or selection draws a rounded background behind the header, lighter on dark
            // themes and darker on light ones.
            g.setColor(dark ? foregroundColor(50) : foregroundColor(210));
            Rectangle2D r = getHeaderBounds();
            g.fill(toDeviceShape(roundedRect(r, 6, 6)));
        }

        TextLayout cl = getHeaderLabel();
        double y = origin.getY() + (getHeaderBounds().getHeight() - cl.getHeight()) / 2;
        // Visible studies use white text on dark themes and black on light ones; hidden studies
        // are drawn dimmed.
        Color textColor = isVisible() ? Colors.white : foregroundColor(150);
        if (!dark) textColor = isVisible() ? Colors.black : foregroundColor(80);
        cl.draw(g, origin.getX(), y, textColor, null);

        Color fill = dark ? Colors.btnFillDark : Colors.btnFillLight;
        // A hidden study always shows the crossed-out eye, so it can be made visible again. The
        // other buttons appear only on hover, while the popup is active or while selected, and
        // never in a read-only chart.
        if (!isVisible()) {
            Color icColor = isDark() ? Colors.btnHoverDark : Colors.btnHoverLight;
            Rectangle2D r = eyeButtonBounds();
            Icon.EYE_OFF.draw(g, r.getX(), r.getY(), ICON_SIZE + 2, new Color[]{icColor, icColor, icColor});
        }
        if (graph.getChartContext().isReadOnly() || !(hovered || isActive() || isSelected())) return;
        if (isVisible()) {
            Color eyeColor = hoverEyeColor == null ? fill : hoverEyeColor;
            Rectangle2D r = eyeButtonBounds();
            Icon.EYE.draw(g, r.getX(), r.getY(), ICON_SIZE + 2, new Color[]{eyeColor, eyeColor, eyeColor});
        }
        if (hasQuickSettings()) {
            Color shadeColor = hoverShadeColor == null ? fill : hoverShadeColor;
            Rectangle2D r = this.settingsButtonBounds();
            drawIcon(g, UIUtil.SETTINGS_ICON, shadeColor, r.getX(), r.getY(), 0.65);
        }
        Color trashColor = hoverTrashColor == null ? fill : hoverTrashColor;
        Rectangle2D r = this.trashButtonBounds();
        Icon.TRASH_BIN.draw(g, r.getX(), r.getY(), ICON_SIZE, new Color[]{trashColor, trashColor, trashColor});
    }

    public void paintOverlayBox(FXGraphics2D g) {
        PriceScale scale = getOwnScale();
        Rectangle2D bounds = this.overlayBounds;
        if (!isSelected() && !((StudyModel) model).isShowAxis()) return;
        if (scale != null && bounds != null) {
            if (((StudyModel) model).isOverlay()) {
                g.setColor(getTheme().BACKGROUND);
                g.fill(bounds);
            }
            scale.paintAxis(g, getGraph().getChartPanelBounds(), ((StudyModel) model).isAxisLeft() ? bounds : null, ((StudyModel) model).isAxisLeft() ? null : bounds);
        }
    }

    /**
     * Painting order sets the stacking: bar regions, price bars, shade fills, line series, then
     * figures, with resize points and scale handles on top only while highlighted.
     */
    @Override
    public void paint(FXGraphics2D g) {
        for (List shapeList : (List<List>) barShapes)
            for (RegionFill shape : (List<RegionFill>) shapeList) {
                if (shape == null) continue;
                shape.draw(g, this);
            }
        for (PriceBarPainter pb : (List<PriceBarPainter>) priceBarShapes) {
            pb.draw(g, this);
        }
        for (List shapeList : (List<List>) this.fillShapes) {
            for (ShapePath shape : (List<ShapePath>) shapeList) {
                g.setPaint(shape.getPaint());
                g.fill(shape.getShape());
            }
        }
        for (LineSeries ss : this.shadeShapes) {
            ss.draw(g, this);
        }
        for (Figure f : (List<Figure>) this.figures) {
            f.draw(g, figureContext);
        }

        if (highlighted) {
            for (ResizePoint point : (List<ResizePoint>) this.resizePoints) {
                point.draw(g, figureContext);
            }
        }

        if (getOwnScale() != null && highlighted) {
            OverlayPosition pos = getModel().getOverlayPosition();
            if (pos == OverlayPosition.TOP) {
                drawHandle(g, topHandle);
            } else if (pos == OverlayPosition.BOTTOM) {
                drawHandle(g, bottomHandle);
            } else {
                drawHandle(g, bottomHandle);
                drawHandle(g, topHandle);
            }
        }
    }

    /**
     * Tracks whether the pointer is in the header and repaints when that changes. Over a button,
     * all hover colors are reset and only that button's is set. Leaving the buttons clears any
     * hover color and repaints; when no color was set, the hover goes to the study instead.
     */
    @Override
    public void onHover(MouseEvent e, Point2D p) {
        super.onHover(e, p);
        boolean inside = getHeaderBounds().contains(getPoint(e));
        if (inside != hovered) {
            hovered = inside;
            getGraph().repaint();
        }
        Color color = isDark() ? Colors.btnHoverDark : Colors.btnHoverLight;
        if (isOverSettingsButton(getPoint(e))) {
            hoverEyeColor = null;
            hoverTrashColor = null;
            hoverShadeColor = null;
            if (hoverShadeColor != null) return;
            hoverShadeColor = color;
            getGraph().repaint();
            return;
        } else if (isOverTrashButton(getPoint(e))) {
            hoverEyeColor = null;
            hoverTrashColor = null;
            hoverShadeColor = null;
            if (hoverTrashColor != null) return;
            hoverTrashColor = color;
            getGraph().repaint();
            return;
        } else if (isOverEyeButton(getPoint(e))) {
            hoverEyeColor = null;
            hoverTrashColor = null;
            hoverShadeColor = null;
            if (hoverEyeColor != null) return;
            hoverEyeColor = color;
            getGraph().repaint();
            return;
        }
        if (hoverShadeColor != null || hoverTrashColor != null || hoverEyeColor != null) {
            hoverEyeColor = null;
            hoverTrashColor = null;
            hoverShadeColor = null;
            getGraph().repaint();
        } else {
            getStudy().onHover(p, getChartPoint(e), figureContext);
        }
    }

    /**
     * Tells the study first, then clears the header hover and any button highlight, repainting
     * only if a highlight was on.
     */
    @Override
    public void onHoverLost(MouseEvent e, Point2D p) {
        super.onHoverLost(e, p);
        getStudy().onHoverLost(p, getChartPoint(e), figureContext);
        hovered = false;
        if (hoverShadeColor != null || hoverTrashColor != null || hoverEyeColor != null) {
            hoverEyeColor = null;
            hoverTrashColor = null;
            hoverShadeColor = null;
            getGraph().repaint();
        }
    }

    /**
     * Pressing a button darkens its hover color as feedback. The action itself happens on release.
     */
    @Override
    public void onMousePressed(MouseEvent e) {
        Color color = isDark() ? Colors.btnHoverDark : Colors.btnHoverLight;
        color = color.darker();
        if (isOverSettingsButton(getPoint(e))) {
            hoverShadeColor = color;
            getGraph().repaint();
        } else if (isOverTrashButton(getPoint(e))) {
            hoverTrashColor = color;
            getGraph().repaint();
        } else if (isOverEyeButton(getPoint(e))) {
            hoverEyeColor = color;
            getGraph().repaint();
        }
    }

    /**
     * Acts only when the release lands on a button: settings opens the quick-settings popup at the
     * scroll point, trash removes the study, and the eye toggles the hidden flag through
     * runStudyAction. All button highlights are then cleared.
     */
    @Override
    public void onMouseRelease(MouseEvent e) {
        super.onMouseRelease(e);
        Point2D p = getPoint(e);
        if (!isOverSettingsButton(p) && !isOverTrashButton(p) && !isOverEyeButton(p)) return;
        if (isOverSettingsButton(p)) openSettingsDialog(getScrollPoint(e));
        else if (isOverTrashButton(p)) GlobalActions.removeStudy(getHost());
        else runStudyAction(() -> getModel().setHidden(!getModel().isHidden()));
        hoverEyeColor = null;
        hoverTrashColor = null;
        hoverShadeColor = null;
        getGraph().repaint();
    }

    /**
     * Unsupported studies get the default scroll handling. Otherwise the larger of the two rounded
     * deltas is passed to the study; for example dy -3 and dx 1 give -3. The holder starts false,
     * so false is returned unless the study's result is stored.
     */
    @Override
    public boolean onScroll(ScrollEvent evt) {
        if (!getModel().getStudyInfo().isSupported()) return super.onScroll(evt);
        int dy = (int) Math.round(evt.getDeltaY());
        int dx = (int) Math.round(evt.getDeltaX());
        int value = Math.abs(dy) > Math.abs(dx) ? dy : dx;
        ResponseHolder holder = new ResponseHolder(false);
        runStudyAction(() -> holder.set(getStudy().onWheelMoved(new Point((int) evt.getX(), (int) evt.getY()), value, getGestureEvent(evt))));
        return (Boolean) holder.get();
    }

    /**
     * Returns the first resize point containing the position, or null when there are none.
     */
    public ResizePoint findResizePoint(Point2D p) {
        List points = this.resizePoints;
        if (CommonUtil.isEmpty(points)) return null;
        FigureContext cc = getFigureContext();
        for (ResizePoint point : (List<ResizePoint>) points) {
            if (point.contains(p.getX(), p.getY(), cc)) return point;
        }
        return null;
    }

    /**
     * Own-axis studies get a reset that clears both axis margins and both scale paddings. Overlay
     * panels get a legend toggle. A study menu can then add items, or first clear the defaults
     * when it excludes them.
     */
    @Override
    public void populateContextMenu(ContextMenu menu, Point2D p) {
        super.populateContextMenu(menu, p);
        StudyModel sm = getModel();
        PriceScale scale = getOwnScale();
        if (scale != null) {
            addMenuAction(menu, "LBL_RESET_SPACING", () -> {
                sm.setAxisTop((Double) null);
                sm.setAxisBottom((Double) null);
                valueScale.setBottomPadding(0);
                valueScale.setTopPadding(0);
            });
        }
        if (isOverlayPanel())
            addMenuToggle(menu, "SHOW_LEGEND", sm.isShowLegend(), () -> {
                sm.setShowLegend(!sm.isShowLegend());
                getGraph().repaint();
            });
        addMenuAction(menu, "EDIT_STUDY", () -> ChartActions.editStudy(this));

        MenuDescriptor mm = getStudy().onMenu(getStudyName(), new Point((int) p.getX(), (int) p.getY()), getFigureContext());
        if (mm == null) return;
        if (!mm.isIncludeDefaultItems()) menu.getItems().clear();
        buildMenu(menu.getItems(), mm.getMenuItems());
    }

    /**
     * Nested study menus become JavaFX submenus, built recursively. Each action runs through
     * runWithUndo, so menu choices are undoable.
     */
    private void buildMenu(List items, List studyItems) {
        for (Iterator iter = studyItems.iterator(); iter.hasNext(); ) {
            MenuItem studyItem = (MenuItem) iter.next();
            if ((Object) studyItem instanceof Menu m) {
                javafx.scene.control.Menu menu = new javafx.scene.control.Menu(studyItem.getText());
                items.add(menu);
                buildMenu(menu.getItems(), m.getItems());
            } else if ((Object) studyItem instanceof MenuSeparator) {
                items.add(new SeparatorMenuItem());
            } else {
                javafx.scene.control.MenuItem menuItem = UIUtil.createMenuItem(studyItem.getText(), (FXIcon) null, studyItem.isChecked(), e -> runWithUndo(studyItem.getAction()));
                if (studyItem.isDisabled()) menuItem.setDisable(true);
                items.add(menuItem);
            }
        }
    }

    /**
     * The DataEvent is built from the model before the change runs, then added as an edit after
     * the host refreshes. In strategy mode the host is put back to the event's previous settings.
     * endUpdate runs in finally, so the undo manager's update is closed even when the action
     * throws.
     */
    private void runWithUndo(Runnable runnable) {
        if (runnable == null) return;
        UndoManager undo = getGraph().getUndoManager();
        try {
            undo.beginUpdate();
            DataEvent evt = new DataEvent(getModel());
            runnable.run();
            StudyWrapper w = getHost();
            w.refresh();
            undo.addEdit(evt);
            if (isStrategyMode()) {
                w.setSettings(evt.getPreviousSettings(), w.getModel());
                w.setDirty(true);
            }
        } finally {
            undo.endUpdate();
        }
    }

    /**
     * The holder starts true, so the click counts as handled unless the study's result says
     * otherwise.
     */
    @Override
    public boolean onClick(MouseEvent evt, Point2D p) {
        ResponseHolder holder = new ResponseHolder(true);
        runStudyAction(() -> holder.set(getStudy().onClick(new Point((int) p.getX(), (int) p.getY()), getChartPoint(evt))));
        return (Boolean) holder.get();
    }

    /**
     * The default double-click behaviour runs only when the study's result, or the holder's
     * initial true, allows it.
     */
    @Override
    public void onDoubleClick(MouseEvent e, Point2D p) {
        ResponseHolder holder = new ResponseHolder(true);
        runStudyAction(() -> holder.set(getStudy().onDoubleClick(new Point((int) p.getX(), (int) p.getY()), getChartPoint(e))));
        if ((Boolean) holder.get()) super.onDoubleClick(e, p);
    }

    /**
     * Resize and drag events are forwarded to the study inside runStudyAction with this item's
     * figure context.
     */
    public void beginResize(ResizePoint point) {
        runStudyAction(() -> getStudy().onBeginResize(point, getFigureContext()));
    }

    /**
     * The point's previous graph location, or the new point when there is none, keeps one axis
     * fixed for constrained moves.
     */
    public void resize(ResizePoint point, Point2D p) {
        runStudyAction(() -> {
            Point2D lastPoint = point.getGraphLocation();
            if (lastPoint == null) lastPoint = p;
            Graph g = getGraph();
            switch (point.getType()) {
                // ALL follows the pointer freely. Absolute points store the chart coordinate under
                // the pointer, and the others store the pixel location.
                case ALL -> {
                    if (point.isAbsolute()) point.setLocation(g.toCoordinate(p));
                    else
                        point.setGraphLocation(p);
                }
                // HORIZONTAL keeps the last y and VERTICAL keeps the last x. Example: last
                // location (100, 50) and pointer (130, 80) give (130, 50) for HORIZONTAL and (100,
                // 80) for VERTICAL. Absolute points still take the full pointer coordinate.
                case HORIZONTAL -> {
                    if (point.isAbsolute()) point.setLocation(g.toCoordinate(p));
                    point.setGraphLocation(toPoint(p.getX(), lastPoint.getY()));
                }
                case VERTICAL -> {
                    if (point.isAbsolute()) point.setLocation(g.toCoordinate(p));
                    point.setGraphLocation(toPoint(lastPoint.getX(), p.getY()));
                }
            }
            // Absolute points are laid out again from their new coordinate before the study's
            // onResize sees them.
            if (point.isAbsolute()) point.layout(getFigureContext());
            getStudy().onResize(point, getFigureContext());
        });
    }

    /**
     * In strategy mode the item, and the host when it is a different object, reapply settings and
     * are marked dirty after the study finishes the resize.
     */
    public void endResize(ResizePoint point) {
        runStudyAction(() -> {
            getStudy().onEndResize(point, getFigureContext());
            if (isStrategyMode()) {
                setSettings(null, getModel());
                setDirty(true);
                if (getHost() != this) {
                    getHost().setSettings(null, getHost().getModel());
                    getHost().setDirty(true);
                }
            }
        });
    }

    @Override
    public void onBeginDrag(MouseEvent event, Point2D p) {
        runStudyAction(() -> getStudy().onBeginDrag(p, getChartPoint(event), getFigureContext()));
    }

    @Override
    public void onDrag(MouseEvent event, Point2D p) {
        runStudyAction(() -> getStudy().onDrag(p, getChartPoint(event), getFigureContext()));
    }

    @Override
    public void onEndDrag(MouseEvent event, Point2D p) {
        runStudyAction(() -> getStudy().onEndDrag(p, getChartPoint(event), getFigureContext()));
    }

    /**
     * Draws a dashed guide from the graph's left edge to the handle at the handle's height, then
     * the handle on top.
     */
    protected void drawHandle(FXGraphics2D g, ChartDrawing handle) {
        final Graph g2 = getGraph();
        g.setColor(Colors.resizeBlue(g2.getChartContext().getTheme().isDark()));
        g.setStroke(StrokeStyles.DASH_LINE_P5);
        Rectangle2D bounds = g2.getBounds();
        double y = handle.getPosition().getY();
        g.drawLine(bounds.getX(), y, handle.getBounds().getX(), y);
        handle.paint(g);
    }

    /**
     * Figures without a stack policy are placed at their own time and value; every figure and
     * resize point is then laid out. Figures with a stack policy share a coordinate and are spread
     * out from that point, so markers at the same bar do not overlap.
     */
    private void stackFigures() {
        FigureContext cc = this.figureContext;
        List<SinglePointFigure> stacks = new ArrayList<>();
        for (Figure f : (List<Figure>) figures) {
            // A figure is added to the stack list once, even if it appears twice in figures.
            if (f instanceof SinglePointFigure pt) {
                if (pt.getStackPolicy() != null) {
                    if (!stacks.contains(f)) stacks.add(pt);
                } else {
                    pt.setGraphLocation(timeValueToPoint(pt.getTime(), pt.getValue()));
                }
            }
            f.layout(cc);
        }
        for (ResizePoint point : (List<ResizePoint>) resizePoints) {
            point.layout(cc);
        }
        if (stacks.isEmpty()) return;
        // Find Centers
        boolean hcenter = false, vcenter = false;
        // The first HCENTER or VCENTER policy found switches the whole stack list to that centered
        // mode; otherwise each figure follows its own directional policy.
        for (SinglePointFigure point : stacks) {
            if (point.getStackPolicy() == StackPolicy.HCENTER) {
                hcenter = true;
                break;
            }
            if (point.getStackPolicy() == StackPolicy.VCENTER) {
                vcenter = true;
                break;
            }
        }
        // Maps each shared coordinate to the next free position there.
        Map<Coordinate, Point2D> outlineMarks = new HashMap<>();
        // First pass: the first figure at a coordinate sets the anchor, and each further figure
        // shifts the start left by half its width. Second pass: figures are placed left to right,
        // each advancing by its width. Example: three figures 10 wide at x 100 give a start of 90,
        // and the figures land at 90, 100 and 110.
        if (hcenter) {
            for (SinglePointFigure point : stacks) {
                Point2D p = outlineMarks.get(point.getLocation());
                if (p == null) {
                    outlineMarks.put(point.getLocation(), coordinateToPoint(point.getLocation()));
                } else {
                    outlineMarks.put(point.getLocation(), toPoint(p.getX() - (point.getBounds().getWidth()) / 2, p.getY()));
                }
            }
            for (SinglePointFigure point : stacks) {
                Point2D p = outlineMarks.get(point.getLocation());
                if (p == null) continue;
                point.setGraphLocation(p);
                outlineMarks.put(point.getLocation(), toPoint(p.getX() + point.getBounds().getWidth(), p.getY()));
            }
        } else if (vcenter) {
            // Same two passes as the horizontal case, but on y using figure heights, so the group
            // is centered vertically around the anchor.
            for (SinglePointFigure point : stacks) {
                Point2D p = outlineMarks.get(point.getLocation());
                if (p == null) {
                    outlineMarks.put(point.getLocation(), coordinateToPoint(point.getLocation()));
                } else {
                    outlineMarks.put(point.getLocation(), toPoint(p.getX(), p.getY() - point.getBounds().getHeight() / 2));
                }
            }
            for (SinglePointFigure point : stacks) {
                Point2D p = outlineMarks.get(point.getLocation());
                if (p == null) continue;
                point.setGraphLocation(p);
                outlineMarks.put(point.getLocation(), toPoint(p.getX(), p.getY() + point.getBounds().getHeight()));
            }
        } else {
            // Directional stacking: each figure sits at the current position, and the next one at
            // that coordinate moves up or down by the figure height plus 2, or left or right by
            // its width plus 2. Example: two ABOVE figures 12 high at y 200 land at 200 and 186.
            for (SinglePointFigure point : stacks) {
                Point2D p = outlineMarks.get(point.getLocation());
                if (p == null) p = coordinateToPoint(point.getLocation());
                double hoffset = point.getBounds().getHeight() + 2;
                double voffset = point.getBounds().getWidth() + 2;
                if (point.getStackPolicy() == StackPolicy.ABOVE) {
                    point.setGraphLocation(p);
                    outlineMarks.put(point.getLocation(), toPoint(p.getX(), p.getY() - hoffset));
                } else if (point.getStackPolicy() == StackPolicy.BELOW) {
                    point.setGraphLocation(p);
                    outlineMarks.put(point.getLocation(), toPoint(p.getX(), p.getY() + hoffset));
                } else if (point.getStackPolicy() == StackPolicy.LEFT) {
                    point.setGraphLocation(p);
                    outlineMarks.put(point.getLocation(), toPoint(p.getX() - voffset, p.getY()));
                } else if (point.getStackPolicy() == StackPolicy.RIGHT) {
                    point.setGraphLocation(p);
                    outlineMarks.put(point.getLocation(), toPoint(p.getX() + voffset, p.getY()));
                }
            }
        }
    }

    /**
     * Maps each handle's key to the handle; if two handles share a key, the later one wins.
     */
    private Map indexByKey(List<ItemHandle> bars) {
        Map map = new HashMap();
        for (ItemHandle b : bars) {
            map.put(b.getKey(), b);
        }
        return map;
    }

    /**
     * Copies study bar colors onto the price graph's bar handles. Requires a shown, visible study
     * with signals enabled and price bars in its series. When that series is not coarser than the
     * last data series, colors go to the matching bars. When it is coarser, each colored bar
     * paints every handle between its start and end time; for example one hourly color reaches all
     * twelve 5-minute handles in that hour.
     */
    public void applyBarColors() {
        if (!isShown() || !isVisible()) return;
        DataContextImpl sd = getStudyData();
        if (!sd.isSignalsEnabled()) return;
        StudyDataSeries tds = (StudyDataSeries) sd.getDataSeries();
        if (!tds.hasPriceBars()) return;
        Map m = null;
        PriceGraph pg = getGraph().getChartContext().getChartPanel().getPriceGraph();
        StudyDataSeries last = getLastDataSeries();
        int startIdx = findStartIndex(tds, last);
        int lastIdx = findEndIndex(tds, last);
        boolean useBars = true;
        if (tds != last) {
            if (tds.getBarSize().getSizeMillis() > last.getBarSize().getSizeMillis()) {
                useBars = false;
            } else {
                useBars = true;
            }
        }
        // i indexes both the series and the price graph's bar list. Indexes outside the bar list
        // are skipped.
        List<PriceBar> bars = pg.getTimeAxis().getBars();
        List<ItemHandle> handles = pg.getHandles();
        for (int i = startIdx; i <= lastIdx; i++) {
            Color color = tds.getPriceBarColor(i);
            if (color == null) continue;
            if (useBars) {
                PriceBar bar = i < 0 || i >= bars.size() ? null : bars.get(i);
                if (bar == null) continue;
                ItemHandle b = null;
                // Fast path for the same series: the handle list is expected to line up with the
                // bars, offset by one from startIdx. When the handle at that position belongs to
                // another bar, a key map is built once and used from then on.
                if (tds == last) {
                    int idx = i - startIdx + 1;
                    if (idx < handles.size()) {
                        b = handles.get(idx);
                        if (b.getKey() != bar) {
                            if (m == null) m = indexByKey(handles);
                            b = (ItemHandle) m.get(bar);
                        }
                    } else {
                        b = null;
                    }
                } else {
                    // Different series: the handle is always found through the key map.
                    if (m == null) m = indexByKey(handles);
                    b = (ItemHandle) m.get(bar);
                }
                if (b != null) b.setColor(color);
            } else {
                List<ItemHandle> hl = pg.getHandlesBetween(tds.getStartTime(i), tds.getEndTime(i));
                for (ItemHandle tb : hl) {
                    tb.setColor(color);
                }
            }
        }
    }

    /**
     * Vertical gradient from c1 at the scale's upper edge to c2 at its lower edge, with theme line
     * color for missing colors. A positive alpha is applied to both, and -1 keeps them as they
     * are. With a gradient center, a third stop uses the channel-wise average color; for example
     * (255,0,0) and (0,0,255) give (127,0,127). The center fraction is toY(center) / (stop +
     * sbottm), clamped to 0.01 to 0.99; stop 0, sbottm 400 and a center at y 100 give 0.25.
     */
    private Paint buildSeriesPaint(SeriesInfo info, int alpha) {
        double stop = getScaleBottom();
        double sbottm = getScaleTop();
        Color c1 = info.getColor();
        if (c1 == null) c1 = getTheme().LINE;
        if (alpha > 0) c1 = withAlpha(c1, alpha);
        Color c2 = info.getColor2();
        if (c2 == null) c2 = getTheme().LINE;
        if (alpha > 0) c2 = withAlpha(c2, alpha);
        if (info.getGradientCenter() != null) {
            float center = (float) (toY(info.getGradientCenter()) / (stop + sbottm));
            if (center <= 0) center = 0.01f;
            if (center >= 1.0) center = 0.99f;
            Color cc = UIUtil.createColor((c1.getRed() + c2.getRed()) / 2, (c1.getGreen() + c2.getGreen()) / 2, (c1.getBlue() + c2.getBlue()) / 2);
            return new LinearGradientPaint(toPoint(0, stop), toPoint(0, sbottm), new float[]{0, center, 1.0f}, new Color[]{c1, cc, c2});
        } else {
            return new LinearGradientPaint(toPoint(0, stop), toPoint(0, sbottm), new float[]{0, 1.0f}, new Color[]{c1, c2});
        }
    }

    /**
     * Two-part gradient split at the bar-center value: c1 to c2 above the split, and c3 to c4
     * below it, starting 0.001 later. Example: edges at 100 and 300 with the center at y 200 give
     * a split at 0.5.
     */
    private Paint buildBarPaint(SeriesInfo info, int alpha) {
        double stop = getScaleBottom();
        double sbottm = getScaleTop();
        // Keeps the divisor positive when the scale has no height.
        if (sbottm <= stop) sbottm = stop + 100;
        float center = (float) ((toY(info.getBarCenter()) - stop) / (sbottm - stop));
        // The upper clamp of 0.98 keeps center + 0.001 below 1, because LinearGradientPaint needs
        // strictly increasing fractions within 0 to 1.
        if (center <= 0) center = 0.01f;
        if (center >= 1.0) center = 0.98f;
        DefaultsImpl defs = getStudyContext();
        Color c1 = info.getColor(defs);
        if (alpha > 0) c1 = withAlpha(c1, alpha);
        Color c2 = info.getColor3() == null ? c1 : info.getColor3();
        if (alpha > 0) c2 = withAlpha(c2, alpha);
        Color c3 = info.getColor2(defs);
        if (alpha > 0) c3 = withAlpha(c3, alpha);
        Color c4 = info.getColor4() == null ? c3 : info.getColor4();
        if (alpha > 0) c4 = withAlpha(c4, alpha);
        return new LinearGradientPaint(toPoint(0, stop), toPoint(0, sbottm), new float[]{0, center, center + .001f, 1.0f}, new Color[]{c1, c2, c3, c4});
    }

    /**
     * Builds drawable shapes from the plot: one PathBuilder per path key (kept even for disabled
     * paths so shades can use them), RegionFill lists for BAR paths and plot bars, LineSeries for
     * enabled line paths, and shade fills between paths and levels. At the end the builders go
     * back to the pool, and the old line series are released before the new lists replace the
     * fields.
     */
    private void layoutPaths() {
        Graph g = getGraph();
        Settings settings = figureContext.getSettings();
        TimeAxis time = g.getTimeAxis();
        double barWidth = g.getChartContext().getBarWidth();
        Rectangle2D bounds = g.getBounds();
        BarSize barSize = g.getChartContext().getBarSize();
        Plot plot = getPlot();
        StudyModel sd = (StudyModel) getModel();
        StudyDataSeries tds = getLastDataSeries();
        Defaults defs = g.getChartContext().getDefaults();
        Map barPanel = new LinkedHashMap();
        Map<Object, PathBuilder> paths = new HashMap<>();

        // If any shade is enabled, disabled paths are still traced, because a shade may need them
        // as an edge.
        boolean drawCaps = false;
        for (String capName : (Set<String>) (Set) settings.getShades()) {
            ShadeInfo shade = (ShadeInfo) settings.get(capName);
            if (shade != null && shade.isEnabled()) {
                drawCaps = true;
                break;
            }
        }

        // Each value key maps to one or more path setting names, split by CommonUtil.toList. Each
        // name is laid out with the same series data.
        Map m = plot.getPaths();
        // Loop over all valueKeys
        List<LineSeries> paintPanels = new ArrayList();
        for (Object valueKey : m.keySet()) {
            String cn = (String) m.get(valueKey);
            if (cn == null) continue;
            List<String> pathNames = CommonUtil.toList(cn);
            for (String simpleValueKey : pathNames) {
                PathDescriptor info = (PathDescriptor) getStudy().getSettingsDescriptor().getSetting(simpleValueKey);
                if (info == null) {
                    CommonUtil.LOG.warning("BaseStudy::layout() descriptor not found for: " + simpleValueKey);
                    continue;
                }
                // Names whose setting is not a PathInfo are skipped without a warning; a missing
                // descriptor is logged first.
                if (!(settings.get(simpleValueKey) instanceof PathInfo)) continue;
                PathInfo pnfo = (PathInfo) settings.get(simpleValueKey);
                StudyDataSeries series = getDataSeriesFor(valueKey);
                if (pnfo == null || series == null || (!pnfo.isEnabled() && !drawCaps)) continue;

                // The window is taken from the last data series and extended by one bar past the
                // end when the series has it, so the line reaches the right edge.
                int startIdx = findStartIndex(series, tds);
                int lastIdx = findEndIndex(series, tds);
                if (lastIdx < series.size() - 1) lastIdx++;

                // Starting one bar before the window, and further back over missing values, lets
                // the first visible segment connect to an earlier real value instead of starting
                // mid-screen.
                int firstIdx = startIdx - 1;
                // step back over leading null values
                while (firstIdx > 0 && series.getDouble(firstIdx, valueKey) == null)
                    firstIdx--;

                // A point cap overrides the backward search and takes only the last maxPoints
                // bars, counting the bar offset. Example: 500 bars, offset 0 and maxPoints 100
                // give firstIdx 399.
                if (pnfo.getMaxPoints() > 0) {
                    firstIdx = series.size() + series.getBarOffset() - pnfo.getMaxPoints() - 1;
                }
                if (firstIdx < 0) firstIdx = 0;
                int length = lastIdx - firstIdx + 1;
                if (length <= 0) continue;
                ensureValueBuffer(length);
                series.fillValues(valueBuffer, firstIdx, lastIdx, valueKey);
                if (CommonUtil.isEmptyArray(valueBuffer)) continue;

                // Paths whose descriptor does not support color policies are drawn solid.
                ColorPolicy colorPolicy = pnfo.getColorPolicy();
                if (!info.isSupportsColorPolicy()) colorPolicy = ColorPolicy.SOLID;
                int barCent = pnfo.getBarCenter();
                double value, lastValue = Double.NaN;
                int idx = 0;
                PathBuilder path = obtainPath();
                double lineX = Double.NaN, lineY = Double.NaN;
                // Pixel y of the bar-center value; BAR regions extend from this baseline to each
                // value.
                double origin = toY(barCent);

                if (pnfo.getType() == PathType.BAR) {
                    // Bars are one pixel narrower than the chart bar slot. For a coarser series
                    // the width is scaled by the bar size ratio and floored; for example slot 9
                    // with 5-minute data on a 1-minute chart gives floor(8 * 5) = 40. A fixed
                    // width overrides this.
                    double width = barWidth - 1;
                    if (series != tds && tds.getBarSize().getSizeMillis() > 0)
                        width = Math.floor(width * (double) series.getBarSize().getSizeMillis() / tds.getBarSize().getSizeMillis());
                    if (width <= 0) width = 1;
                    if (pnfo.getFixedWidth() != null && pnfo.getFixedWidth() > 0) width = pnfo.getFixedWidth();
                    List<RegionFill> shapes = new ArrayList<>();
                    Object[] barColors = null;
                    Paint barPaint = null;
                    if (colorPolicy == ColorPolicy.GRADIENT) {
                        barPaint = buildSeriesPaint(pnfo, -1);
                    } else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) {
                        barPaint = buildBarPaint(pnfo, -1);
                    }
                    // With per-bar path colors, the paint starts from the last color set before
                    // the window, so the first visible bar continues the color already in effect.
                    boolean changePaint = series.hasPathColors(valueKey);
                    Color priorCol = null;
                    if (changePaint) {
                        for (int i = startIdx - 1; i >= 0; i--) {
                            Color col = series.getPathColor(i, valueKey);
                            if (col != null) {
                                priorCol = col;
                                break;
                            }
                        }
                        if (priorCol != null) barPaint = priorCol;
                    }
                    // getStep returns 1 in this class. With a larger step the start is rounded
                    // down to a multiple of it, for example step 4 and firstIdx 13 give 12, so the
                    // buckets stay at the same bars while scrolling.
                    int step = getStep(firstIdx, lastIdx, series);
                    if (step > 1) firstIdx = firstIdx / step * step; // align the start to the step
                    // i walks series indexes and idx walks valueBuffer; both advance by the step,
                    // and a NaN bucket draws nothing.
                    for (int i = firstIdx; i <= lastIdx && length > idx; i += step) {
                        value = valueBuffer[idx];
                        if (Double.isNaN(value)) {
                            idx += step;
                            continue;
                        }
                        double firstValue = value;
                        double secondValue = value;
                        // For a bucket, the minimum and maximum (ignoring NaN and infinity) are
                        // drawn in the order they occur. Example: [3, 7, 1, 5] with step 4 gives
                        // max 7 at offset 1 before min 1 at offset 2, so 7 is drawn first, then 1.
                        if (step > 1) {
                            double minValue = value, maxValue = value;
                            int maxOffset = 0, minOffset = 0;
                            for (int k = 1; k < step; k++) {
                                int pos = idx + k;
                                if (pos >= length) break;
                                double v = valueBuffer[pos];
                                if (Double.isNaN(v) || Double.isInfinite(v)) continue;
                                if (v < minValue) {
                                    minValue = v;
                                    minOffset = k;
                                }
                                if (v > maxValue) {
                                    maxValue = v;
                                    maxOffset = k;
                                }
                            }
                            // keep the extremes in the order they occur
                            if (minOffset < maxOffset) {
                                firstValue = minValue;
                                secondValue = maxValue;
                            } else {
                                firstValue = maxValue;
                                secondValue = minValue;
                            }
                        }
                        // The bar sits centered on its start time. The point also goes into the
                        // path whether or not the path is enabled, so shades can use it.
                        double x1 = time.timeToX(series.getStartTime(i));
                        double y1 = toY(firstValue);
                        path.addPoint(x1, y1);
                        // Bar paint per policy: HIGHER_LOWER uses color2 when the value fell.
                        // PRICE_BAR and SOLID prefer the study's per-bar color; otherwise
                        // PRICE_BAR uses up, down or neutral from open and close, and SOLID uses
                        // the path color. Other policies keep a gradient, or switch to a per-bar
                        // color when it changes.
                        if (pnfo.isEnabled()) {
                            if (colorPolicy == ColorPolicy.HIGHER_LOWER) {
                                barPaint = firstValue < lastValue ? pnfo.getColor2() : pnfo.getColor();
                            } else if (colorPolicy == ColorPolicy.PRICE_BAR || colorPolicy == ColorPolicy.SOLID) {
                                if (barColors == null) barColors = series.getBarColors(startIdx - 1, lastIdx, valueKey);
                                if (barColors.length > idx && barColors[idx] != null) {
                                    barPaint = (Color) barColors[idx];
                                } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                                    float open = series.getOpen(i);
                                    float close = series.getClose(i);
                                    barPaint = defs.getBarNeutralColor();
                                    if (open < close) barPaint = defs.getBarUpColor();
                                    else if (open > close) barPaint = defs.getBarDownColor();
                                } else
                                    barPaint = pnfo.getColor();
                            } else if (changePaint) {
                                Color col = series.getBarColor(i, valueKey);
                                if (col != null) {
                                    if (col != priorCol) {
                                        barPaint = col;
                                        priorCol = col;
                                    }
                                }
                            }
                            // The rectangle spans from the baseline to the value on whichever side
                            // it lies. Example: baseline 200, y1 150, width 8 and x1 100 give (96,
                            // 150, 8, 50).
                            shapes.add(new RegionFill(pnfo, createRect(x1 - width / 2, Math.min(y1, origin), width, Math.abs(origin - y1)), barPaint));
                        }
                        // A bucket whose extremes differ also gets a second region and path point
                        // at the same x for the other extreme.
                        if (step > 1 && secondValue != firstValue) {
                            double y2 = toY(secondValue);
                            if (pnfo.isEnabled()) {
                                if (colorPolicy == ColorPolicy.HIGHER_LOWER) {
                                    barPaint = secondValue < firstValue ? pnfo.getColor2() : pnfo.getColor();
                                } else if (colorPolicy == ColorPolicy.PRICE_BAR || colorPolicy == ColorPolicy.SOLID) {
                                    if (barColors == null) barColors = series.getBarColors(startIdx - 1, lastIdx, valueKey);
                                    if (barColors.length > idx && barColors[idx] != null) {
                                        barPaint = (Color) barColors[idx];
                                    } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                                        float open = series.getOpen(i);
                                        float close = series.getClose(i);
                                        barPaint = defs.getBarNeutralColor();
                                        if (open < close) barPaint = defs.getBarUpColor();
                                        else if (open > close) barPaint = defs.getBarDownColor();
                                    } else
                                        barPaint = pnfo.getColor();
                                } else if (changePaint) {
                                    Color col = series.getBarColor(i, valueKey);
                                    if (col != null) {
                                        if (col != priorCol) {
                                            barPaint = priorCol;
                                            priorCol = col;
                                        }
                                    }
                                }
                                shapes.add(new RegionFill(pnfo, createRect(x1 - width / 2, Math.min(y2, origin), width, Math.abs(origin - y2)), barPaint));
                            }
                            path.addPoint(x1, y2);
                        }
                        // The last drawn extreme becomes the reference for the next HIGHER_LOWER
                        // comparison.
                        lastValue = secondValue;
                        idx += step;
                    }
                    // Bar regions are kept only for enabled paths, but the path is stored in every
                    // case so shading can still reach it.
                    if (!CommonUtil.isEmpty(shapes) && pnfo.isEnabled()) barPanel.put(valueKey, shapes);
                    paths.put(valueKey, path);
                    continue;
                }

                // Only enabled paths get a LineSeries; disabled ones are traced into the
                // PathBuilder for shading only.
                LineSeries paintPanel = pnfo.isEnabled() ? new LineSeries(pnfo) : null;
                if (paintPanel != null) paintPanel.overrideTagDisplay = info.isOverrideTagDisplay();
                // A series coarser than the chart plots each value at its bar's end time. If that
                // time falls after the last chart bar's start and there is no bar offset, it is
                // pulled back to the last chart bar's end so the line stays on the chart.
                boolean later = series.getBarSize().compareTo(barSize) > 0;
                boolean laterOffset = series.getBarOffset() > 0;
                Color lineColor = pnfo.getColor() == null ? defs.getLineColor() : pnfo.getColor();
                Color lineColor2 = pnfo.getColor2() == null ? defs.getRed() : pnfo.getColor2();
                // Shading runs down to the scale's lower edge. ABOVE shading, or BELOW on an
                // inverted scale, runs to the upper edge instead.
                double sbottom = getScaleTop();
                if ((sd.isInverted() && pnfo.getShadeType() == ShadeType.BELOW) ||
                        !sd.isInverted() && pnfo.getShadeType() == ShadeType.ABOVE)
                    sbottom = getScaleBottom();
                // With per-bar path colors, the starting line color is the last one set before the
                // window.
                boolean changePaint = series.hasPathColors(valueKey);
                if (changePaint) {
                    for (int i = startIdx - 1; i >= 0; i--) {
                        Color col = series.getPathColor(i, valueKey);
                        if (col != null) {
                            lineColor = col;
                            break;
                        }
                    }
                }

                SeriesShape shape = null;
                double lineValue = Double.NaN;
                double lastX = -1;
                Color lastColor = lineColor;
                double priorValue = Double.NaN;
                int step = getStep(firstIdx, lastIdx, series);
                for (int i = firstIdx; i <= lastIdx && length > idx; i += step) {
                    value = valueBuffer[idx];
                    // A missing value breaks the PathBuilder with a NaN point, and starts a new
                    // shape unless the path is drawn continuous.
                    if (Double.isNaN(value)) {
                        path.addPoint(Double.NaN, Double.NaN);
                        if (!pnfo.isContinuous()) shape = null;
                        idx += step;
                        continue;
                    }
                    double firstValue = value;
                    double secondValue = value;
                    boolean pathBreak = series.isPathBreak(i, valueKey);
                    // In a bucket, any NaN or infinite value marks a path break, which starts a
                    // new shape for non-continuous paths.
                    if (step > 1) {
                        double minValue = value, maxValue = value;
                        int maxOffset = 0, minOffset = 0;
                        for (int k = 1; k < step; k++) {
                            int pos = idx + k;
                            if (pos >= length) break;
                            value = valueBuffer[pos];
                            if (Double.isNaN(value) || Double.isInfinite(value)) {
                                pathBreak = true;
                                continue;
                            }
                            if (value < minValue) {
                                minValue = value;
                                minOffset = k;
                            }
                            if (value > maxValue) {
                                maxValue = value;
                                maxOffset = k;
                            }
                        }
                        if (minOffset < maxOffset) {
                            firstValue = minValue;
                            secondValue = maxValue;
                        } else {
                            firstValue = maxValue;
                            secondValue = minValue;
                        }
                    }
                    if (!pnfo.isContinuous() && pathBreak) shape = null;
                    // lineValue is the last value read: this bar's value for step 1, or the
                    // bucket's last entry otherwise. A NaN falls back to the previous finite
                    // value.
                    lineValue = value;
                    if (Double.isNaN(lineValue)) lineValue = priorValue;
                    long endTime;
                    if (later) {
                        endTime = series.getEndTime(i);
                        if (!CommonUtil.isEmpty(time.getBars()) && endTime > ((PriceBar) time.getBars().getLast()).getStartTime() && !laterOffset) {
                            endTime = ((PriceBar) time.getBars().getLast()).getEndTime();
                        }
                    } else {
                        endTime = series.getStartTime(i);
                    }
                    lineX = time.timeToX(endTime);
                    if (!Double.isNaN(lineValue)) {
                        // A bucket with distinct extremes adds two points at the same x, first and
                        // second extreme in order; otherwise one point at the value.
                        if (step != 1 && firstValue != secondValue) {
                            double y = toY(firstValue);
                            if (paintPanel != null) {
                                if (shape == null) {
                                    shape = new SeriesShape(this, pnfo, lineX, y, sbottom);
                                    paintPanel.addShape(shape);
                                } else {
                                    shape.addPoint(lineX, y);
                                }
                            }
                            path.addPoint(lineX, y);

                            lineY = toY(secondValue);
                            if (paintPanel != null && shape != null) shape.addPoint(lineX, lineY);
                            path.addPoint(lineX, lineY);
                        } else {
                            lineY = toY(lineValue);
                            if (paintPanel != null) {
                                if (shape == null) {
                                    shape = new SeriesShape(this, pnfo, lineX, lineY, sbottom);
                                    paintPanel.addShape(shape);
                                } else {
                                    shape.addPoint(lineX, lineY);
                                }
                            }
                            path.addPoint(lineX, lineY);
                        }
                    }
                    // Line color per policy: HIGHER_LOWER compares with the previous finite value
                    // (equal values keep the color), PRICE_BAR uses open versus close, and per-bar
                    // path colors apply otherwise.
                    if (paintPanel != null) {
                        Color thisColor = lastColor;
                        if (colorPolicy == ColorPolicy.HIGHER_LOWER && !Double.isNaN(priorValue)) {
                            if (lineValue > priorValue) thisColor = lineColor;
                            else if (lineValue < priorValue) thisColor = lineColor2;
                        } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                            float open = series.getOpen(i);
                            float close = series.getClose(i);
                            thisColor = defs.getBarNeutralColor();
                            if (open > close) thisColor = defs.getBarDownColor();
                            else if (open < close) thisColor = defs.getBarUpColor();
                        } else if (changePaint) {
                            Color col = series.getPathColor(i, valueKey);
                            if (col != null) {
                                thisColor = col;
                            }
                        }
                        // A color change closes the current shape with the old color and starts a
                        // new one at the current point with the new color. lastX > 0 stops a split
                        // on the first point.
                        if (thisColor != lastColor && lastX > 0) {
                            if (shape != null) shape.linePath.setPaint(lastColor);
                            shape = new SeriesShape(this, pnfo, lineX, lineY, sbottom);
                            shape.linePath.setPaint(thisColor);
                            paintPanel.addShape(shape);
                        }
                        lastColor = thisColor;
                    }
                    if (!Double.isNaN(lineValue)) priorValue = lineValue;
                    lastX = lineX;
                    idx += step;
                }
                // Gradient policies paint every segment of the series with one gradient, replacing
                // the per-segment colors.
                if (paintPanel != null) {
                    Paint paint = null;
                    if (colorPolicy == ColorPolicy.GRADIENT) paint = buildSeriesPaint(pnfo, -1);
                    else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) paint = buildBarPaint(pnfo, -1);
                    if (paint != null) {
                        for (SeriesShape shapet : (List<SeriesShape>) paintPanel.shapes) {
                            shapet.linePath.setPaint(paint);
                        }
                    }
                    // End value and position of the series, stored for the value tag at the line's
                    // end.
                    paintPanel.endValue = lineValue;
                    paintPanel.endX = lineX;
                    paintPanel.endY = lineY;
                    paintPanels.add(paintPanel);
                    // The final shape's shade is closed straight down to the baseline at the last
                    // x and painted with alpha 70, using the gradient versions or the last line
                    // color.
                    if (shape != null && shape.shadePath != null) {
                        if (colorPolicy == ColorPolicy.GRADIENT) paint = buildSeriesPaint(pnfo, 70);
                        else if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) paint = buildBarPaint(pnfo, 70);
                        else paint = UIUtil.shade(lastColor == null ? pnfo.getColor() : lastColor, 70);
                        shape.shadePath.setPaint(paint);
                        shape.shadePath.lineTo(lineX, sbottom);
                        shape.shadePath.close();
                    }
                }
                paths.put(valueKey, path);
            }
        }


        BarTheme barTheme = getGraph().getChartContext().getBarTheme();

        // Plot bars are drawn from the zero line. When zero lies below the graph, the baseline is
        // moved one pixel below the bounds so bars still show.
        Map barsList = plot.getBars();
        double zero = toY(0);
        if (zero > bounds.getMaxY()) zero = bounds.getMaxY() + 1;
        for (Object key : barsList.keySet()) {
            StudyDataSeries series = getDataSeriesFor(key);
            BarInfo info = settings.getBars((String) barsList.get(key));
            if (series == null) continue;
            if (info != null && !info.isEnabled()) continue;

            int startIdx = findStartIndex(series, tds);
            int lastIdx = findEndIndex(series, tds);
            // Width scales by interval ratio for series other than the last data series, and a
            // fixed width overrides it.
            double width = barWidth - 1;
            if (series != tds)
                width *= (double) series.getBarSize().getIntervalMillis() / tds.getBarSize().getIntervalMillis();
            if (width <= 0) width = 1;
            if (info != null && info.getFixedWidth() != null) width = info.getFixedWidth();

            List shapes = new ArrayList();
            // Values are read from one bar before the window, so the buffer holds lastIdx -
            // startIdx + 2 entries.
            int length = lastIdx - (startIdx - 1) + 1;
            if (length <= 0) continue;
            ensureValueBuffer(length);
            series.fillValues(valueBuffer, startIdx - 1, lastIdx, key);
            Object[] barColors = series.getBarColors(startIdx - 1, lastIdx, key);
            int idx = -1;
            // Negative indexes are skipped without moving idx; NaN values add a null entry, which
            // paint and hitTest skip.
            for (int i = startIdx - 1; i <= lastIdx; i++) {
                if (i < 0) continue;
                double x1 = time.timeToX(series.getStartTime(i));
                double value = valueBuffer[++idx];
                if (Double.isNaN(value)) {
                    shapes.add(null);
                    continue;
                }
                double y1 = toY(value);
                // Bar color precedence: the study's per-bar color, then the bar setting's color,
                // then the theme's study bar color.
                Color color = (Color) barColors[idx];
                if (color == null && info != null) color = info.getColor();
                if (color == null) color = barTheme.getStudyBar();
                shapes.add(new RegionFill(info, createRect(x1 - width / 2, Math.min(y1, zero), width, Math.abs(zero - y1)), color));
            }
            barPanel.put(key, shapes);
        }

        // Builds shade fills for each enabled shade. With line pairs, the first name is resolved
        // with findPathKey and the second with findLastPathKey, and each side may be a path or a
        // guide. Otherwise lineKey1 and lineKey2 name the edges, and a blank second key means the
        // shade's own level.
        List<List<ShapePath>> shadeShapes = new ArrayList<>();
        for (String key : (Set<String>) (Set) settings.getShades()) {
            ShadeInfo shade = (ShadeInfo) settings.get(key);
            if (shade == null || !shade.isEnabled()) continue;
            Color shadeColor = shade.getColor();
            List<ShapePath> shadePanels = null;
            String[][] lines = shade.getLinePairs();
            if (!CommonUtil.isNullOrEmpty(lines)) {
                for (String[] linePair : lines) {
                    if (linePair.length < 2) continue;

                    String k1 = linePair[0];
                    String k2 = linePair[1];
                    // Path to path uses shadeBetween. Path to enabled guide, or enabled guide to
                    // path, uses shadeToLevel at the guide value clamped into the visible scale.
                    Object v1 = findPathKey(linePair[0]);
                    Object v2 = findLastPathKey(linePair[1]);

                    if (v1 != null) {
                        PathBuilder path = paths.get(v1);
                        if (path == null) continue;
                        if (v2 != null) {
                            PathBuilder path2 = paths.get(v2);
                            if (path2 == null) continue;
                            shadePanels = shadeBetween(path, path2, ShadeType.BOTH, shadeColor, shadeColor);
                        } else if (settings.get(k2) instanceof GuideInfo) {
                            GuideInfo gi = (GuideInfo) settings.get(k2);
                            if (gi.isEnabled())
                                shadePanels = shadeToLevel(path, toY(screenFor(gi.getValue())), bounds, ShadeType.BOTH, shadeColor, shadeColor);
                        } else CommonUtil.LOG.warning("StudyWrapper::layout() k2 is not a path or a guide! (shade: " + key + ")");
                    } else if (settings.get(k1) instanceof GuideInfo) {
                        GuideInfo gi = (GuideInfo) settings.get(k1);
                        if (!gi.isEnabled()) continue;
                        if (v2 != null)
                            shadePanels = shadeToLevel(paths.get(v2), toY(screenFor(gi.getValue())), bounds, ShadeType.BOTH, shadeColor, shadeColor);
                        else if (settings.get(k2) instanceof GuideInfo) {
                            // shading between two guides is not drawn
                        }
                    } else {
                        CommonUtil.LOG.warning("StudyWrapper::layout() k1 is not a path or a guide! (shade: " + key + ") " + k1);
                    }
                    if (shadePanels != null && !shadePanels.isEmpty()) shadeShapes.add(shadePanels);
                }
            } else if (shade.getLineKey1() != null || shade.getLineKey2() != null) {
                boolean found = false;
                for (String pk : (Collection<String>) (Collection) plot.getPaths().values()) {
                    if (pk.contains(shade.getLineKey1())) {
                        found = true;
                        break;
                    }
                }
                if (found || plot.getGuides().contains(shade.getLineKey1())) {
                    ShadeType shadeType = shade.getShadeType();
                    if (sd.isInverted()) {
                        if (shadeType == ShadeType.ABOVE) shadeType = ShadeType.BELOW;
                        else if (shadeType == ShadeType.BELOW) shadeType = ShadeType.ABOVE;
                    }

                    if (settings.get(shade.getLineKey1()) instanceof PathInfo) {
                        PathBuilder path = paths.get(findPathKey(shade.getLineKey1()));
                        if (path != null) {
                            if (CommonUtil.isBlank(shade.getLineKey2())) {
                                shadePanels = shadeToLevel(path, toY(screenFor(shade.getValue())), bounds, shadeType, shadeColor, shadeColor);
                            } else if (settings.get(shade.getLineKey2()) instanceof PathInfo) {
                                PathBuilder p2 = paths.get(findLastPathKey(shade.getLineKey2()));
                                if (p2 != null) {
                                    shadePanels = shadeBetween(path, p2, shadeType, shadeColor, shadeColor);
                                } else
                                    CommonUtil.LOG.warning("BaseStudy::_layoutPathsAndShaded() points not found for ${info.key2} check to make sure its mapped correctly");
                            } else if (settings.get(shade.getLineKey2()) instanceof GuideInfo) {
                                GuideInfo gi = (GuideInfo) settings.get(shade.getLineKey2());
                                if (gi.isEnabled())
                                    shadePanels = shadeToLevel(path, toY(screenFor(gi.getValue())), bounds, shadeType, shadeColor, shadeColor);
                            } else
                                CommonUtil.LOG.warning("StudyWrapper::layout() key2 is not a path or a guide! (shade: " + key + ")");
                        }
                    } else if (settings.get(shade.getLineKey1()) instanceof GuideInfo) {
                        GuideInfo gi = (GuideInfo) settings.get(shade.getLineKey1());
                        PathInfo pi = (PathInfo) settings.get(shade.getLineKey2());
                        if (pi != null && gi.isEnabled()) {
                            PathBuilder p2 = paths.get(findLastPathKey(shade.getLineKey2()));
                            if (p2 != null) {
                                shadePanels = shadeToLevel(p2, toY(screenFor(gi.getValue())), bounds, shadeType, shadeColor, shadeColor);
                            }
                        }
                    } else
                        CommonUtil.LOG.warning("StudyWrapper::layout() key1 is not a path or a guide! (shade: $name) ${info.key1}");

                    if (shadePanels != null && !shadePanels.isEmpty()) shadeShapes.add(shadePanels);
                }
            }
        }

        // The shades have now used every PathBuilder, so they go back to the pool. The previous
        // layout's line series are released before the fields switch to the new shapes.
        for (PathBuilder path : paths.values()) {
            releasePath(path);
        }
        paths.clear();
        releaseShapes();
        this.shadeShapes = Collections.unmodifiableList(paintPanels);
        this.barShapes = new ArrayList(barPanel.values());
        this.fillShapes = shadeShapes;
    }

    /**
     * Clamps a level into the value scale's range so a shade stops at the axis edge. Example:
     * range 0 to 100 and guide 120 give 100.
     */
    private double screenFor(double v) {
        if (v < getValueScale().getMinValue()) return getValueScale().getMinValue();
        else if (v > getValueScale().getMaxValue()) return getValueScale().getMaxValue();
        return v;
    }

    /**
     * Returns 1, so layout visits every bar and the bucket min/max branches are not taken in this
     * class.
     */
    int getStep(int startIdx, int lastIdx, DataSeries series) {
        return 1;
    }

    /**
     * Builds price-bar drawings for each price-bar key. Line types become LineSeries shaped like
     * the path lines; other types become one PriceBarPainter holding a PriceBarShape per bar. A
     * key without settings gets a default gradient line on close prices.
     */
    private void layoutPriceBars() {
        Map m = getPlot().getPriceBars();
        if (CommonUtil.isEmptyMap(m)) return;
        Graph g = getGraph();
        Settings settings = figureContext.getSettings();
        BarTheme theme = getBarTheme();

        double barWidth = g.getChartContext().getBarWidth();
        TimeAxis time = g.getTimeAxis();
        BarSize barSize = g.getChartContext().getBarSize();
        StudyDataSeries tds = getLastDataSeries();
        Defaults defs = g.getChartContext().getDefaults();

        Color barUp = theme.getPriceUpBarFill();
        Color barUpOut = theme.getBarUpOutline();
        Color barDown = theme.getPriceDownBarFill();
        Color barDownOut = theme.getBarDownOutline();
        Color barNtrl = theme.getBarNeutral();
        Color ntrlOut = theme.getBarNeutralOutline();
        Color insideBar = theme.getPriceInsideBarFill();
        Color outsideBar = theme.getPriceOutsideBarFill();
        List<PriceBarPainter> shapes = new ArrayList<>();
        List<LineSeries> paintPanels = new ArrayList<>();


        for (Object key : m.keySet()) {
            StudyDataSeries series = getDataSeriesFor(key);
            PriceBarInfo pnfo = (PriceBarInfo) settings.get((String) m.get(key));
            if (pnfo == null) pnfo = new PriceBarInfo(PriceBarType.LINE_GRADIENT, BarInput.CLOSE, true);
            if (!pnfo.isEnabled() || series == null) continue;

            int startIdx = findStartIndex(series, tds);
            int lastIdx = findEndIndex(series, tds);
            // Same width scaling as bar paths, but without the one-pixel gap. A fixed width wins,
            // and widths that are zero or negative become 1.
            double width = barWidth;
            if (series != tds && tds.getBarSize().getSizeMillis() > 0) {
                width = width * series.getBarSize().getSizeMillis() / tds.getBarSize().getSizeMillis();
            }
            if (pnfo.getFixedWidthDouble() > 0) width = pnfo.getFixedWidthDouble();
            if (width <= 0) width = 1;
            boolean later = false;
            if (series.getBarSize().compareTo(barSize) > 0) later = true;
            double tox = 0, toy = 0, priorTox = Double.NaN, priorToy = Double.NaN;
            // Line style price bars
            PriceBarType barType = pnfo.getType();
            if (barType.isLine()) {
                Color lineColor = pnfo.getColor(defs);
                Color lineColor2 = pnfo.getColor2(defs);
                ColorPolicy colorPolicy = pnfo.getColorPolicy();
                boolean bipolar = colorPolicy == ColorPolicy.POSITIVE_NEGATIVE;
                // Positive/negative lines shade to the zero line; the others shade to the scale's
                // lower edge.
                double origin = toY(0);
                double bottom = getScaleTop();
                if (bipolar) bottom = origin;
                LineSeries paintPanel = new LineSeries(pnfo);
                paintPanels.add(paintPanel);
                // Reading starts one bar before the window. dataPoints is indexed from there, so
                // idx is the array index and i the series index.
                int first = startIdx - 1;
                boolean extraBars = series.getBarOffset() > 0;
                boolean square = barType.isSquare();
                double priorValue = Double.NaN, value, endValue = 0;
                // Same rule as the path lines: with per-bar path colors, the start color is the
                // last one set before the window.
                Object[] dataPoints = series.getPriceData(first, lastIdx, key);
                int idx = 0;
                SeriesShape shape = null;
                Color last = lineColor;

                boolean changePaint = series.hasPathColors(key);
                if (changePaint) {
                    for (int i = first; i >= 0; i--) {
                        Color col = series.getPathColor(i, key);
                        if (col != null) {
                            lineColor = col;
                            break;
                        }
                    }
                }

                int step = getStep(first, lastIdx, series);
                for (int i = first; i <= lastIdx; i += step) {
                    if (i < 0) continue;
                    if (dataPoints.length <= idx) break;
                    PriceData pd = (PriceData) dataPoints[idx];
                    if (pd == null) {
                        idx += step;
                        continue;
                    }
                    value = pd.getValue(pnfo.getBarInput());
                    if (Double.isNaN(value) && !pnfo.isContinuous()) {
                        shape = null;
                    }
                    if (!pnfo.isContinuous() && series.isPathBreak(i, key)) shape = null;
                    endValue = value;
                    // Coarser series are placed at bar end times, capped at the last data series'
                    // start time unless the series has a bar offset.
                    long time2 = later ? series.getEndTime(i) : series.getStartTime(i);
                    if (later) {
                        if (time2 > tds.getStartTime() && !extraBars) time2 = tds.getStartTime();
                    }
                    tox = time.timeToX(time2);
                    toy = toY(value);
                    if (shape == null) {
                        shape = new SeriesShape(this, pnfo, tox, toy, bottom);
                        paintPanel.addShape(shape);
                    } else {
                        // Square lines first run horizontally at the prior height, then
                        // vertically. Example: prior y 100 and next point (50, 80) add (50, 100)
                        // and then (50, 80).
                        if (square) {
                            shape.addPoint(tox, priorToy);
                        }
                        shape.addPoint(tox, toy);
                    }
                    Color thisColor = last;
                    if (colorPolicy == ColorPolicy.HIGHER_LOWER && !Double.isNaN(priorValue)) {
                        if (value > priorValue) thisColor = lineColor;
                        else if (value < priorValue) thisColor = lineColor2;
                    } else if (colorPolicy == ColorPolicy.PRICE_BAR) {
                        double open = series.getOpen(i);
                        double close = series.getClose(i);
                        thisColor = barNtrl;
                        if (open > close) thisColor = barDown;
                        else if (open < close) thisColor = barUp;
                    } else if (changePaint) {
                        Color col = series.getBarColor(i, key);
                        if (col != null) {
                            thisColor = col;
                        }
                    }
                    // As with the path lines, a color change ends the current shape in the old
                    // color and starts a new one at this point.
                    if (thisColor != last && priorTox > 0) {
                        shape.linePath.setPaint(last);
                        shape = new SeriesShape(this, pnfo, tox, toy, bottom);
                        shape.linePath.setPaint(thisColor);
                        paintPanel.addShape(shape);
                    }

                    last = thisColor;
                    priorValue = value;
                    priorToy = toy;
                    priorTox = tox;
                    idx += step;
                }
                // Gradient bar types without a gradient color policy fade the line color from
                // alpha 200 at the top edge to 40 at the bottom.
                Paint paint = null;
                if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) paint = buildBarPaint(pnfo, -1);
                else if (colorPolicy == ColorPolicy.GRADIENT) paint = buildSeriesPaint(pnfo, -1);
                else if (barType.isGradient()) {
                    try {
                        double stop = getScaleBottom(), sbottm = getScaleTop();
                        // LinearGradientPaint rejects identical start and end points, so a
                        // zero-height scale gets a one-pixel span.
                        if (stop == sbottm) sbottm = stop - 1;
                        paint = new LinearGradientPaint(toPoint(0, stop), toPoint(0, sbottm), new float[]{0, 1.0f}, new Color[]{UIUtil.alpha(lineColor, 200), UIUtil.alpha(lineColor, 40)});
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (paint != null) {
                    for (SeriesShape shapet : (List<SeriesShape>) paintPanel.shapes) {
                        shapet.linePath.setPaint(paint);
                    }
                }
                paintPanel.endValue = endValue;
                paintPanel.endX = tox;
                paintPanel.endY = toy;
                // The last shape's shade is closed down to the baseline at the last x, with an
                // alpha-70 version of the line paint.
                if (shape != null && shape.shadePath != null) {
                    paint = null;
                    if (colorPolicy == ColorPolicy.POSITIVE_NEGATIVE) paint = buildBarPaint(pnfo, 70);
                    else if (colorPolicy == ColorPolicy.GRADIENT) paint = buildSeriesPaint(pnfo, 70);
                    else if (barType.isGradient()) {
                        paint = new LinearGradientPaint(toPoint(0, getScaleBottom()), toPoint(0, getScaleTop()), new float[]{0, 1.0f}, new Color[]{UIUtil.alpha(lineColor, 200), UIUtil.alpha(lineColor, 40)});
                    } else {
                        paint = UIUtil.shade(last == null ? pnfo.getColor() : last, 70);
                    }
                    if (paint != null) shape.shadePath.setPaint(paint);
                    shape.shadePath.lineTo(tox, bottom);
                    shape.shadePath.close();
                }
                continue;
            }
            // Check for candles
            List pdl = new ArrayList();
            // Candle and bar types: priorPD supplies the previous bar for the inside/outside
            // scheme, taken from the array entry before the first drawn bar.
            PriceData priorPD = null;
            Object[] dataPoints = series.getPriceData(startIdx - 1, lastIdx, key);
            Object[] barColors = null;
            int idx = 0;
            PriceBarPainter pb = new PriceBarPainter(this, pnfo, pdl);
            int step = getStep(startIdx - 1, lastIdx, series);
            if (step < 1) step = 1;
            BarScheme scheme = g.getChartContext().getPriceBarSettings().getScheme();
            BarSize bs = series.getBarSize();
            TradingHours tradingHours = series.getMWInstrument().getTradingHours();
            boolean rth = g.getChartContext().isUseRth();
            for (int i = startIdx - 1; i <= lastIdx; i += step) {
                if (i < 0) continue;
                if (dataPoints.length <= idx) break;
                double sx = time.timeToX(series.getStartTime(i));
                PriceData pd = (PriceData) dataPoints[idx];
                if (pd == null) {
                    idx += step;
                    continue;
                }
                if (priorPD == null && idx > 0) priorPD = (PriceData) dataPoints[idx - 1];
                // Color from the price data takes precedence
                Color color = pd.getColor();
                // Color precedence: the price data's own color, then the study's per-bar color,
                // then up, down or neutral from open versus close. The chart's bar scheme may then
                // override the default colors.
                Color outline = null;
                if (color == null) {
                    if (barColors == null) barColors = series.getBarColors(startIdx - 1, lastIdx, key);
                    if (barColors.length > 0) color = (Color) barColors[idx];
                    if (color == null) {
                        color = barUp;
                        outline = barUpOut;
                        if (pd.getOpen() > pd.getClose()) {
                            color = barDown;
                            outline = barDownOut;
                        } else if (pd.getOpen() == pd.getClose()) {
                            color = barNtrl;
                            outline = ntrlOut;
                        }
                        long st = series.getStartTime(i);
                        DailyHours tod = tradingHours == null ? null : tradingHours.getHours(st, rth);

                        // Inside bars have a higher low and lower high than the prior bar; outside
                        // bars have both beyond it.
                        if (scheme == BarScheme.INSIDE_OUTSIDE && priorPD != null) {
                            if (pd.getLow() > priorPD.getLow() && pd.getHigh() < priorPD.getHigh())
                                color = insideBar;
                            else if (pd.getLow() < priorPD.getLow() && pd.getHigh() > priorPD.getHigh())
                                color = outsideBar;
                        } else if (scheme == BarScheme.DAY_OF_WEEK && bs.getSizeMillis() <= 86400000L && tod != null) {
                            // The day-based and hour-based schemes apply only to bar sizes of one
                            // day (86,400,000 ms) or less and need trading hours. Monday and
                            // Saturday use the down colors, Tuesday up, Wednesday and Sunday
                            // neutral, Thursday the inside fill and Friday the outside fill.
                            if (tod.getDayOfWeek() == DayOfWeek.MON || tod.getDayOfWeek() == DayOfWeek.SAT) {
                                color = barDown;
                                outline = barDownOut;
                            }
                            if (tod.getDayOfWeek() == DayOfWeek.TUES) {
                                color = barUp;
                                outline = barUpOut;
                            }
                            if (tod.getDayOfWeek() == DayOfWeek.WED || tod.getDayOfWeek() == DayOfWeek.SUN) {
                                color = barNtrl;
                                outline = ntrlOut;
                            }
                            if (tod.getDayOfWeek() == DayOfWeek.THUR) color = insideBar;
                            if (tod.getDayOfWeek() == DayOfWeek.FRI) color = outsideBar;
                        } else if (scheme == BarScheme.ALTERNATE_DAY && bs.getSizeMillis() <= 86400000L && tod != null) {
                            // Days alternate by enum ordinal: even ordinals use the down colors
                            // and odd ones the up colors.
                            color = tod.getDayOfWeek().ordinal() % 2 == 0 ? barDown : barUp;
                            outline = tod.getDayOfWeek().ordinal() % 2 == 0 ? barDownOut : barUpOut;
                        } else if (scheme == BarScheme.ALTERNATE_HOUR && bs.getSizeMillis() <= 86400000L && tradingHours != null) {
                            // Hours alternate by their hour slot in the trading time zone, with
                            // even slots using the down colors.
                            int hour = CommonUtil.getHourSlot(st, tradingHours.getTimeZone());
                            color = hour % 2 == 0 ? barDown : barUp;
                            outline = hour % 2 == 0 ? barDownOut : barUpOut;
                        } else if (scheme == BarScheme.ETH_RTH && bs.getSizeMillis() <= 86400000L && tradingHours != null) {
                            // Bars inside the trading day use the down colors and the others the
                            // up colors.
                            boolean ethSession = tradingHours.isInsideTradingDay(st, rth, false);
                            color = ethSession ? barDown : barUp;
                            outline = ethSession ? barDownOut : barUpOut;
                        }
                    }
                }
                // All prices are converted to pixels here, so the painter only draws. The tag
                // fields end up holding the last drawn bar's close.
                PriceBarShape rs = new PriceBarShape(pnfo, pd, sx, toY(pd.getOpen()), toY(pd.getHigh()), toY(pd.getLow()), toY(pd.getClose()), toY(pd.getValue(pnfo.getBarInput())), width, color, outline);
                pdl.add(rs);
                pb.tagValue = pd.getClose();
                pb.tagX = sx;
                pb.tagY = toY(pd.getClose());
                priorPD = pd;
                idx += step;
            }
            shapes.add(pb);
        }
        // Releases the current line series, including those built earlier in this layout by
        // layoutPaths, and replaces them with the price-bar lines.
        releaseShapes();
        this.shadeShapes = Collections.unmodifiableList(paintPanels);
        this.priceBarShapes = shapes;
    }

    /**
     * First finds the key whose mapped path name equals the name. Failing that, it finds a key
     * that is the same object or an enum whose name matches ignoring case. Returns null when
     * nothing matches.
     */
    Object findPathKey(String key) {
        // check for plot name first
        Map m = getPlot().getPaths();
        for (Object k : m.keySet()) {
            String v = (String) m.get(k);
            if (CommonUtil.equal(v, key)) return k;
        }

        for (Object k : m.keySet()) {
            if (k == key) return k;
            if (k instanceof Enum && CommonUtil.equalsIgnoreCase(((Enum) k).name(), key)) return k;
        }
        return null;
    }

    /**
     * Same search as findPathKey, but the name match scans from the last key, so when several keys
     * map to one name the last one is chosen.
     */
    Object findLastPathKey(String key) {
        // check for plot name first
        Map m = getPlot().getPaths();
        List<Object> keys = new ArrayList<>(m.keySet());
        for (Object k : keys.reversed()) {
            String v = (String) m.get(k);
            if (CommonUtil.equal(v, key)) return k;
        }
        for (Object k : m.keySet()) {
            if (k == key) return k;
            if (k instanceof Enum && CommonUtil.equalsIgnoreCase(((Enum) k).name(), key)) return k;
        }
        return null;
    }

    /**
     * Maps the chart's first visible bar onto another series. A finer series starts one chart bar
     * earlier so its first bars fill the left edge. A negative lookup gives 0.
     */
    int findStartIndex(DataSeries targetSeries, DataSeries tds) {
        if (targetSeries == tds) return tds.getStartIndex();
        int startIdx = tds.getStartIndex();
        if (targetSeries.getBarSize().compareTo(tds.getBarSize()) < 0) startIdx--;
        int idx = targetSeries.findIndex(tds.getStartTime(startIdx));
        if (idx < 0) idx = 0;
        return idx;
    }

    /**
     * For the last data series itself: the end index plus the bar offset, plus one more when that
     * bar exists. Example: end 99, offset 2 and size 110 give 102.
     */
    int findEndIndex(StudyDataSeries targetSeries, StudyDataSeries tds) {
        if (targetSeries == tds) {
            int idx = tds.getEndIndex() + tds.getBarOffset();
            if (idx < tds.size() - 1) idx++;
            return idx;
        }
        // diff is the ratio of the two bar sizes, or 1 when either size is not positive. The
        // target's bar offset is scaled by it into chart bars.
        double diff = 1;
        if (tds.getBarSize().getSizeMillis() > 0 && targetSeries.getBarSize().getSizeMillis() > 0) {
            diff = targetSeries.getBarSize().getSizeMillis() / tds.getBarSize().getSizeMillis();
            if (Double.isNaN(diff)) diff = 1;
        }
        // Example: a 5-minute series on a 1-minute chart with offset 2 gives end + 10, plus one
        // when in range. The target index is then found at that chart bar's end time.
        int idx = tds.getEndIndex() + (int) Math.ceil(diff * targetSeries.getBarOffset());
        if (idx < tds.size() - 1) idx++;
        idx = targetSeries.findIndex(tds.getEndTime(idx));
        // When no target bar covers that time, the target's last index plus its offset is used,
        // stepped forward one more if still inside the series.
        if (idx < 0) {
            idx = targetSeries.size() - 1 + targetSeries.getBarOffset();
            if (idx < targetSeries.size() - 1) idx++;
        }
        return idx;
    }

    /**
     * An input study on this graph decides the bar size. Otherwise it is the model's bar size, or
     * the chart's when the model has none.
     */
    public BarSize getBarSize() {
        for (GraphData gd : (List<GraphData>) getInputStudies()) {
            StudyGraphItem gi = gd.findItem(getGraph());
            if (gi != null) return gi.getBarSize();
        }
        BarSize bs = getModel().getBarSize();
        return bs == null ? getGraph().getChartContext().getBarSize() : bs;
    }

    /**
     * Cached. With dependencies, the result is the union of their bar sizes in first-seen order
     * and the model's own list is not consulted. Otherwise it is the model's extra sizes plus the
     * main size if missing.
     */
    public List getBarSizes() {
        if (barSizes != null) return barSizes;
        if (!getDependencies().isEmpty()) {
            List list = new ArrayList();
            for (StudyGraphItem dep : (List<StudyGraphItem>) getDependencies()) {
                for (BarSize bs : (List<BarSize>) dep.getBarSizes()) {
                    if (!list.contains(bs)) list.add(bs);
                }
            }
            barSizes = list;
            return list;
        }
        // Add all extra bar sizes
        List list = new ArrayList(getModel().getBarSizesList());

        BarSize barSize = getModel().getBarSize();
        if (barSize == null) barSize = getGraph().getChartContext().getBarSize();
        if (!list.contains(barSize)) list.add(barSize);
        barSizes = list;
        return list;
    }

    /**
     * Cached. Collects keys from dependencies, then the model's instruments, then the model's or
     * chart's instrument, without duplicates. Each newly added key registers this item as a
     * listener, which destroy later removes.
     */
    public List getInstrumentKeys() {
        if (instrumentKeys != null) return instrumentKeys;
        List list = new ArrayList();
        for (StudyGraphItem dep : (List<StudyGraphItem>) getDependencies()) {
            for (String shortcut : (List<String>) dep.getInstrumentKeys()) {
                if (!list.contains(shortcut)) {
                    list.add(shortcut);
                    MWInstrument g = MWInstrument.byKey(shortcut);
                    if (g != null) g.addListener(this);
                }
            }
        }

        List<Instrument> gs = getModel().getInstruments();
        for (Instrument g : gs) {
            MWInstrument iv = ((Ticker) g).getInstrument();
            if (iv == null || list.contains(iv.getKey())) continue;
            list.add(iv.getKey());
            iv.addListener(this);
        }

        MWInstrument g = getModel().getInstrument();
        if (g == null) g = getGraph().getChartContext().getInstrument();
        if (g != null && !list.contains(g.getKey())) {
            list.add(g.getKey());
            g.addListener(this);
        }

        instrumentKeys = list;
        return list;
    }

    /**
     * Collects other studies on this graph whose inputs use one of this study's graph data
     * entries, together with their own linked studies, without duplicates. onHandleChanged marks
     * all of them dirty.
     */
    public List getLinkedStudies() {
        Graph g = getGraph();
        List list = new ArrayList();
        for (GraphData gd : (List<GraphData>) g.getDataList()) {
            if (!CommonUtil.equal(gd.getStudyId(), ((StudyModel) model).getId())) continue;
            for (Object o : g.getStudyItems()) {
                StudyGraphItem item = (StudyGraphItem) o;
                if (item == this || list.contains(item)) continue;
                for (String key : (Set<String>) (Set) item.getModel().getSettings().getInputs()) {
                    if (CommonUtil.equal(item.getModel().getSettings().getInput(key), gd) && !list.contains(item)) {
                        list.add(item);
                        for (StudyGraphItem item2 : (List<StudyGraphItem>) item.getLinkedStudies()) {
                            if (!list.contains(item2))
                                list.add(item2);
                        }
                        break;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Graph data inputs that come from other studies. Inputs pointing at this study are skipped.
     */
    public List getInputStudies() {
        if (dependencyStudies != null) return dependencyStudies;
        List list = new ArrayList();
        Settings settings = getModel().getSettings();
        for (String name : (Set<String>) (Set) settings.getInputs()) {
            if (!(settings.getInput(name) instanceof GraphData gd)) continue;
            if (CommonUtil.equal(gd.getStudyId(), ((StudyModel) model).getId())) continue;
            list.add(gd);
        }
        dependencyStudies = list;
        return list;
    }

    /**
     * Not cached. Returns the items for inputs from other studies plus their dependencies, depth
     * first, without duplicates. Inputs with no item on this graph are logged and skipped.
     */
    public List getDependencies() {
        List list = new ArrayList();
        Settings settings = getModel().getSettings();
        for (String name : (Set<String>) (Set) settings.getInputs()) {
            if (!(settings.getInput(name) instanceof GraphData gd)) continue;
            if (gd.getStudyId() == null || CommonUtil.equal(gd.getStudyId(), ((StudyModel) model).getId())) continue;
            StudyGraphItem item = gd.findItem(getGraph());
            if (item == null) {
                CommonUtil.LOG.warning("BaseStudy::dependencies study not found! ");
                continue;
            }
            if (list.contains(item)) continue;
            list.add(item);
            // Add recursive dependencies
            for (StudyGraphItem dep : (List<StudyGraphItem>) item.getDependencies()) {
                if (!list.contains(dep)) list.add(dep);
            }

        }
        return list;
    }

    /**
     * Prints the full trace, passes the first two trace lines to the study as its error message,
     * and echoes up to six lines to standard error. Failures while doing so are only printed.
     */
    protected void reportError(Throwable ex) {
        ex.printStackTrace();
        String msg = CommonUtil.stackTraceToString(ex);
        try {
            BufferedReader reader = new BufferedReader(new StringReader(msg));
            String firstLine = reader.readLine();
            String secondLine = reader.readLine();
            String lastLine = reader.readLine();
            String stack = reader.readLine();
            String cause = reader.readLine();
            String innerStack = reader.readLine();

            msg = firstLine + " " + CommonUtil.asString(secondLine);
            Study st = getStudy();
            if (st != null) st.error(msg);
            if (firstLine != null) System.err.println(firstLine);
            if (secondLine != null) System.err.println(secondLine);
            if (lastLine != null) System.err.println(lastLine);
            if (stack != null) System.err.println(stack);
            if (cause != null) System.err.println(cause);
            if (innerStack != null) System.err.println(innerStack);

        } catch (Exception innerExc) {
            innerExc.printStackTrace();
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setChangeListener(Runnable listener) {
        this.onChange = listener;
    }

    /**
     * onChange runs only when the flag actually changes, so repeated calls with the same value do
     * nothing.
     */
    void setActive(boolean active) {
        if (active == this.active) return;
        this.active = active;
        if (onChange != null) onChange.run();
    }


    /**
     * Shows the quick-settings popup at the click point. Controls edit a clone of the settings,
     * and the SettingsListener writes changes to the model through the undo manager. A single
     * close routine undoes every registration; it runs on an outside mouse press, on an undo
     * manager event, on Escape, Enter or Space, and from the all-settings button.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openSettingsDialog(Point2D p) {
        Graph g = getGraph();
        if (g == null || !hasQuickSettings()) return;
        if (isStrategyActive()) {
            getGraph().getChartActionsHost().showMessage("TITLE_STRATEGY_ACTIVE", "MSG_DEACTIVATE_STRATEGY_BEFORE_EDIT");
            return;
        }

        // Editing a clone keeps the model unchanged until the listener applies each change.
        Settings settings = getModel().getSettings().clone();
        Map valueMap = new HashMap();
        final SettingsListener listener = new SettingsListener(this, g.getUndoManager(), getModel(), settings);
        Study study = getStudy();
        SettingsDescriptor sd = study.getSettingsDescriptor();
        DefaultPanel panel = new DefaultPanel(this);
        List gs = g.getInstruments();
        MWInstrument gp = g.getChartContext().getInstrument();

        // Input descriptors are filled with current choices before their controls are built, and
        // quantity descriptors are bounded by the instrument.
        for (SettingDescriptor setting : (List<SettingDescriptor>) (List) sd.getQuickSettings()) {
            if (setting instanceof InputDescriptor id) {
                TimeFormat.applyInputDescriptor(id, settings, ((StudyModel) model).getId(), study, gp, gs);
            } else if ((Object) setting instanceof InputDesc desc) {
                TimeFormat.applyInputDescriptor(desc, settings, ((StudyModel) model).getId(), study, gp, gs);
            } else if (setting instanceof QuantityDescriptor) {
                // Step and minimum are the instrument's quantity increment rounded to 8 decimals,
                // but at least 0.000001. The maximum is the larger of the step times about 1e8 and
                // the default value. Example: increment 0.01 gives step and minimum 0.01 and a
                // maximum near 999,999.99.
                MWInstrument gq = g.getChartContext().getInstrument();
                QuantityDescriptor oq = (QuantityDescriptor) setting;
                double size = CommonUtil.round((double) gq.getQuantityInc(), 8);
                if (size < .000001) size = .000001;
                oq.setStep(size);
                oq.setMinValue(size);
                oq.setMaxValue(CommonUtil.max(new double[]{size * 9.9999999E07, CommonUtil.orDefault(oq.getDefaultValue(), 0.0)}));
            }
            // Settings with no control are left out. A labelled control gets a tooltip naming the
            // setting and the study.
            Node control = setting.createControl(settings, false);
            if (control == null) continue;
            if (!CommonUtil.isBlank(setting.getLabel()))
                Tooltip.install(control, new Tooltip(setting.getLabel() + ": " + study.getLabel()));
            valueMap.put(setting.getId(), control);
        }
        GridPane pane = panel.createPane();
        int row = 0;
        List used = new ArrayList();
        // Each control appears once. Controls named together in a row-align group share the row of
        // the first setting that uses them.
        for (SettingDescriptor setting : (List<SettingDescriptor>) (List) sd.getQuickSettings()) {
            Node control = (Node) valueMap.get(setting.getId());
            if (control == null || used.contains(control)) continue;
            used.add(control);
            List existing = CommonUtil.toList(control);
            for (String[] rowAlign : (List<String[]>) (List) sd.getRowAligns()) {
                if (CommonUtil.isOneOf(setting.getId(), rowAlign)) {
                    for (String sibling : rowAlign) {
                        Node sibnode = (Node) valueMap.get(sibling);
                        if (sibnode == null || used.contains(sibnode)) continue;
                        existing.add(sibnode);
                        used.add(sibnode);
                    }
                }
            }
            // A single control goes into the row as it is; grouped controls are wrapped in a row
            // box.
            Node finalControl = existing.size() == 1 ? control : panel.createRowBox(existing);
            if (setting.isShowLabel())
                pane.addRow(row++, panel.createLabel(setting.getLabel()), finalControl);
            else
                pane.addRow(row++, panel.createEmptyLabel(""), finalControl);
        }

        // Each input dependency listens on the cloned settings and updates the controls when one
        // of its source properties changes. It also runs once now so the controls start in a
        // consistent state. The listeners are kept so the close routine can remove them.
        List pcl = new ArrayList();
        for (InputDependency dependency : (List<InputDependency>) (List) sd.getDependencies()) {
            dependency.setSettingsDescriptor(sd);
            PropertyChangeListener pl = e -> {
                for (String prop : (List<String>) (List) dependency.getSources()) {
                    if (CommonUtil.equal(e.getPropertyName(), prop)) {
                        dependency.onSourceUpdated(settings, valueMap);
                        break;
                    }
                }
            };
            pcl.add(pl);
            settings.addPropertyChangeListener(pl);
            dependency.onSourceUpdated(settings, valueMap);
        }

        // The popup opens at the click point converted to screen coordinates through the chart
        // table, 2 pixels up and left.
        ChartWindow dialog = (ChartWindow) UIUtil.createPopup();
        DataTable table = g.getChartContext().getChartPanel().getTable();
        javafx.geometry.Point2D pdev = table.localToScreen(UIUtil.toFxPoint(p));
        VBox box = panel.wrapPane(pane);
        box.setStyle("-fx-background-color: -fx-inner-border, -fx-body-color;\n" +
                "-fx-background-insets: 0, 1;\n" +
                "-fx-background-radius: 3, 2;\n" +
                "-fx-padding: 0.333333em 0.666667em 0.333333em 0.666667em;");
        DialogMouseHandler mouseHandler = new DialogMouseHandler(this);
        Long studyId = getModel().getId();
        DialogCloseHandler closeHandler = new DialogCloseHandler(this, studyId);
        g.getUndoManager().addListener(closeHandler);
        // The close work is deferred with runLater. If the undo manager is gone, it stops right
        // after closing the popup; otherwise it removes the listeners, destroys the controls and
        // returns focus to the table.
        Runnable run = () -> UIUtil.runLater(() -> {
            setActive(false);
            dialog.close();
            if (g.getUndoManager() == null) return;
            g.getUndoManager().removeListener(closeHandler);
            for (Object control : valueMap.values())
                if (control instanceof Destroyable) ((Destroyable) control).destroy();
            listener.destroy();
            table.removeEventHandler(MouseEvent.MOUSE_PRESSED, mouseHandler);
            for (Iterator iter = pcl.iterator(); iter.hasNext(); ) {
                PropertyChangeListener pl = (PropertyChangeListener) iter.next();
                settings.removePropertyChangeListener(pl);
            }
            pcl.clear();
            table.requestFocus();
        });
        mouseHandler.onClose = run;
        closeHandler.onClose = run;
        box.addEventHandler(KeyEvent.KEY_RELEASED, evt -> {
            if (CommonUtil.isOneOf(evt.getCode(), new Object[]{KeyCode.ESCAPE, KeyCode.ENTER, KeyCode.SPACE})) run.run();
        });
        // The table handler lets a mouse press outside the popup close it, and closing removes it
        // again.
        table.addEventHandler(MouseEvent.MOUSE_PRESSED, mouseHandler);
        dialog.showAt(box, pdev.getX() - 2, pdev.getY() - 2);
        // Marked active after showing, so paintHeader keeps the buttons drawn while the popup is
        // open.
        setActive(true);
        UIUtil.requestFocus(box);

        // The all-settings button closes this popup and opens the full settings dialog on a later
        // turn of the UI thread.
        HBox buttonBox = panel.createButtonRow(new Node[]{
                panel.createButton("BTN_ALL_SETTINGS", evt -> {
                            run.run();
                            setActive(false);
                            UIUtil.runLater(() -> new StudySettingsDialog(getHost()).show()); // Show this after this one has closed
                        }
                )
        });
        // Delete removes the study, clears the active flag and closes the popup.
        buttonBox.getChildren().add(panel.createIconButton("BTN_DELETE", Icon.DELETE, evt -> {
            GlobalActions.removeStudy(getHost());
            setActive(false);
            dialog.close();
        }));
        pane.addRow(row++, panel.createEmptyLabel(""), buttonBox);

    }
}
