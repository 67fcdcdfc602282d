/*
 * Draws a floating toolbar on the chart canvas for the one selected chart figure, with buttons for
 * quick edits of its settings followed by move, delete and "more" buttons. A selection listener
 * shows or hides the bar and calls layoutItems. layoutItems rebuilds the buttons from the figure's
 * quick-setting descriptors and actions, keeps the leading buttons that fit, then sizes and places
 * the bar. The bar's mouse methods pass events to buttons by their bounds, and startDrag, drag and
 * endDrag move the bar. Each setting edit runs through runAsUndoable, which records an undo step
 * when it can and lays the bar out again. attach must be called before use and destroy detaches
 * its listeners.
 */
package com.melsanex.platform.ui.draw.graph;

import static com.melsanex.common.Enums.Icon.BOLD;
import static com.melsanex.common.Enums.Icon.COPY;
import static com.melsanex.common.Enums.Icon.DOTS_GRID2;
import static com.melsanex.common.Enums.Icon.EYE;
import static com.melsanex.common.Enums.Icon.FILL_COLOR;
import static com.melsanex.common.Enums.Icon.ITALIC;
import static com.melsanex.common.Enums.Icon.LINE_COLOR;
import static com.melsanex.common.Enums.Icon.LOCK;
import static com.melsanex.common.Enums.Icon.MORE;
import static com.melsanex.common.Enums.Icon.MOVE_BACK;
import static com.melsanex.common.Enums.Icon.MOVE_FRONT;
import static com.melsanex.common.Enums.Icon.PREFERENCES;
import static com.melsanex.common.Enums.Icon.TEXT_COLOR;
import static com.melsanex.common.Enums.Icon.TRASH_BIN;
import static com.melsanex.common.Enums.Icon.UNLOCK;

import app.ui3.DashContextMenu;
import app.ui3.WidthContextMenu;
import app.ui3.ColorChooser;
import com.melsanex.platform.ui.util.Refreshable;
import app.core.CoordinateMapper;
import app.core.ChartActions;
import app.chart.bars.ChartFigure;
import app.chart.bars.TextLabel;
import app.chart.bars.MultiPointDrawing;
import app.analysis.StudyBase;
import app.analysis.StudyCollection;
import app.study.data.ChangeEdit;
import app.icons.ComponentModel;
import app.icons.IconAction;
import app.study.StudyWrapper2;
import app.study.StudyModel;
import app.wave.WaveUtil;
import app.wave.WaveDrawing;
import settings.LineSetting;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.EnumValue;
import settings.EnumStringConverter;
import settings.PairDescriptor;
import settings.FontSetting;
import com.melsanex.common.util.Copyable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.LineStrokes;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DiscreteDesc;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDependency;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideComponent;
import com.melsanex.platform.ui.table.CellSize;
import com.melsanex.platform.ui.table.TableCanvasPane;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;

/**
 * Position is held twice. bounds is the current rectangle in canvas coordinates, and anchor is the
 * same top-left corner measured from the nearer viewport edge, so a resize keeps the bar the same
 * distance from that edge.
 */
public class QuickSettingsToolbar implements CoordinateMapper, Refreshable, Copyable {
  /**
   * Fixed bar height in pixels: layoutItems always gives bounds this height, and both drag and
   * layoutItems clamp y against it so the bar stays inside the viewport.
   */
  static final double TOOLBAR_HEIGHT = 32;

  private ChartModel context;
  private CompositeGraph panel;
  private ChartFigure figure;
  /**
   * Set only by the selection listener; while false, isOver, isOverHitArea and paint all do
   * nothing.
   */
  private boolean visible = false;
  private boolean suspended = false;
  /**
   * The -1 values mark a bar that was never laid out: the selection listener treats a negative x
   * as needing a default position, and sizeListener ignores resizes while the height is not
   * positive.
   */
  private Rectangle2D bounds = rect(-1, -1, -1, -1);
  /**
   * Covers only the grip at the left end of the bar, grown by 4 px on every side; set in
   * layoutItems.
   */
  private Rectangle2D hitArea = rect(0, 0, 0, 0);
  /**
   * dragOffset is the pointer's distance from the bar's top-left corner during a drag; anchor is
   * the edge-relative position built by setPosition.
   */
  private Point2D dragOffset = point(0, 0), anchor = point(-1, -1);
  /**
   * Buttons from the last layout, leading ones that fit first, then all trailing ones; layoutItems
   * refills it from scratch every time.
   */
  private List<ChartButton> items = new ArrayList<>();
  private FXIcon gripIcon = DOTS_GRID2;
  private TextLabel label;

  /**
   * The bar appears only when exactly one item is selected and it is a ready ChartFigure; any
   * other selection hides it.
   */
  private ChangeListener selectionListener = (val, o, n) -> {
    List selected = (List)n;
    if (selected.size() == 1 && selected.get(0) instanceof ChartFigure h && h.isReady()) {
      figure = h;
      visible = true;
      // getX is negative only before the first placement, because setPosition and layoutItems
      // later keep x at 0 or above.
      boolean newLabel = getX() < 0;
      // The first layout computes the bar width that the centring below needs, and the second
      // moves the buttons to the new position. Example: a time axis 1000 px wide and a 300 px bar
      // give x = 1000/2 - 300/2 = 350, with the bar's bottom edge 10 px above the axis.
      layoutItems();
      if (newLabel) {
        Rectangle2D bnds = panel.getTimeAxis().getBounds();
        setPosition(point(bnds.getWidth() / 2 - bounds.getWidth() / 2, bnds.getY() - bounds.getHeight() - 10));
        layoutItems();
      }
      panel.requestRepaint(false, false);
    }
    else {
      // Repaints only when a shown bar is hidden, so repeated non-matching selections cost
      // nothing.
      if (figure != null) {
        figure = null;
        visible = false;
        panel.requestRepaint(false, false);
      }
    }
  };

  /**
   * Re-derives bounds from anchor after a canvas resize. Example: anchor x of -300 on a canvas
   * grown to 1200 px gives x = 1200 - 300 = 900; a positive anchor stays as it is.
   */
  private ChangeListener sizeListener = (val, o, n) -> {
    if (bounds.getHeight() <= 0) return;
    double w = panel.getCanvas().getWidth();
    double h = panel.getCanvas().getHeight();
    bounds = rectangle((anchor.getX() < 0 ? w + anchor.getX() : anchor.getX()), (anchor.getY() < 0 ? h + anchor.getY() : anchor.getY()), bounds.getWidth(), bounds.getHeight());
  };

  /**
   * The chart panel is read from the context once here and used for every later canvas, viewport
   * and repaint call.
   */
  public QuickSettingsToolbar(ChartModel context) {
    this.context = context;
    this.panel = context.getChart();
  }

  public ChartModel getContext() {
    return context;
  }

  public ChartFigure getFigure() { return figure; }

  /**
   * Must run before layoutItems, which positions the label unconditionally. The listeners are
   * fields so destroy can remove the same instances.
   */
  public void attach() {
    label = new TextLabel(panel.getPriceGraph(), "", 180, AppFonts.getBoldInterFont(12f));
    panel.selectedItemsProperty().addListener(selectionListener);
    panel.getCanvas().widthProperty().addListener(sizeListener);
    panel.getCanvas().heightProperty().addListener(sizeListener);
  }

  @Override
  public void destroy() {
    panel.selectedItemsProperty().removeListener(selectionListener);
    panel.getCanvas().widthProperty().removeListener(sizeListener);
    panel.getCanvas().heightProperty().removeListener(sizeListener);
  }

  public boolean isVisible() { return visible; }

  /**
   * Tests the whole bar, while isOverHitArea tests only the grip region; both are false for a null
   * point or a hidden bar.
   */
  public boolean isOver(Point2D p) {
    return p != null && visible && bounds.contains(p);
  }

  public boolean isOverHitArea(Point2D p) {
    return p != null && visible && hitArea.contains(p);
  }

  public double getX() { return bounds.getX(); }

  public double getY() { return bounds.getY(); }

  /**
   * Example on a 1000 px wide viewport: x = 700 lies past the middle and becomes anchor x -(1000 -
   * 700) = -300, while x = 200 is kept as 200.
   */
  public void setPosition(Point2D p) {
    bounds = rectangle(p.getX(), p.getY(), bounds.getWidth(), bounds.getHeight());
    CellSize dim = panel.getViewport();
    double x = p.getX();
    double y = p.getY();
    // Negative anchor coordinates are measured from the right/bottom edge
    if (x > dim.getWidth()/2) x = -(dim.getWidth() - x);
    if (y > dim.getHeight()/2) y = -(dim.getHeight() - y);
    anchor = point(x, y);
  }

  /**
   * Suspending only sets the flag. Resuming clears every hover flag and repaints only if one was
   * set, so no button stays highlighted from before.
   */
  public void setSuspended(boolean suspended) {
    if (suspended == this.suspended) return;
    this.suspended = suspended;
    if (suspended) return;
    boolean repaint = false;
    for (ChartButton li : new ArrayList<>(items)) {
      if (li.hovered) repaint = true;
      li.hovered = false;
    }
    if (repaint) panel.repaint();
  }
  public boolean isSuspended() { return this.suspended; }

  /**
   * Repaints only when some button's hover flag actually changes, not on every mouse move.
   */
  public void updateHover(MouseEvent e) {
    boolean repaint = false;
    for (ChartButton li : new ArrayList<>(items)) {
      if (li.bounds.contains(e.getX(), e.getY())) {
        if (!li.hovered) repaint = true;
        li.hovered = true;
      }
      else {
        if (li.hovered) repaint = true;
        li.hovered = false;
      }
    }
    if (repaint) panel.repaint();
  }

  /**
   * Every button under the pointer gets the event, not just the first. The loop walks a copy
   * because a handler that ends in layoutItems clears and refills items.
   */
  public void mousePressed(MouseEvent e) {
    for (ChartButton li : new ArrayList<>(items)) {
      if (li.bounds.contains(e.getX(), e.getY())) {
        li.onMousePressed(e);
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
    for (ChartButton li : new ArrayList<>(items)) {
      if (li.bounds.contains(e.getX(), e.getY())) {
        li.onMouseReleased(e);
      }
    }
  }

  /**
   * Stores the grab point relative to the bar so drag keeps the same part of the bar under the
   * pointer.
   */
  public void startDrag(Point2D p) {
    dragOffset = point(p.getX()-bounds.getX(), p.getY()-bounds.getY());
  }

  /**
   * Clamps the new corner inside the viewport before storing it. Example: an 800x600 viewport and
   * a 300 px bar limit x to 1..499 and y to 0..567.
   */
  public void drag(Point2D p) {
    double x = p.getX() - dragOffset.getX();
    double y = p.getY() - dragOffset.getY();
    CellSize dim = panel.getViewport();
    if (x < 1) x = 1;
    if (x + bounds.getWidth() >= dim.getWidth()) x = dim.getWidth() - bounds.getWidth() - 1;
    if (y < 0) y = 0;
    if (y >= dim.getHeight() - TOOLBAR_HEIGHT) y = dim.getHeight() - TOOLBAR_HEIGHT - 1;
    setPosition(point(x, y));
    layoutItems();
    panel.requestRepaint(false, false);
  }

  public void endDrag(Point2D p) {
    dragOffset = point(0, 0);
  }

  /**
   * Applies one settings change for the current figure. figure is copied to a local first because
   * the selection listener can null the field.
   */
  void runAsUndoable(Runnable r) {
    ChartFigure fig = figure;
    if (fig == null || r == null) return;
    StudyCollection sc = fig.getChartPanel().getStudyCollection();
    // An undo record is built before r runs, and only when the style has an initial state; without
    // one the change is applied directly.
    ChangeEdit se = (fig.getStyle().getInitialState() == null ? null : new ChangeEdit(fig.getStyle()));
    // The batch groups the change with its undo record so they register as one step.
    if (se != null)
      sc.beginBatch();
    r.run();
    if (se != null) {
      sc.addStudyData(se);
      sc.endBatch();
    }
    else {
      // With no undo record, the figure is rebuilt from its style, marked finished and repainted,
      // and a price guide also reports its price as moved.
      fig.setFigure(null, fig.getStyle());
      fig.setFinished(true);
      panel.requestRepaint(true, false);
      if (fig instanceof PriceGuideComponent) {
        PriceGuideComponent pgc = (PriceGuideComponent)fig;
        panel.getPriceGraph().fireFigureMoved(pgc, pgc.getPrice());
      }
    }
    // The button lambdas capture the setting values from layout time, so the bar is rebuilt so
    // that later clicks start from the new values.
    layoutItems();
  }

  void showItemMenu(MenuItem item, ChartButton btn) {
    var menu = new ContextMenu(item);
    showContextMenu(menu, btn);
  }

  /**
   * Deferred to the FX thread. The menu opens 3 px left of the button and 4 px below it, and the
   * button stays drawn as selected until the menu hides.
   */
  void showContextMenu(ContextMenu cm, ChartButton btn) {
    UIUtil.runLater(() -> {
      TableCanvasPane c = panel.getCanvas();
      double h = c.getScene().getHeight();
      javafx.geometry.Point2D p1 = c.localToScene(btn.bounds.getX(), btn.bounds.getMaxY());
      double ph = cm.prefHeight(-1);
      double x = btn.bounds.getX() - 3;
      javafx.geometry.Point2D p2 = c.localToScreen(x, btn.bounds.getMaxY() + 4);
      btn.selected = true;
      panel.repaint();

      cm.setOnHidden(e -> {
        btn.selected = false;
        panel.repaint();
      });

      // Open above the button when there is no room below it
      if (p1.getY() + ph > h) {
        p2 = c.localToScreen(x, btn.bounds.getY() - ph);
        cm.setOnShown(e -> cm.setY(c.localToScreen(x, btn.bounds.getY() - cm.getHeight() + 16).getY()));
      }
      cm.show(c.getWindow(), p2.getX(), p2.getY());
    });
  }

  /**
   * Rebuilds every button for the current figure, then computes width, position, hit area, label
   * position and the location of each button. With no figure, items is left empty.
   */
  public void layoutItems() {
    items.clear();
    ChartFigure fig = figure;
    if (fig == null) return;
    StudyBase study = fig.getStyle();
    ChartGraph pg = fig.getChartPanel();
    StudyCollection sc = fig.getChartPanel().getStudyCollection();
    SettingsBase settings = study.getSettings();
    Defaults defaults = context.getDefaults();
    List<ChartButton> list = new ArrayList<>();
    SettingsDescriptor sd = settings.getDescriptor();
    Color fgColor = (context.getChartTheme().isDark() ? Colors.white : shade(80));
    // Quick-setting buttons and definition actions exist only for ComponentModel studies; other
    // figures get only the trailing buttons.
    if (study instanceof ComponentModel) {
      for (SettingDescriptor desc : sd.getQuickSettings()) {
        boolean valid = true;
        // A descriptor is skipped when any dependency lists it as a dependent field and that
        // dependency's conditions are not met by the current settings.
        for (InputDependency id : sd.getDependencies()) {
          if (id.getDependentFields().contains(desc.getId()) && !id.areConditionsMet(settings)) {
            valid = false;
            break;
          }
        }
        if (!valid) continue;
        // Optional per-setting callback, run after each change with the settings, the id and the
        // value captured at layout time.
        SettingsDescriptor.OnUpdated ou = sd.getOnQSUpdated(desc.getId());
        // A line setting gets three buttons: a colour swatch, the width formatted to two decimals
        // with " px", and a dash-pattern icon.
        if (desc instanceof LineSetting) {
          var li = (LineInfo)settings.get(desc.getId());
          list.add(new ChartButton(context, LINE_COLOR.withColors(fgColor, null, null, li.getLineColor(defaults)), (e, b) -> {
            if (desc.isReadOnly()) return;
            showItemMenu(ColorChooser.createAwtMenuItem(li.getLineColor(defaults),
                    c -> runAsUndoable(() -> {
                      settings.set(desc.getId(), li.withLineColor(c));
                      if (ou != null) ou.run(settings, desc.getId(), li);
                    }
                    )),  b);
          }));
          list.add(new ChartButton(context, Util.formatDouble(li.getWidth(), 2) + " px", (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new WidthContextMenu(li.getWidth(), c -> runAsUndoable(() -> {
              settings.set(desc.getId(), li.withWidth(c));
              if (ou != null) ou.run(settings, desc.getId(), li);
            })), b);
          }));
          list.add(new DashedLineIcon(context, li.getDash(), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new DashContextMenu(li.getDash(), c -> runAsUndoable(() -> {
              settings.set(desc.getId(), li.withDash(c));
              if (ou != null) ou.run(settings, desc.getId(), li);
            })), b);
          }));
        }
        else if (desc instanceof PathDescriptor) {
          var pi = (PathInfo) settings.get(desc.getId());
          Color c = pi.getColor(defaults);
          list.add(new ChartButton(context, LINE_COLOR.withColors(fgColor, null, null, c), (e, b) -> {
            if (desc.isReadOnly()) return;
            showItemMenu(ColorChooser.createAwtMenuItem(pi.getColor(defaults),
                    c2 -> runAsUndoable(() -> {
                      settings.set(desc.getId(), pi.setColor(c2));
                      if (ou != null) ou.run(settings, desc.getId(), pi);
                    }
                    )),  b);
          }));
          list.add(new ChartButton(context, Util.formatDouble(pi.getStrokeWidth(), 2) + " px", (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new WidthContextMenu(pi.getStrokeWidth(), c2 -> runAsUndoable(() -> {
              settings.set(desc.getId(), pi.setStrokeWidth(c2));
              if (ou != null) ou.run(settings, desc.getId(), pi);
            })), b);
          }));
          list.add(new DashedLineIcon(context, pi.getDash(), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new DashContextMenu(pi.getDash(), c2 -> runAsUndoable(() -> {
              settings.set(desc.getId(), pi.setDash(c2));
              if (ou != null) ou.run(settings, desc.getId(), pi);
            })), b);
          }));
        }
        else if (desc instanceof BooleanDescriptor2 && ((BooleanDescriptor2)desc).getIcon() != null) {
          BooleanDescriptor2 bd = (BooleanDescriptor2)desc;
          // Toggles the flag. The callback receives the negation of the value read after the set,
          // which is the value before the toggle.
          list.add(new HighlightedButton(context, settings.is(desc.getId()), bd.getIcon(), (e, b) -> {
            if (desc.isReadOnly()) return;
            runAsUndoable(() -> {
              settings.set(desc.getId(), !settings.is(desc.getId()));
              if (ou != null) ou.run(settings, desc.getId(), !settings.is(desc.getId()));
            });
          }));
        }
        else if (desc instanceof EnumSettingDescriptor) {
          EnumSettingDescriptor esd = (EnumSettingDescriptor)desc;
          var ev = (EnumValue)settings.get(desc.getId());
          // A disabled or unset enum produces no button.
          if (!ev.isEnabled() || ev.getValue() == null) continue;
          EnumStringConverter esc = esd.getConverter();
          ItemMeta mainItem = new ChartTab(ev.getValue(), esc);
          List<ItemMeta> menuItems = new ArrayList<>();
          for (Enum val : esd.getConstants())
            menuItems.add(new ChartTab(val, esc));
          list.add(new ChartButton(context, mainItem.getIcon() == null ? mainItem.getName() : mainItem.getIcon(), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new ItemMetaContextMenu(mainItem, menuItems,
                    m -> runAsUndoable(() -> {
                              // For a wave drawing's "degree" setting, the degree goes through
                              // WaveUtil rather than settings.set, and the update callback is not
                              // run.
                              if (fig instanceof WaveDrawing && Util.compare(desc.getId(), "degree"))
                                WaveUtil.setDegrees(Util.list(fig), (WaveDegree)m.getValue());
                              else {
                                settings.set(desc.getId(), new EnumValue((Enum)m.getValue()));
                                if (ou != null) ou.run(settings, desc.getId(), ev);
                              }
                            }
                    )),  b);
          }));
        }
        else if (desc instanceof DiscreteDesc) {
          StringInfo dstr = (StringInfo)settings.get(desc.getId());
          if (!dstr.isEnabled() || dstr.getValue() == null) continue;
          DiscreteDesc dd = (DiscreteDesc)desc;
          List<NVP> values = (List<NVP>)dd.getValues();
          NVP tmp = null;
          // The last NVP whose value equals the stored string becomes the current item; with no
          // match the button text is empty.
          for (NVP nvp : values) {
            if (Util.compare(nvp.getValue(), dstr.getValue()))
              tmp = nvp;
          }
          final NVP current = tmp;
          list.add(new ChartButton(context, (current == null ? "" : current.getName()), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new DefaultSettingsDefinition(current, values,
                    n -> runAsUndoable(() -> {
                      settings.set(desc.getId(), new StringInfo(n.getValue()));
                      if (ou != null) ou.run(settings, desc.getId(), dstr);
                    }
                    )),  b);
          }));
        }
        else if (desc instanceof DiscreteDescriptor) {
          String dstr = (String)settings.get(desc.getId());
          if (dstr == null) continue;
          List<NVP> values = ((DiscreteDescriptor)desc).getValues();
          NVP tmp = null;
          for (NVP nvp : values) {
            if (Util.compare(nvp.getValue(), dstr))
              tmp = nvp;
          }
          final NVP current = tmp;
          list.add(new ChartButton(context, (current == null ? "" : current.getName()), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new DefaultSettingsDefinition(current, values,
                    n -> runAsUndoable(() -> {
                      // The old value is read when the user picks, not at layout time, and passed
                      // to the update callback.
                      final Object oldVal = settings.get(desc.getId());
                      settings.set(desc.getId(), n.getValue());
                      if (ou != null) ou.run(settings, desc.getId(), oldVal);
                    })),  b);
          }));
        }
        else if (desc instanceof ColorDescriptor) {
          var ci = (ColorInfo)settings.get(desc.getId());
          if (!ci.isEnabled()) continue;
          // The swatch falls back to the default fill colour when the setting holds none.
          Color v = (ci.getValue() == null ? defaults.getFillColor() : ci.getValue());
          list.add(new ChartButton(context, FILL_COLOR.withColors(fgColor, null, null, v), (e, b) -> {
            if (desc.isReadOnly()) return;
            showItemMenu(ColorChooser.createAwtMenuItem(ci.getValue(), c -> runAsUndoable(() -> {
              settings.set(desc.getId(), new ColorInfo(c));
              if (ou != null) ou.run(settings, desc.getId(), ci);
            })), b);
          }));
        }
        else if (desc instanceof MarkerDescriptor) {
          // A marker gets three buttons: fill colour, marker type and marker size.
          var mi = (MarkerInfo)settings.get(desc.getId());
          if(!mi.isEnabled()) continue;
          list.add(new ChartButton(context, FILL_COLOR.withColors(fgColor, null, null, mi.getFillColor()), (e, b) -> {
            if (desc.isReadOnly()) return;
            showItemMenu(ColorChooser.createAwtMenuItem(mi.getFillColor(), c -> runAsUndoable(() -> {
              settings.set(desc.getId(), mi.withFillColor(c));
              if (ou != null) ou.run(settings, desc.getId(), mi);
            })), b);
          }));
          list.add(new ChartButton(context, mi.getType().toString(), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new ItemMetaContextMenu(mi.getType(), Enums.MarkerType.values(),
                    m -> runAsUndoable(() -> {
                      settings.set(desc.getId(), mi.withType((Enums.MarkerType)m.getValue()));
                      if (ou != null) ou.run(settings, desc.getId(), mi);
                    }
                    )),  b);
          }));
          list.add(new ChartButton(context, mi.getSize().toString(), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new ItemMetaContextMenu(mi.getSize(), Enums.Size.values(),
                    m -> runAsUndoable(() -> {
                      settings.set(desc.getId(), mi.withSize((Enums.Size)m.getValue()));
                      if (ou != null) ou.run(settings, desc.getId(), mi);
                    }
                    )),  b);
          }));
        }
        else if (desc instanceof PairDescriptor) {
          PairDescriptor pd = (PairDescriptor)desc;
          FontSetting fs = (FontSetting)settings.get(desc.getId());
          TextStyle ts = fs.getStyle();
          // Text colour and background colour buttons appear only when the descriptor is flagged
          // primary or secondary; size, bold and italic buttons are always added.
          if (pd.isPrimary()) {
            Color c = ts.getColor(defaults);
            list.add(new ChartButton(context, TEXT_COLOR.withColors(fgColor, null, null, c), (e, b) -> {
              if (desc.isReadOnly()) return;
              showItemMenu(ColorChooser.createAwtMenuItem(c, c2 -> runAsUndoable(() -> {
                settings.set(desc.getId(), fs.setColor(c2));
                if (ou != null) ou.run(settings, desc.getId(), fs);
              })), b);
            }));
          }
          if (pd.isSecondary()) {
            Color c = ts.getBgColor();
            list.add(new ChartButton(context, FILL_COLOR.withColors(fgColor, null, null, c), (e, b) -> {
              if (desc.isReadOnly()) return;
              showItemMenu(ColorChooser.createAwtMenuItem(c, c2 -> runAsUndoable(() -> {
                settings.set(desc.getId(), fs.setBgColor(c2));
                if (ou != null) ou.run(settings, desc.getId(), fs);
              })), b);
            }));
          }
          List<NVP> values = Util.list(
                  new NVP("9", "9"),
                  new NVP("10", "10"),
                  new NVP("11", "11"),
                  new NVP("12", "12"),
                  new NVP("14", "14"),
                  new NVP("15", "15"),
                  new NVP("16", "16"),
                  new NVP("18", "18"),
                  new NVP("20", "20"),
                  new NVP("24", "24"),
                  new NVP("28", "28"),
                  new NVP("32", "32"),
                  new NVP("40", "40"),
                  new NVP("48", "48"),
                  new NVP("72", "72")
          );
          // The size matches by float comparison, so a font of size 13, which is not in the list,
          // shows an empty button label.
          NVP tmp = null;
          for (NVP nvp : values) {
            if (Util.toFloat(nvp.getValue()) == fs.getSize())
              tmp = nvp;
          }
          final NVP current = tmp;
          list.add(new ChartButton(context, (current == null ? "" : current.getName()), (e, b) -> {
            if (desc.isReadOnly()) return;
            showContextMenu(new DefaultSettingsDefinition(current, values,
                    n -> runAsUndoable(() -> {
                      settings.set(desc.getId(), fs.setSize(Util.toFloat(n.getValue())));
                      if (ou != null) ou.run(settings, desc.getId(), fs);
                    })),  b);
          }));
          list.add(new HighlightedButton(context, fs.isBold(), BOLD, (e, b) -> {
            if (desc.isReadOnly()) return;
            runAsUndoable(() -> {
              settings.set(desc.getId(), fs.setBold(!fs.isBold()));
              if (ou != null) ou.run(settings, desc.getId(), fs);
            });
          }));
          list.add(new HighlightedButton(context, fs.isItalic(), ITALIC, (e, b) -> {
            if (desc.isReadOnly()) return;
            runAsUndoable(() -> {
              settings.set(desc.getId(), fs.setItalic(!fs.isItalic()));
              if (ou != null) ou.run(settings, desc.getId(), fs);
            });
          }));
        }
      }
      // Each action of the study's definition becomes a button that runs the action on the figure
      // as an undoable change.
      for (IconAction i : ((ComponentModel)study).getDefinition().getActions())
        list.add(new ChartButton(context, i.getIcon(), (e, b) -> runAsUndoable(() -> i.getAction().doAction(fig))));
    }
    // Figures that do not support drawing lose every leading button, keeping only the trailing
    // ones.
    if (!fig.supportsDrawing())
      list.clear();
    List<ChartButton> trailingItems = new ArrayList<>();
    // Move buttons for the panel's selected study appear only when studies are not grouped, and
    // are omitted at the first or last graph. Non-overlay wrapped studies always get both.
    if (pg.getSelectedStudy() == fig) {
      if (!context.isGroupStudies()) {
        if (pg != panel.getGraphs().getFirst())
          trailingItems.add(new MoveUpIcon(this));
        if (pg != panel.getGraphs().getLast())
          trailingItems.add(new MoveDownIcon(this));
      }
    }
    else if (fig instanceof StudyWrapper2 && !((StudyModel)study).getStudyInfo().isOverlay()) {
      trailingItems.add(new MoveUpIcon(this));
      trailingItems.add(new MoveDownIcon(this));
    }
    if (fig.supportsDrawing())
      trailingItems.add(new ChartButton(context, PREFERENCES, (e, b) -> fig.onMouseExit()));
    if (fig instanceof MultiPointDrawing && fig.supportsDrawing())
      trailingItems.add(new ChartButton(context, COPY, (e, b) -> ChartActions.deleteDrawable(fig)));
    trailingItems.add(new ChartButton(context, TRASH_BIN, (e, b) -> ChartActions.deleteAllDrawings(panel)));
    trailingItems.add(new ChartButton(context, MORE, (e, b) ->
            showContextMenu(new ContextMenu(
            createMenuItem("LBL_MOVE_FRONT", MOVE_FRONT, e1 -> sc.moveStudyToFront(study)),
            createMenuItem("LBL_MOVE_BACK",  MOVE_BACK, e1 -> sc.moveStudyToBack(study)),
            createMenuItem("LBL_HIDE", EYE, e1 -> {
              // Hide and lock use the same undo-record-then-change order as runAsUndoable. The
              // finally block closes the batch even if the change throws.
              sc.beginBatch();
              try {
                var se = new ChangeEdit(study);
                study.setHidden(true);
                sc.addStudyData(se);
              }
              finally {
                sc.endBatch();
              }
            }),
            createMenuItem(study.isLocked() ? "LBL_UNLOCK_FIGURE" : "LBL_LOCK_FIGURE", study.isLocked() ? UNLOCK : LOCK, e1 -> {
              sc.beginBatch();
              try {
                var se = new ChangeEdit(study);
                study.setLocked(!study.isLocked());
                sc.addStudyData(se);
              }
              finally {
                sc.endBatch();
              }
            })),  b)));

    // 36 px is reserved at the left for the grip; the label's left edge is set at the same offset
    // below.
    double w = 36;
    int itemCount = list.size() + trailingItems.size();
    if (fig instanceof StudyWrapper2) {
      label.setText(((StudyWrapper2)fig).buildLabel());
      label.layoutFigures();
      // More buttons leave less room for the label. Example: 3 leading and 4 trailing buttons make
      // 7, so the label is capped at 65 px.
      if (itemCount > 6)
        label.setMaxWidth(65);
      else if (itemCount > 5)
        label.setMaxWidth(100);
      else if (itemCount > 4)
        label.setMaxWidth(140);
      else
        label.setMaxWidth(180);
      w += sumOf(label.getWidth(), label.getTextWidth()) + 16;
    }
    double width = w;
    // Leading items only get the space left over by the trailing ones
    double endWidth = panel.getViewport().getWidth() - w;
    // Example: an 800 px viewport, no label and two 24 px trailing buttons give 800 - 36 - 2 x 40
    // + 16 = 700 px. Leading buttons then use width plus 16 each while the remainder stays
    // positive.
    for (ChartButton btn : trailingItems)
      endWidth -= (btn.bounds.getWidth() + 16);
    endWidth += 16;
    items.clear();
    for (ChartButton btn : list) {
      endWidth -= (btn.bounds.getWidth() + 16);
      if (endWidth > 0)
        items.add(btn);
      else
        break;
    }
    items.addAll(trailingItems);
    boolean first = true;
    // Total width is the button widths plus a 16 px gap between neighbours; 4 px of right padding
    // follow.
    for (ChartButton btn : items) {
      if (first)
        first = false;
      else
        w += 16;
      w += btn.bounds.getWidth();
    }
    w += 4;
    // Pulls the bar back inside the viewport if a wider relayout or a smaller viewport pushed it
    // out, checking the far edges first so 0 wins when the bar is wider than the viewport.
    double y = getY();
    if (y > panel.getViewport().getHeight() - TOOLBAR_HEIGHT)
      y = panel.getViewport().getHeight() - TOOLBAR_HEIGHT;
    if (y < 0)
      y = 0;
    double x = getX();
    if (x + w > panel.getViewport().getWidth())
      x = panel.getViewport().getWidth() - w;
    if (x < 0)
      x = 0;
    bounds = rectangle(x, y, w, TOOLBAR_HEIGHT);
    // The hit area spans x-4 to x+38 and y-4 to y+36, the grip plus a margin.
    hitArea = rectangle(x-4, y-4, 4 + 34 + 4, 4 + TOOLBAR_HEIGHT + 4);
    label.setLocation(point(x + 9 + 27, y + (TOOLBAR_HEIGHT - label.getHeight()) / 2));
    label.layoutFigures();
    // Buttons start after the grip and label width, and each is centred vertically; a 24 px button
    // sits 4 px below the bar's top.
    x += width;
    first = true;
    for (ChartButton btn : new ArrayList<>(items)) {
      if (first)
        first = false;
      else
        x += 16;
      btn.setLocation(point(x, y + (TOOLBAR_HEIGHT - btn.bounds.getHeight()) / 2));
      x += btn.bounds.getWidth();
    }
  }

  /**
   * The card background and border are drawn first. The grip is drawn at a shifted origin, and the
   * shift is undone before the label and buttons paint in canvas coordinates.
   */
  public void paint(FXGraphics2D g) {
    if (!visible) return;
    g.setColor(theme().getCard());
    RoundRectangle2D rrect = roundedRect(bounds, 4);
    g.fill(rrect);
    g.setStroke(LineStrokes.SOLID_LINE);
    g.setColor(rgba(33, 150, 255, 100));
    g.draw(rrect);
    g.translate(bounds.getX()+4, bounds.getY()+5);
    gripIcon.paint(g, 0, 0, shade(120));
    g.translate(-(bounds.getX()+4), -(bounds.getY()+5));
    if (figure instanceof StudyWrapper2)
      label.paint(g);
    // Iterates a copy of the buttons, as the event handlers do, since layoutItems replaces the
    // list contents.
    for (ChartButton li : new ArrayList<>(items))
      li.paint(g);
  }
}
