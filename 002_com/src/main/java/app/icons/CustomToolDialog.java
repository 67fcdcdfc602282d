/*
 * A dialog that creates or edits a custom tool: its name, base tool, icon colors and model
 * settings. The selector and loadTool rebuild the form grid, and loadTool also replaces the
 * working model with one built from the chosen base tool. The customize button edits that working
 * model, creating a copy of the tool's own model when none exists. OK writes the trimmed name, the
 * chosen colors and, when present, the working model back into the tool passed in, which
 * getCustomTool returns.
 */
package app.icons;

import app.ui3.ColorMenuButton;
import app.ui3.ValidatedDialog;
import app.wave.WaveDegreeUpdater;
import app.wave.WaveModel;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.ui.console.Console;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;

public class CustomToolDialog extends ValidatedDialog {
    private ComponentTool2 customTool;
    private TextField nameField;
    private BaseToolSelector baseToolSelector;
    private List<ColorMenuButton> iconColors;
    private Button customizeButton;
    private ComponentModel toolSettings = null;

    public CustomToolDialog(ComponentTool2 tool, boolean create) {
        super(false);
        setTitle(translate(create ? "TITLE_ADD_CUSTOM_TOOL" : "TITLE_EDIT_CUSTOM_TOOL"));
        setIcon(create ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
        setTopMessage("MSG_CUSTOM_TOOL_DIALOG", 500);
        setBottomButtons(createOkButton(), createDefaultCancelButton());
        this.customTool = tool;

        nameField = createTextField(tool.getName(), 250, true);
        baseToolSelector = new BaseToolSelector(tool.getTool().getStudy());
        customizeButton = createButton("BTN_CUSTOMIZE", e -> {
            // The copy is made lazily, so settings edited earlier in the same dialog are reused
            // instead of being rebuilt.
            if(toolSettings == null) toolSettings = tool.getModel().createCopy();
            // Falls back to the console when the owner window is not a WindowFrame, so a chart is
            // always available to the editor.
            var frame = getOwnerWindow() instanceof app.ui3.WindowFrame w ? w : null;
            if(frame == null) frame = Console.getInstance();
            // Wave models get their own degree editor, and every other model uses the generic
            // properties dialog.
            if (toolSettings instanceof WaveModel)
                new WaveDegreeUpdater(((WaveModel) toolSettings), frame.getChart()).showAndWait();
            else new ComponentPropertiesDialog(toolSettings, frame.getChart()).showAndWait();
        });

        okButton.setOnAction(e -> {
            tool.setName(Util.trim(nameField.getText()));
            var n = new ArrayList<Color>();
            for (ColorMenuButton b : iconColors) n.add(UIUtil.toAwtColor(b.getColor2()));
            tool.setColors(n);
            // When toolSettings is null, the tool keeps its existing model.
            if (toolSettings != null) tool.setModel(toolSettings);
            closeDialog(false);
        });

        // Choosing another base tool rebuilds the form and resets the name and working model to
        // that base tool's defaults.
        baseToolSelector.selectedTool.addListener((o, v, v1) -> loadTool((ComponentDescriptor) v1));
        baseToolSelector.setDisable(!create);// the base tool can only be chosen when the tool is created
        // loadTool overwrites the name field and toolSettings, so the next two lines restore the
        // tool's own name and clear the working model.
        loadTool(tool.getTool().getStudy());
        nameField.setText(tool.getName());
        toolSettings = null;
        setInitialFocus(nameField);
    }

    public ComponentTool2 getCustomTool() {
        return customTool;
    }

    /**
     * Looks the descriptor up again by key in the registry, so the registered entry supplies the
     * default name and model.
     */
    void loadTool(ComponentDescriptor descriptor) {
        var desc = ComponentRegistry.getComponent(descriptor.getKey());
        nameField.setText(desc.getStudy().getName());
        toolSettings = ComponentRegistry.buildModel(desc, null);
        iconColors = new ArrayList<>();
        for (var c : customTool.getColors())
            iconColors.add(createColorButton(c));
        var gridPane = getGridPane();
        int r = 0;
        gridPane.addRow(r++, createLabel("LBL_NAME"), nameField);
        gridPane.addRow(r++, createLabel("LBL_BASE_TOOL"), baseToolSelector);
        // Labels are numbered from 1, so the third color button is labelled with index 3 and read
        // from list position 2.
        for (int i = 1; i <= iconColors.size(); i++)
            gridPane.addRow(r++, createLabel(formatMessage("LBL_ICON_COLOR", i)), iconColors.get(i - 1));
        gridPane.addRow(r++, createLabelNode(""), customizeButton);
        setCenterNode(gridPane);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (baseToolSelector != null) baseToolSelector.destroy();
        baseToolSelector = null;
    }
}
