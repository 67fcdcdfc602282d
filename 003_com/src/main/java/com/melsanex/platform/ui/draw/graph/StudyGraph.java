/*
 * Chart pane that hosts one primary study item and gives it a value axis, a title label and two
 * header buttons that appear on hover or selection. setStudy is reached through loadFromModel. It
 * registers the study in the pane's study list and figure map and rebuilds the axis to match the
 * study's plot. The label, button layout and scaling then read from that study. Most methods
 * return early while no study is set. Data reloads and data changes go to every element between
 * startUpdate and finishUpdate, followed by a bounds update.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Plot;
import data.DataSeriesEvent;
import chart.drawings.ChartAnnotation;
import figure.ChartElement;
import figure.ChartLabel;
import settings.ui.ChartStrategy;
import settings.ui.InsetSettings;
import settings.ui.StudyGraphItem;
import settings.ui.StudyWrapper;
import model.ChartPaneModel;
import model.ModelEditor;
import chart.study.StudyContainer;
import app.license.AppSettings;
import tools.PrimaryButton;
import tools.SecondaryButton;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javafx.scene.input.MouseEvent;

/**
 * This class is a container for a Study.
 *
 */
public class StudyGraph extends Graph {
    /**
     * Both buttons start hidden. setButtonsVisible always shows or hides them together.
     */
    private PrimaryButton primaryButton;
    private SecondaryButton secondaryButton;

    private StudyGraphItem study;

    /**
     * This is a no-op listener. setStudy removes it from the previous study and adds it to the new
     * one, so at most one study holds it at a time.
     */
    private PropertyChangeListener propertyListener = e -> {};

    public StudyGraph(StudyContainer model, ChartContext cc) {
        super(model, cc, cc.getDrawableArea());
        valueAxis = new VerticalAxis(this);
        label = new ChartLabel(this, "", -1, AppSettings.getStudyLabelStyle().withColor(cc.getTheme().CHART_LABEL_TEXT));
        label.setPosition(point(5, 8));

        primaryButton = new PrimaryButton(this);
        primaryButton.setVisible(false);
        secondaryButton = new SecondaryButton(this);
        secondaryButton.setVisible(false);
        // The header buttons are added as ordinary chart elements so they paint and receive events
        // with the rest of the pane.
        addElements(new ChartElement[]{primaryButton, secondaryButton});
    }

    @Override
    public List getHeaderElements() {
        return CommonUtil.toList(new ChartElement[]{leadingElement, trailingElement, primaryButton, secondaryButton});
    }

    private void setButtonsVisible(boolean flag) {
        // invalidate and repaint run only when at least one button differs from the requested
        // state, so repeated hover events in the same state cost nothing.
        if (flag && (!primaryButton.isVisible() || !secondaryButton.isVisible())) {
            primaryButton.setVisible(true);
            secondaryButton.setVisible(true);
            invalidate();
            repaint();
        }
        else if (!flag && (primaryButton.isVisible() || secondaryButton.isVisible())) {
            primaryButton.setVisible(false);
            secondaryButton.setVisible(false);
            invalidate();
            repaint();
        }
    }

    @Override
    public void handleHover(MouseEvent e, Point2D pt) {
        if (study == null) return;

        if (!study.getSettings().isShowTitle()) return;

        // Hover area covers the label and the buttons next to it
        Rectangle2D r = label.getBounds();
        // Worked example: a label 100 px wide plus 44 for the two buttons gives a 144 px hover
        // zone. A visible leading element 16 px wide adds 16 + 6, giving 166.
        double w = r.getWidth() + 44;
        if (leadingElement.isVisible()) {
            w += leadingElement.getWidth() + 6;
        }
        // While the study is selected the buttons stay visible even when the pointer is outside
        // the zone.
        setButtonsVisible(rect(r.getX(), r.getY(), w, r.getHeight()).contains(pt) || study.isSelected());
    }

    @Override
    public void handleClick(MouseEvent e) {
        if (study == null) return;
        // A click hides the buttons unless the study is selected. The study's change listener also
        // calls this with a null event, which is fine because the event is not read.
        setButtonsVisible(study.isSelected());
    }

    @Override
    public void reloadLabel() {
        super.reloadLabel();
        // The label is rebuilt rather than updated, so the current study label style and theme
        // text colour take effect.
        label = new ChartLabel(this, "", -1, AppSettings.getStudyLabelStyle().withColor(context.getTheme().CHART_LABEL_TEXT));
        label.setPosition(point(5, 8));
        updateLabel();
    }

    @Override
    public void applyValues(Map map, int type) {
        if (study == null) return;

        // The study receives the plot change before the base class applies the values.
        study.onPlotChanged(map, type);
        super.applyValues(map, type);
    }

    public boolean isStudyGraph() {
        // This is true for any item that is not a StudyWrapper, including when no study is set.
        return !(study instanceof StudyWrapper);
    }

    public void openStudySettings() {
        // Strategies open the strategy editor. Every other item reuses the controller's shared
        // model editor, which is reset and then loaded with this pane's model.
        if (study instanceof ChartStrategy)
            context.getChartController().editStrategy(((ChartStrategy)study));
        else {
            ModelEditor me = context.getChartController().getModelEditor();
            me.reset();
            me.setModel((ChartPaneModel)getPaneModel());
            me.show();
        }
    }

    @Override
    public void loadFromModel() {
        super.loadFromModel();
        // The primary study is looked up in figuresById under the model's id. If that entry is
        // missing or is not a StudyGraphItem, only a warning is logged and the current study is
        // kept.
        ChartAnnotation ann = (ChartAnnotation)figuresById.get(model.getId());
        if (ann != null && ann instanceof StudyGraphItem) {
            setStudy((StudyGraphItem)ann);
            addElements(new ChartElement[]{primaryButton, secondaryButton});
        }
        else
            CommonUtil.log.warning("StudyGraph::loadFromModel() primary study not found!");
    }

    @Override
    public String getTitle() {
        return study == null ? getString("LBL_NEW_GRAPH") : study.getTitle();
    }

    @Override
    public void refreshData() {
        startUpdate();
        // Elements are reloaded inside one update batch, and bounds are recomputed once
        // afterwards.
        for(ChartElement e : (List<ChartElement>)getElements()) e.reload();
        finishUpdate();
        updateBounds();
    }

    @Override
    public void applyDataChange(DataSeriesEvent evt) {
        startUpdate();
        for(ChartElement e : (List<ChartElement>)getElements()) e.onDataChanged(evt);
        finishUpdate();
        updateBounds();
    }

    private void updateInsets() {
        StudyGraphItem study = this.study;
        if (study == null) return;
        Plot plot = study.getPlot();
        // Stored inset settings are keyed by the study's inset key. When there are none, the
        // plot's pixel insets are used.
        InsetSettings insets = (InsetSettings)study.getSettings().getInsets().get(study.getInsetKey());
        valueAxis.setTopInset(insets == null ? plot.getTopInsetPixels() : insets.getTop());
        valueAxis.setBottomInset(insets == null ? plot.getBottomInsetPixels() : insets.getBottom());
    }

    @Override
    public void updateScale() {
        StudyGraphItem study = this.study;
        if (study == null) return;

        VerticalAxis vAxis = valueAxis;
        // The axis insets are reset to the plot's pixel values and then written back into any
        // stored inset settings, which replaces their saved top and bottom before the study
        // recomputes.
        InsetSettings insets = (InsetSettings)study.getSettings().getInsets().get(study.getInsetKey());
        vAxis.setTopInset(study.getPlot().getTopInsetPixels());
        vAxis.setBottomInset(study.getPlot().getBottomInsetPixels());
        if (insets != null) {
            insets.setTop((int)vAxis.getTopInset());
            insets.setBottom((int)vAxis.getBottomInset());
        }

        study.recompute();
        updateBounds();
        repaint();
    }

    @Override
    public boolean autoScale() {
        StudyGraphItem study = this.study;
        // autoScale does nothing unless scaleDirty is set. The flag is cleared before computing,
        // so a range that can't be found still counts as handled until the scale is marked dirty
        // again.
        if (study == null || !scaleDirty) return false;
        scaleDirty = false;

        VerticalAxis vAxis = this.valueAxis;
        Plot plot = study.getPlot();
        vAxis.setHeight(bounds.getHeight());
        vAxis.setMinTick(plot.getMinTick());

        TimeAxis hAxis = getTimeAxis();
        Rectangle2D b = getPlotBounds();
        // The visible plot area is converted to a time window, from its left edge to its right
        // edge, through the time axis.
        long startTime = hAxis.toTime(b.getX());
        long endTime = hAxis.toTime(b.getMaxX());
        Double lowValue = study.getMinValue(startTime, endTime);
        // With a fixed bottom value, the minimum is lowered to the smallest minimum of the
        // visible, scale-included items that report both a minimum and a maximum. For example, a
        // primary minimum of 20 and another item's minimum of 5 give 5.
        if (plot.getFixedBottomValue() != null) {
            for(StudyGraphItem item : (List<StudyGraphItem>)studies.getItems()) {
                if (item.isIncludedInScale() && item.isVisible()) {
                    Double low = item.getMinValue(startTime, endTime);
                    Double high = item.getMaxValue(startTime, endTime);
                    if (low != null && high != null) {
                        // A null primary minimum stays null, so the range is left unchanged.
                        if (lowValue != null && low < lowValue) lowValue = low;
                    }
                }
            }
        }
        Double highValue = study.getMaxValue(startTime, endTime);
        // With a fixed top value, the maximum is raised the same way. A primary maximum of 80 and
        // another item's maximum of 95 give 95, and a null primary maximum stays null.
        if (plot.getFixedTopValue() != null) {
            for(StudyGraphItem item : (List<StudyGraphItem>)studies.getItems()) {
                if (item.isIncludedInScale() && item.isVisible()) {
                    Double low = item.getMinValue(startTime, endTime);
                    Double high = item.getMaxValue(startTime, endTime);
                    if (low != null && high != null) {
                        if (highValue != null && high > highValue) highValue = high;
                    }
                }
            }
        }
        // setRange is applied only when both bounds were found. Otherwise autoScale reports no
        // change.
        if (lowValue != null && highValue != null) return setRange(lowValue, highValue);
        return false;
    }

    @Override
    protected void updateLabel() {
        StudyGraphItem study = this.study;
        if (study == null) return;

        // When the title is hidden the text starts empty, so it can end up holding only the source
        // suffix.
        String text = study.getSettings().isShowTitle() ? study.getLabel() : "";
        if (study.showsSource() && PlatformSettings.getTemplateTitle() != Enums.TemplateTitle.LABELS_ONLY) {
            text +=" ("+study.getSource().getName()+")";
        }

        label.setText(text);
        label.recalculate();
        // Buttons are laid out after the label is recalculated because their x position comes from
        // the label's bounds.
        layoutButtons();
    }

    @Override
    protected void paintBody(FXGraphics2D g) {
        // The body is not painted when there is no study or its title is hidden.
        if (study == null || !study.getSettings().isShowTitle()) return;
        super.paintBody(g);
    }

    // Refresh the UI when a UI setting changes
    @Override
    public void onSettingChanged(StudyGraphItem item, ValueDescriptor vd, Object oldVal, Object newVal) {
        super.onSettingChanged(item, vd, oldVal, newVal);
        if (item.getSettings().hasUIChange())
            updateUI();
    }

    @Override
    public void layoutButtons() {
        super.layoutButtons();
        // Worked example: a label ending at x = 120 puts the primary button at 126 and the
        // secondary at 148. A visible leading element replaces the label's right edge with its own
        // right edge plus 6.
        double w = label.getBounds().getMaxX() + 6;
        if (study == null) return;

        if (leadingElement.isVisible()) {
            Rectangle2D b = leadingElement.getBounds();
            w = b.getMaxX()+6;
        }
        primaryButton.setLocation(w, label.getBounds().getY() - 1);
        secondaryButton.setLocation(w + 22, label.getBounds().getY() - 1);
        invalidate();
    }

    public void setStudy(StudyGraphItem study) {
        if (this.study != null) {
            this.study.getPropertySupport().removePropertyChangeListener(propertyListener);
        }
        this.study = study;

        if (study == null) {
            updateUI();
            invalidate();
            return;
        }
        // The change listener only re-evaluates button visibility from the study's selection
        // state.
        study.setChangeListener(() -> handleClick(null));

        // The study is inserted at index 0 so the primary comes first. Both contains checks stop a
        // repeated setStudy from adding it twice.
        if (!studies.contains(study))
            studies.add(0, study);
        if (study.getId() != null && !figuresById.containsKey(study.getId()))
            figuresById.put(study.getId(), study);
        study.getPropertySupport().addPropertyChangeListener(propertyListener);
        updateAxis();
        updateUI();
        invalidate();
    }

    void updateAxis() {
        Plot plot = study.getPlot();
        // A plot with an instrument gets an InstrumentPriceScale, which is recreated only when the
        // axis is another type or holds a different instrument object. Any other plot gets a plain
        // VerticalAxis with the plot's format and minimum tick.
        if (plot.getInstrument() != null) {
            MWInstrument instrument = ((Ticker)plot.getInstrument()).getInstrument();
            if (!(valueAxis instanceof InstrumentPriceScale))
                valueAxis = new InstrumentPriceScale(this, context, instrument);
            else if (((InstrumentPriceScale)valueAxis).getInstrument() != instrument) {
                valueAxis = new InstrumentPriceScale(this, context, instrument);
            }
        }
        else {
            if (valueAxis instanceof InstrumentPriceScale)
                valueAxis = new VerticalAxis(this);
            valueAxis.setFormatMK(plot.isFormatMK());
            valueAxis.setMinTick(plot.getMinTick());
        }
        valueAxis.setScaleType(study.getSettings().getScaleType());
        // Insets are applied last, after any axis replacement, so a newly created axis receives
        // them as well.
        updateInsets();
    }

    @Override
    public StudyGraphItem getStudy() {
        return study;
    }

    @Override
    public void onSelectionChanged(StudyContainer container, List ids) {
        super.onSelectionChanged(container, ids);
        if (study == null) return;
        // When the selected ids include this study's settings id, the axis and UI are rebuilt and
        // the controller updates. A duplicated id repeats that work.
        for(Long id : (List<Long>)ids) {
            if (CommonUtil.isEqual((Object)study.getSettings().getId(), (Object)id)) {
                updateAxis();
                updateUI();
                context.getChartController().update(true, true);
            }
        }
    }
}
