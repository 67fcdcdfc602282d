/*
 * Shows a modal form for one dependency of a custom instrument: which instrument, its multiplier,
 * its exponent and whether it is inverted. The fields start from the dependency that is passed in,
 * or else from defaults: the first known instrument, 1.0, 1.0 and unchecked. After the dialog
 * closes, the caller reads the result through getDependency.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.InstrumentChooser;

import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

class DependencyDialog extends FormDialog {
	private InstrumentChooser instrumentSelector;
	private TextField multiplierField;
	private TextField exponentField;
	private CheckBox invertedCheck;

	public DependencyDialog(CustomInstrumentWizard wizard, Dependency dep) {
		super(false);
		setTitle(getString("TITLE_INSTRUMENT_DEPENDENCY"));
		setTop("MSG_INSTRUMENT_DEPENDENCY", 350);
		setBottomButtons(createDefaultButton(), createCancelButton());

		// A new dependency starts with the first instrument from MWInstrument.getAll().
		instrumentSelector = new InstrumentChooser(dep == null ? (MWInstrument)MWInstrument.getAll().get(0) : dep.instr);
		invertedCheck = createCheckBox("LBL_INVERTED", dep == null ? false : dep.inverted);
		multiplierField = createNumberField(dep == null ? "1.0" : CommonUtil.formatNumber(dep.multiplier), true);
		exponentField = createNumberField(dep == null ? "1.0" : CommonUtil.formatNumber(dep.exponent), true);

		GridPane grid = createGridPane();
		int idx = 0;
		grid.addRow(idx++, createLabel("LBL_INSTRUMENT"), instrumentSelector);
		grid.addRow(idx++, createLabel("LBL_MULTIPLIER"), multiplierField);
		grid.addRow(idx++, createLabel("LBL_EXPONENT"), exponentField);
		grid.add(invertedCheck, 1, idx++);
		setCenter2(grid);

		// The OK button stays disabled while no instrument is chosen or the form is not satisfied.
		setUpdateHandler(() -> {
			defaultButton.setDisable(instrumentSelector.getInstrument() == null || !isSatisfied());
		});

		UIUtil.runLater(() -> {
			instrumentSelector.requestFocus();
		});
	}

	/**
	 * Builds a new Dependency from the current fields on each call; the dependency given to the
	 * constructor is never changed here.
	 */
	public Dependency getDependency() {
		return new Dependency(instrumentSelector.getInstrument(), CommonUtil.parseDouble(multiplierField.getText()),
				CommonUtil.parseDouble(exponentField.getText()), invertedCheck.isSelected());
	}
}
