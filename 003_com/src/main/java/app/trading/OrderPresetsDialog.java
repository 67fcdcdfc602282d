/*
 * Edits one general order preset per instrument type, each in its own tab holding an
 * OrderPresetEditor. Presets come from ComponentRegistry. A type without a preset gets a default
 * one that is built and saved as the dialog opens. The update button saves the preset built by
 * every tab's editor.
 */
package app.trading;

import app.registry.ComponentRegistry;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import app.order.ui.OrderPresetEditor;

public class OrderPresetsDialog extends FormDialog {
    public OrderPresetsDialog() {
        setTitle(translate("TITLE_GENERAL_ORDER_PRESETS"));
        setTop("MSG_GENERAL_ORDER_PRESETS", 700);
        TabPane tabPane = new TabPane();
        tabPane.setPrefWidth(700.0);
        // Tabs cannot be closed, so every instrument type's editor stays present for the save
        // loop.
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        for (Enums.InstrumentType type : AccountService.getInstrumentTypes()) {
            tabPane.getTabs().add(new Tab(type.toString(), new OrderPresetEditor(loadPreset(type), null)));
        }
        setCenter2(tabPane);
        this.defaultButton = createButton("BTN_UPDATE", event -> {
            for (Tab tab : tabPane.getTabs()) {
                // Every tab is saved, edited or not. The cast holds because each tab's content is
                // the OrderPresetEditor added above.
                ComponentRegistry.savePreset(((OrderPresetEditor)tab.getContent()).buildPreset());
            }
            setClosable(false);
        });
        setBottomButtons(new ButtonBase[]{this.defaultButton, createCancelButton()});
    }

    private OrderPreset loadPreset(Enums.InstrumentType type) {
        // An existing preset is returned unchanged; defaults apply only when none is found.
        OrderPreset existing = ComponentRegistry.findPreset(type, null);
        if (existing != null) {
            return existing;
        }
        OrderPreset preset = new OrderPreset(null, type);
        // Crypto gets a starting quantity of 0.0001 with an increment of 1e-8; every other type
        // uses 1 for both.
        preset.setQuantity(type == Enums.InstrumentType.CRYPTO_CURRENCY ? 0.0001f : 1.0f);
        preset.setQuantityInc(type == Enums.InstrumentType.CRYPTO_CURRENCY ? 1.0E-8f : 1.0f);
        preset.setLimitOffset(50);
        preset.setStopOffset(10);
        preset.setTrailOffset(10);
        preset.setTif(Enums.TIF.DAY);
        preset.setOrderType(Enums.OrderType.LMT);
        // Only futures, cash and crypto get triggerOTH turned on.
        if (CommonUtil.containsAny(type, new Object[]{Enums.InstrumentType.FUTURE, Enums.InstrumentType.CASH, Enums.InstrumentType.CRYPTO_CURRENCY})) {
            preset.setTriggerOTH(true);
        }
        // The default is saved before it is returned, so it persists even if the dialog is
        // cancelled.
        ComponentRegistry.savePreset(preset);
        return preset;
    }
}
