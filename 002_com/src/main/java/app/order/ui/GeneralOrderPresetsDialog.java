/*
 * Lets the user edit the default order preset for each instrument type, with one tab per type
 * returned by ServiceManager.getInstrumentTypes(). The constructor gives each tab an
 * OrderPresetEditor holding the preset from getOrCreatePreset, which returns the stored default or
 * creates, stores and returns a new one with starting values. Pressing the update button walks
 * every tab, asks its editor for the saved preset and stores it, then closes the dialog.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.ServiceManager;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

import com.melsanex.platform.databean.OrderPresetStore;

@SuppressWarnings("rawtypes")
public class GeneralOrderPresetsDialog extends ValidatedDialog {
  public GeneralOrderPresetsDialog() {

    setTitle(localize("TITLE_GENERAL_ORDER_PRESETS"));
    setTopMessage("MSG_GENERAL_ORDER_PRESETS", 700);

    TabPane tabPane = new TabPane();
    tabPane.setPrefWidth(700);
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    for (var type : ServiceManager.getInstrumentTypes()) {
      var preset = getOrCreatePreset(type);
      // The editor gets no instrument, matching the preset itself, which getOrCreatePreset looks
      // up and builds with a null instrument.
      OrderPresetEditor editor = new OrderPresetEditor(preset, null);
      Tab tab = new Tab(type.toString());
      tab.setContent(editor);
      tabPane.getTabs().add(tab);
    }

    this.setCenterNode(tabPane);

    // Buttons
    okButton = createLabeledButtonHandled("BTN_UPDATE", ev -> {
      for (Tab tab : tabPane.getTabs()) {
        // The cast holds because the constructor sets every tab's content to an OrderPresetEditor.
        OrderPresetEditor editor = (OrderPresetEditor)tab.getContent();
        OrderPreset preset = editor.savePreset();
        OrderPresetStore.store(preset);
      }
      forceClose(false);
    });
    setBottomButtons(okButton, createDefaultCancelButton());
  }

  private OrderPreset getOrCreatePreset(Enums.InstrumentType type) {
    var preset = OrderPresetStore.findDefault(type, null);
    if (preset != null) return preset;
    preset = new OrderPreset(null, type);
    // Crypto currency starts at a quantity of 0.0001 with steps of 0.00000001; every other type
    // starts at 1 with steps of 1.
    preset.setQuantity(type == Enums.InstrumentType.CRYPTO_CURRENCY ? 0.0001f : 1f);
    preset.setQuantityInc(type == Enums.InstrumentType.CRYPTO_CURRENCY ? 0.00000001f : 1f);
    preset.setLimitOffset(50);
    preset.setStopOffset(10);
    preset.setTrailOffset(10);
    preset.setTif(TIF.DAY);
    preset.setOrderType(Enums.OrderType.LMT);
    // Only futures, cash and crypto currency presets start with triggerOTH switched on.
    if (Util.in(type, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.CRYPTO_CURRENCY)) {
      preset.setTriggerOTH(true);
    }
    // The new default is stored at once, so it is kept even if the user then cancels the dialog.
    OrderPresetStore.store(preset);
    return preset;
  }
}
