/*
 * Describes a setting whose value is a data-source string. Its control is a read-only text field
 * with a Select button that opens SourceDialog. Every change to the field is written straight into
 * the settings under this id.
 */
package melletra;

import com.melsanex.common.Util;
import com.melsanex.common.Messages;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;

public class SourceSetting extends SettingDescriptor {
  public SourceSetting(String id, String name) {
    super(id, name, null);
  }

  public String getDefaultString() {
    return (String)super.getDefaultValue();
  }

  @Override
  public Node createControl(SettingsBase settings, boolean y) {
    TextField text = new TextField(Util.toString(settings.getString(getId())));
    text.setPrefWidth(450);
    text.setMaxWidth(450);
    // This fires for dialog results too, so a selection is stored as soon as it lands in the
    // field.
    text.textProperty().addListener((ChangeListener<String>) (ov, old, value) -> settings.setValue(getId(), value));
    text.setEditable(false);
    Button button = new Button(Messages.get("BTN_SELECT"));
    button.setOnAction(e -> {
      SourceDialog dialog = new SourceDialog(text.getText());
      dialog.showAndWait();
      // A cancelled dialog or an empty result leaves the current value as it is.
      if (dialog.isCancelled()) return;
      String s = dialog.getSource();
      if (!Util.isEmpty(s)) text.setText(s);
    });
    return new HBox(5, text, button);
  }

  @Override
  public Object fromJson(Object obj) {
    // Null JSON yields the default string; anything else is stored via toString.
    if (obj == null) return getDefaultString();
    return obj.toString();
  }

  @Override
  public Object getDefaultValue() { return getDefaultString(); }
}
