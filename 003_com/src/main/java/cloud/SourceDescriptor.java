/*
 * Defines a string setting whose control is a read-only text field plus a Select button. The
 * button opens SourceChooserDialog on the current text. A confirmed, non-empty choice replaces the
 * text, and a listener writes the new text to the settings under the descriptor's id.
 */
package cloud;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class SourceDescriptor extends SettingDescriptor {

    public SourceDescriptor(String id, String label) {
        super(id, label, null);
    }

    public String getDefaultString() {
        return (String) super.getDefaultValue();
    }

    @Override
    public Node createControl(SettingsBase s, boolean compact) {
        // A missing stored value shows as empty text rather than failing.
        var text = new TextField(CommonUtil.nullToEmpty(s.getString(getId())));
        text.setPrefWidth(450);
        text.setMaxWidth(450);
        text.textProperty().addListener((v, o, n) -> s.setValue(getId(), n));
        text.setEditable(false);
        var btnSelect = new Button(TimeFormat.message("BTN_SELECT"));
        btnSelect.setOnAction(e -> {
            var dlg = new SourceChooserDialog(text.getText());
            dlg.showAndWait();
            // If the dialog is cancelled or returns empty, the field and the stored setting keep
            // their old value.
            if (!dlg.isCancelled()) {
                var s2 = dlg.getSource();
                if (!CommonUtil.isEmpty(s2))
                    text.setText(s2);
            }
        });
        return new HBox(5, text, btnSelect);
    }

    @Override
    public Object getDefaultValue() {
        return getDefaultString();
    }

    @Override
    public Object fromJson(Object jsonVal) {
        // A missing JSON value falls back to the default. Any other value is stored as its string
        // form.
        if (jsonVal == null) return getDefaultString();
        return jsonVal.toString();
    }
}
