/*
 * Lets the user pick one TradingHours from a combo box whose first item is a translated "select"
 * placeholder string, next to a plus button that opens the trading hours preferences. The choice
 * is held in hoursProperty and kept in step with the combo in both directions. The component
 * registers with AppConfig and refills the combo whenever the trading hours configuration changes;
 * destroy removes that listener.
 */
package app.dialogs;

import app.settings.PreferencesDialog;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ConfigListener;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.TradingHours;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/** A component for selecting trading hours */
public class TradingHoursSelector extends HBox implements Refreshable, ConfigListener {
  /**
   * Null means no trading hours are chosen, which the combo shows as the placeholder.
   */
  private ObjectProperty<TradingHours> hoursProperty = new SimpleObjectProperty<>();
  private ComboBox hoursCombo;

  public TradingHoursSelector() { this(null); }

  public TradingHoursSelector(TradingHours th) {
    setSpacing(3);

    hoursCombo = createComboBox();  hoursCombo.setMaxWidth(250);
    Button addBtn = createIconButton(Icon.PLUS, (e)-> PreferencesDialog.showTradingHours());
    getChildren().setAll(hoursCombo, addBtn);

    refreshItems();

    // The combo and button follow the component's own disabled state.
    disabledProperty().addListener((ChangeListener<Boolean>)(e,o,n)-> { hoursCombo.setDisable(n);  addBtn.setDisable(n);  });

    hoursProperty.addListener((o,ov,nv)-> {
      hoursCombo.setValue(nv == null ? translate("LBL_SELECT_TRADING_HOURS") : nv);
    });

    setHours(th);

    hoursCombo.valueProperty().addListener( (ChangeListener)(e,o,n)-> {
      // Picking the placeholder or any other non-TradingHours item sets the property to null.
      setHours(n instanceof TradingHours ? (TradingHours)n : null);
    });

    AppConfig.addListener(this);
  }

  @Override
  public void updated(Enums.ConfigOption opt) {
    if (opt == Enums.ConfigOption.TRADING_HOURS) refreshItems();
  }

  @Override
  public void destroy() {
    AppConfig.removeListener(this);
    // Unbinds the property from any source a caller may have bound it to through hoursProperty().
    hoursProperty.unbind();
  }

  public TradingHours getHours() { return hoursProperty.get(); }
  public void setHours(TradingHours t) { hoursProperty.set(t); }

  public ObjectProperty hoursProperty() { return hoursProperty; }

  private void refreshItems() {
    // The current choice is captured before the items are replaced.
    TradingHours selection = getHours();
    List list = Util.list(translate("LBL_SELECT_TRADING_HOURS"));
    list.addAll(TradingHours.getAll());
    hoursCombo.getItems().setAll(list);
    // Now select the specific trading hours (may have been updated)
    if (selection != null) {
      // Matches by name with Util.compare, so the fresh object from TradingHours.getAll replaces
      // the old one; if no name matches, the old object is set as the value.
      for(TradingHours th : TradingHours.getAll()) {
        if (Util.compare(th.getName(), selection.getName())) {
          selection = th;
          break;
        }
      }
    }
    hoursCombo.setValue(selection == null ? translate("LBL_SELECT_TRADING_HOURS") : selection);
  }
}
