/*
 * Extends the base figure settings mapping with an "alert" entry, whose reader parses the stored
 * JSON object into an Alert and starts it listening.
 */
package figures;

import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.Settings;

class AlertDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new FigureModel().getDefinition());
    map("alert", "alert", null, ((obj, key) -> {
      Alert alert = Alert.fromJson(obj.obj(key));
      alert.listen();
      return alert;
    }));
  }

}
