/*
 * Prompts for one instrument through an InstrumentChooser, with OK enabled only while an
 * instrument is chosen and Enter in the chooser firing OK. Callers may preset the choice with
 * setInstrument and read it back through getInstrument4.
 */
package app.export;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.InstrumentChooser;

import javafx.application.Platform;
import javafx.stage.Stage;

public class SymbolDialog extends FormDialog
{
  private InstrumentChooser symbolField;

  public SymbolDialog(Stage owner, String titleKey, String messageKey)
  {
    super(owner);
    setTitle(getString(titleKey));
    setTop(messageKey, 350);

    setBottomButtons(createDefaultButton(), createCancelButton());

    symbolField = new InstrumentChooser();
    symbolField.instrumentProperty().addListener((obs, ov, nv) -> defaultButton.setDisable(symbolField.getInstrument() == null));
    // Enter does nothing while OK is disabled, because fire has no effect on a disabled button.
    symbolField.setOnEnter(() -> {
      defaultButton.fire();
    });

    setCenter2(createHBox(createFieldLabel("LBL_SYMBOL"), symbolField));

    // Sets the initial state; the listener covers later changes, including a later setInstrument
    // call.
    defaultButton.setDisable(symbolField.getInstrument() == null);
    // Deferred to a later FX event turn so that focus is requested after construction finishes.
    Platform.runLater(() -> symbolField.requestFocus());
  }

  public void setInstrument(MWInstrument inst)
  {
    symbolField.setInstrument(inst);
  }

  public MWInstrument getInstrument4()
  {
    return symbolField.getInstrument();
  }
}
