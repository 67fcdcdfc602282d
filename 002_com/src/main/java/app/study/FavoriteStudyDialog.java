/*
 * Dialog for editing a favorite study's name, color and study settings; nothing is written to the
 * favorite until OK, so cancelling leaves it unchanged.
 */
package app.study;

import app.settings.ui.ColorSettingEditor;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;

import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class FavoriteStudyDialog extends ValidatedDialog {
  private TextField nameField;
  private Button customizeButton;
  private ColorSettingEditor colorChooser;
  private FavoriteStudy favorite;
  private StudyModel studyModel = null;
  
  public FavoriteStudyDialog(FavoriteStudy fav) {
    super(false);
    setTitle(translate("TITLE_FAV_STUDY_SETTINGS"));
    setTopMessage("MSG_FAV_STUDY_DIALOG", 500);
    setBottomButtons(createOkButton(), createDefaultCancelButton());

    this.favorite = fav;
    nameField = createTextField(fav.getName(), 250, true);
    colorChooser = new ColorSettingEditor(fav.getColor());
    // Edits a copy of the model so changes apply only when OK is pressed
    customizeButton = createButton("BTN_CUSTOMIZE", e -> {
      // The copy is made on the first press only, so repeated customizing keeps editing the same
      // copy.
      if (studyModel == null) studyModel = fav.getModel().copy();
      new StudySettingsDialog(studyModel, null, true).showAndWait();
    });
    okButton.setOnAction(e -> {
      fav.setName(Util.trim(nameField.getText()));
      fav.setColor(colorChooser.getColorInfo());
      // The model is replaced only if Customize was used; the name is trimmed and the color taken
      // from the editor.
      if (studyModel != null) fav.setModel(studyModel);
      close(false);
    });
    
    int row=0;
    GridPane grid = createGridPane();
    // Rows are added top to bottom using the row counter: study name, spacer, name field, color
    // editor, then the Customize button under an empty label.
    grid.addRow(row++, createLabel("LBL_STUDY"), createValue(fav.getModel().getStudyInfo().getName()));
    grid.addRow(row++, createSpacer(2));
    grid.addRow(row++, createLabel("LBL_NAME"), nameField);
    grid.addRow(row++, createLabel(localize("LBL_COLOR")), colorChooser);
    grid.addRow(row++, createValue(""), customizeButton);
    setCenterNode(grid);
    
    studyModel = null;
    setInitialFocus(nameField);
  }
  public FavoriteStudy getFavorite() { return favorite; }
}
