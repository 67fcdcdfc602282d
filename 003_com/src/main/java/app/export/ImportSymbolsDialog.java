/*
 * Offers a list of symbols to import, with an import-all checkbox that starts checked. validate
 * greys out the list while the box is checked and keeps OK off when neither import-all nor any
 * symbol is chosen.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;

@SuppressWarnings("unchecked")
public class ImportSymbolsDialog extends FormDialog {
  private CheckBox importAllCheck;
  private ListView symbolList;
  private List selectedSymbols = new ArrayList();

  public ImportSymbolsDialog(final List symbols) {
    setTitle(localize("TITLE_CHOOSE_IMPORT_SYMBOLS"));
    setTop("MSG_CHOOSE_IMPORT_SYMBOLS", 575);
    setIcon(Icon.IMPORT_DATA);

    setBottomButtons(new ButtonBase[] {
        createDefaultButton(event -> {
          // With import-all checked the selection is not copied and getSelectedSymbols stays
          // empty, so callers must check isImportAll first.
          if (!importAllCheck.isSelected())
            selectedSymbols = new ArrayList<>(symbolList.getSelectionModel().getSelectedItems());
          closeAndSetClosable(false);
        }),
        createCancelButton()
    });

    // The checkbox label carries the total count of offered symbols.
    importAllCheck = createCheckBox(localize("LBL_IMPORT_ALL_SYMBOLS", symbols.size()), true);
    symbolList = createListView(true);
    symbolList.setPrefHeight(250);
    symbolList.getItems().setAll(symbols);

    VBox box = new VBox(5, symbolList, importAllCheck);
    box.setAlignment(Pos.TOP_LEFT);

    setCenter2(box);

  }

  @Override
  public void validate() {
    symbolList.setDisable(importAllCheck.isSelected());
    defaultButton.setDisable(!importAllCheck.isSelected() && CommonUtil.isEmpty(symbolList.getSelectionModel().getSelectedItems()));
  }

  public List getSelectedSymbols() { return selectedSymbols; }
  public boolean isImportAll() { return importAllCheck.isSelected(); }
}
