/*
 * A settings page for Elliott wave degree styling: font, line and spacing for each wave degree. It
 * works on a cloned map of DegreeDescriptors; picking a degree in the combo calls loadDegree,
 * which points current at that descriptor and fills the editors from it. saveCurrent copies the
 * editor values back into current. It runs from save and from the onSave hook, which then stores a
 * new copy of the map in EWSettings and fires an ELLIOTT_WAVE change. The updating flag turns save
 * into a no-op while loadDegree fills the editors.
 */
package app.settings;

import app.analysis.LineStyle;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.DegreeDescriptor;
import com.melsanex.platform.databean.EWSettings;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.HBox;

import ui.panels.BasePage;
import ui.panels.PageContext;

import app.ui3.FontSelector2;

import app.ui2.LineSettingRow;

public class ElliottDegreesPage extends BasePage {

    private ComboBox degreeCombo;
    private FontSelector2 fontEditor;
    private LineSettingRow lineEditor;
    private CheckBox sameAsFontColor;
    private Spinner spacingSpinner;
    private Button resetButton, resetAllButton;

    /**
     * Working clones keyed by degree, in the order copyDescriptors put them.
     */
    private Map<Enums.WaveDegree, DegreeDescriptor> descriptors;
    /**
     * Null until a degree is chosen; reset and saveCurrent do nothing while it is null.
     */
    private DegreeDescriptor current;
    // suppresses save() while the editors are loaded from a descriptor
    private boolean updating = false;

    public ElliottDegreesPage(PageContext pc) {
        super(pc, "TITLE_EW_DEGREES", "MSG_EW_DEGREE_PREFERENCES");
    }

    @Override
    protected void buildContent() {
        EWSettings settings = AppConfig.getElliottWaveSettings();
        descriptors = copyDescriptors(settings.getDegrees());

        degreeCombo = createCombo(Enums.WaveDegree.values(), getString("LBL_CHOOSE_DEGREE"));
        // Until a degree is chosen the editors start from the first descriptor; the map must not
        // be empty here, since next() on an empty iterator throws.
        DegreeDescriptor descriptor = descriptors.values().iterator().next();
        Color textColor = descriptor.getFontColor();
        // A null font colour means the theme's text colour.
        if (textColor == null) textColor = ChartTheme.getTheme().TEXT_FOREGROUND;
        fontEditor = createFontSelector(descriptor.getFont(), textColor);
        fontEditor.setShowTextColorSwatch(true);
        // The line editor starts with a placeholder style until loadDegree sets the real one.
        lineEditor = new LineSettingRow(new LineStyle("", null, 1, null), ChartTheme.getTheme().LINE, false, true, false);
        sameAsFontColor = createCheckBox("LBL_SAME_AS_FONT_COLOR", false);
        // Spacing runs from -20 to 20 in steps of 1.
        spacingSpinner = createSpinner(descriptor.getSpacing(),-20, 20, 1);
        resetButton = createTextButton("BTN_RESET", e -> {
            if (current == null) return;
            // After the reset the descriptor is reloaded, so the editors show its reset values.
            current.reset();
            loadDegree(current.getDegree());
            updateState();
        });
        resetAllButton = createTextButton("BTN_RESET_ALL", e -> {
            // Resets every degree but reloads only the one being shown.
            for (DegreeDescriptor dd : descriptors.values()) dd.reset();
            if (current != null) loadDegree(current.getDegree());
            updateState();
        });

        degreeCombo.valueProperty().addListener((o, v, nv) -> {
            // Values that are not a WaveDegree, such as the prompt, load nothing.
            if (nv instanceof Enums.WaveDegree wd) {
                loadDegree(wd);
            }
        });
        addLabeled(createLabel("LBL_DEGREE"), degreeCombo);
        fontEditor.setAlignment(Pos.CENTER_LEFT);
        addLabeled(createLabel("LBL_FONT"), fontEditor);
        addLabeled(createLabel("LBL_LINE"), createHBox(lineEditor, sameAsFontColor));
        addLabeled(createLabel("LBL_SPACING"), spacingSpinner);

        HBox resetPanel = createHBox(resetButton, resetAllButton);
        resetPanel.setAlignment(Pos.CENTER);
        addSpanned(resetPanel, 4);

        onUpdate(() -> {
            // With no degree chosen, every editor and the reset button are disabled.
            boolean noSelection = !(degreeCombo.getValue() instanceof Enums.WaveDegree);
            resetButton.setDisable(noSelection);
            fontEditor.setDisable(noSelection);
            lineEditor.setDisable(noSelection);
            // The line editor is also force-disabled while the line follows the font colour.
            lineEditor.setForceDisabled(noSelection || sameAsFontColor.isSelected());
            sameAsFontColor.setDisable(noSelection);
            spacingSpinner.setDisable(noSelection);
        });

        // Compares the stored degrees with the working clones.
        setModifiedCheck(() -> !Util.compare(settings.getDegrees(), descriptors));
        onSave(() -> {
            // saveCurrent runs first so the shown degree's editor values are in the map before it
            // is copied.
            saveCurrent();
            // A new copy is stored so later edits on this page do not change the saved settings.
            settings.setDegrees(copyDescriptors(descriptors));
            AppConfig.fireConfigChanged(Enums.ConfigOption.ELLIOTT_WAVE);
        });
    }

    /**
     * Each clone is keyed by its own getDegree() rather than by the source map's key.
     */
    private Map copyDescriptors(Map<Enums.WaveDegree, DegreeDescriptor> src) {
        var map = new LinkedHashMap();
        for (DegreeDescriptor dd : src.values()) map.put(dd.getDegree(), dd.clone());
        return map;
    }

    private void loadDegree(Enums.WaveDegree wd) {
        // The flag is raised while the editors are filled, so save triggered by those changes
        // returns early.
        updating = true;
        this.current = descriptors.get(wd);
        fontEditor.setFont(current.getFont());
        Color textColor = current.getFontColor();
        if (textColor == null) textColor = ChartTheme.getTheme().TEXT_FOREGROUND;
        fontEditor.setTextColor(textColor);
        Color lineColor = current.getLineColor();
        if (lineColor == null) lineColor = ChartTheme.getTheme().LINE;
        lineEditor.setItem(new LineStyle("", lineColor, current.getLineWidth(), current.getLineDash(), true));
        sameAsFontColor.setSelected(current.isLineUseFontColor());
        updating = false;
        spacingSpinner.getValueFactory().setValue(current.getSpacing());
    }

    private void saveCurrent() {
        if (current == null) return;
        Font font = fontEditor.getFont();
        current.setFont(font);
        // A colour equal to the theme default is stored as null, so that degree keeps following
        // the theme's text colour.
        current.setFontColor(Util.compare(fontEditor.getTextColorAwt(), ChartTheme.getTheme().TEXT_FOREGROUND) ? null : fontEditor.getTextColorAwt());
        current.setLineWidth(lineEditor.getItem().getWidth());
        current.setLineDash(lineEditor.getItem().getDash());
        // The line colour follows the same rule, compared with the theme's line colour.
        current.setLineColor(Util.compare(lineEditor.getItem().getColor(), ChartTheme.getTheme().LINE) ? null : lineEditor.getItem().getColor());
        current.setLineUseFontColor(sameAsFontColor.isSelected());
        current.setSpacing(Util.toInt(spacingSpinner.getValue()));
    }

    @Override
    public void save() {
        // Skipped while loadDegree is filling the editors, so half-loaded values are not written
        // into current.
        if (updating) return;
        saveCurrent();
        super.save();
    }
}
