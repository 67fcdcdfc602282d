/*
 * Asks for a single instrument, with OK enabled only while the chooser holds one, and Enter in the
 * chooser fires OK. Callers can preset the instrument with setInstrument and read the result with
 * getInstrument.
 */
package app.dialogs;

import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.platform.databean.MWInstrument;

import javafx.application.Platform;
import javafx.stage.Stage;

public class SymbolDialog extends ValidatedDialog {
    private InstrumentChooser instrumentSelector;

    public SymbolDialog(Stage owner, String title, String msg) {
        super(owner);
        setTitle(localize(title));
        setTopMessage(msg, 350);
        setBottomButtons(createOkButton(), createDefaultCancelButton());

        instrumentSelector = new InstrumentChooser();
        instrumentSelector.instrumentProperty().addListener((o, ov, nv)->{
            okButton.setDisable(instrumentSelector.getInstrument()==null);
        });
        instrumentSelector.setEnterAction(()-> okButton.fire());

        setCenterNode(createHBox(createLabel("LBL_SYMBOL"), instrumentSelector));
        // Sets the starting OK state here, because the listener only runs on later changes.
        okButton.setDisable(instrumentSelector.getInstrument()==null);

        Platform.runLater(()-> instrumentSelector.requestFocus());
    }

    public void setInstrument(MWInstrument instr) { instrumentSelector.setInstrument(instr); }
    public MWInstrument getInstrument() { return instrumentSelector.getInstrument(); }
}
