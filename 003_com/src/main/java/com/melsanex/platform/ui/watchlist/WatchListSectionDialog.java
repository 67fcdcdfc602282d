/*
 * Creates a new watch-list section when sec is null, and otherwise edits sec's name, style and
 * chart link. The name must not match another section's name. New sections are appended to the
 * list's entries, and the list is notified in both cases.
 */
package com.melsanex.platform.ui.watchlist;

import static com.melsanex.common.Enums.Icon.NEW_DOCUMENT;
import static com.melsanex.common.Enums.Icon.PENCIL;
import static com.melsanex.platform.common.themes.Colors.groupRow;
import static com.melsanex.platform.common.themes.Colors.white;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.TextStyle;
import app.ui3.ChartLinkButton;
import com.melsanex.platform.ui.util.FormDialog;

import app.info.FontColorValue;
import app.info.OptionDescriptor;
import app.cloud.AppSettings;
import app.ui.settings.FontColorEditor;

import java.util.ArrayList;

public class WatchListSectionDialog extends FormDialog {
  public WatchListSectionDialog(WatchList wl, final WLSection sec) {
    super(false);
    setTitle(getString("TITLE_WL_SECTION"));
    setIcon(sec == null ? NEW_DOCUMENT : PENCIL);
    setTop("MSG_WL_SECTION", 450);

    // The edited section's own name is removed so that keeping it passes validation. remove drops
    // only one occurrence, so if another section shares the name it still blocks.
    var existingNames = new ArrayList<String>();
    for (var s : wl.getSections()) existingNames.add(s.getName());
    if (sec != null) existingNames.remove(sec.getName());

    var txtName = createTextField(sec == null ? "" : sec.getName(), 300, true);
    txtName.setPromptText(getString("LBL_ENTER_SECTION_NAME"));
    addUniqueValidator(txtName, existingNames, getString("E_SECTION_EXISTS"));

    // The default group style uses the group font, white text and the group-row background.
    var style = new FontColorValue(new TextStyle(AppSettings.getGroupFont(), white, groupRow), false);
    var value = sec == null ? null : sec.getStyle();
    var styleEditor = new FontColorEditor(new OptionDescriptor("style", "Text Style", style, true, true, "", true), value, false, false);

    var linkEditor = new ChartLinkButton(false);
    linkEditor.setLink(sec == null ? null : sec.getLink());

    int row = 0;
    var grid = createGridPane();
    grid.addRow(row++, createLabel("LBL_NAME"), txtName);
    grid.addRow(row++, createLabel("LBL_TEXT_COLORS"), styleEditor);
    grid.addRow(row++, createLabel("LBL_LINK"), linkEditor);

    setCenter2(grid);

    setBottomButtons(createDefaultButton(event -> {
      // The name is trimmed before it is stored.
      var name = CommonUtil.trim(txtName.getText());
      var link = linkEditor.getLink();

      if (sec == null) {
        // A new section is appended after all existing entries, taking the editor's value and the
        // chosen link.
        wl.getEntries().add(new WLSection(name, styleEditor.getValue(), link));
      } else {
        sec.setName(name);
        // A disabled style clears the section's own style to null.
        sec.setStyle(styleEditor.getValue().isEnabled() ? styleEditor.getValue() : null);
        sec.setLink(link);
      }

      wl.notifyUpdated();
      closeAndSetClosable(false);
    }), createCancelButton());

    setInitialFocus(txtName);
  }
}
