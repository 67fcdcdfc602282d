/*
 * Describes the speed lines drawing tool, registered in the OTHER category but marked not visible.
 * It defines the settings that SpeedLinesFigure reads under "srcLine", "line" and "fill". It
 * supplies SpeedLinesHandler to draw a new figure and SpeedLinesFigure to render a stored one.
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

public class SpeedLinesComponent extends ToolDescriptor {
    public SpeedLinesComponent() {
        super(new ComponentDescriptor("speedLine", "speedLine", "CMP_SPEED_LINES", PathIcon.Sparkle, ComponentCategory.OTHER).withVisible(false));
    }

    @Override
    public void initDefaults(Defaults defaults) {
        // Clears the settings first, so a second call rebuilds the list instead of appending to
        // it.
        settings.clear();
        SettingsDescriptor sd = settings;
        // srcLine styles the ray through both handles and starts dashed with dash3; "line" styles
        // the two derived rays.
        sd.addTab("TAB_SETTINGS").add("", new SettingDescriptor[]{new LineSetting("srcLine", "LBL_SOURCE_LINE", new LineInfo(dash3)), new LineSetting("line", "LBL_LINE", new LineInfo()),
                new ColorDescriptor("fill", "LBL_FILL", new ColorInfo(defaults.getFillColor(), false), true)});
        // srcLine is left out of the quick settings, so it can only be edited on the settings tab.
        sd.addQuickSettings(new String[]{"line", "fill"});
    }

    @Override
    public ComponentTool createTool(CompositeGraph panel) {
        return new SpeedLinesHandler(panel, this);
    }

    @Override
    public boolean isMultiLine() { return true; }

    @Override
    public MultiPointDrawing createRenderer(ComponentModel figure, ChartGraph panel) {
        return new SpeedLinesFigure(figure, panel);
    }
}
