/*
 * Describes the sine wave drawing tool in the TIME_ANALYSIS category. It builds the settings the
 * figure reads. It hands out a SineWaveFigure to render a stored component and a SineWaveHandler
 * to create a new one from mouse input. The keys "line" and "fill" defined here are the ones
 * SineWaveFigure.refreshState casts and stores.
 */
package com.melsanex.platform.ui.draw.figure.component.general;

import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import app.chart.bars.MultiPointDrawing;
import settings.LineSetting;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

public class SineWaveComponent extends ToolDescriptor {
    public SineWaveComponent() {
        super(new ComponentDescriptor("sineWave", "sineWave", "CMP_SINE_WAVE", PathIcon.ICON_BEZIER_ARC, ComponentCategory.TIME_ANALYSIS));
    }

    @Override
    public void initDefaults(Defaults defaults) {
        // Clears the settings first, so a repeated call rebuilds them rather than adding a second
        // copy of the tab.
        settings.clear();
        SettingsDescriptor sd = settings;
        // The fill starts from the defaults' fill color and is built with false;
        // SineWaveFigure.draw fills only while isEnabled returns true.
        sd.addTab("TAB_GENERAL").add("", new SettingDescriptor[]{new LineSetting("line", "Line", new LineInfo()),
            new ColorDescriptor("fill", "LBL_FILL_COLOR", new ColorInfo(defaults.getFillColor(), false), true)});
        sd.addQuickSettings(new String[]{"line", "fill"});
    }

    @Override
    public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph panel) {
        return new SineWaveFigure(figure, panel);
    }

    @Override
    public ComponentTool createTool(CompositeGraph panel) {
        return new SineWaveHandler(panel, this);
    }

    @Override
    public boolean isMultiLine() {
        return true;
    }
}
