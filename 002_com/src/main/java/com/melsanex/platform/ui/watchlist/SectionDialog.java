/*
 * Creates a new section in a watch list or edits an existing one, collecting its name, text style
 * and chart link. A null section means create mode, which adds a new section to the list;
 * otherwise the given section is changed in place. In both modes the list is notified of the
 * update when OK is pressed.
 */
package com.melsanex.platform.ui.watchlist;

import app.settings.ui.FontEditor;

import app.ui3.ChartLinkButton;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.WLSection;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.sdk.common.TextStyle;

import settings.FontSetting;
import settings.PairDescriptor;

import app.cloud.AppSettings;

import java.util.ArrayList;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

/**
 * Dialog for creating or editing a watchlist section (group).
 */
public class SectionDialog extends ValidatedDialog {

  public SectionDialog(WatchList wl, WLSection section) {
    super(false);
    
    setTitle(localizeMessage("TITLE_WL_SECTION"));
    setIcon(section == null ? Enums.Icon.NEW_DOCUMENT : Enums.Icon.PENCIL);
    setTopMessage("MSG_WL_SECTION", 450);

    // Names of every section already in the list, used to reject duplicates.
    var usedNames = new ArrayList<String>();
    for (var entry : (java.util.List<WLSection>) wl.getSections()) {
      usedNames.add(entry.getName());
    }
    
    // In edit mode the section's own name is taken out, so keeping the current name passes the
    // uniqueness check; remove drops only the first matching name.
    if (section != null ) {
      usedNames.remove(section.getName());
    }
    
    TextField sectionNameTF = createTextField(section == null ? "" : section.getName(), 300, true);
    sectionNameTF.setPromptText(localizeMessage("LBL_ENTER_SECTION_NAME"));
    addUniqueValidator(sectionNameTF, usedNames, localizeMessage("E_SECTION_EXISTS"));
    
    FontSetting defaultStyle = new FontSetting(new TextStyle(AppSettings.getGroupFont(), Colors.white, Colors.groupRow), false);
    FontSetting initialStyle = section == null ? null : section.getStyle();
    FontEditor groupStyle = new FontEditor(new PairDescriptor("style", "Text Style", defaultStyle, true, true, "", true), initialStyle, false, false);

    ChartLinkButton linkBtn = new ChartLinkButton(false);
    linkBtn.setChartLink(section == null ? null : section.getLink());

    GridPane gridPane = createGridPane();
    int cnt = 0;
    gridPane.addRow(cnt++, createLabel("LBL_NAME"), sectionNameTF);
    gridPane.addRow(cnt++, createLabel("LBL_TEXT_COLORS"), groupStyle);
    gridPane.addRow(cnt++, createLabel("LBL_LINK"), linkBtn);
    setCenterNode(gridPane);    
    
    setBottomButtons(
        createOkButtonHandled(e -> {
          String name = Util.trim(sectionNameTF.getText());
          ChartLink link = linkBtn.getChartLink();
          if (section == null) {
            // The new section is appended to the end of the entries, after every existing ticker
            // and section.
            wl.getEntries().add(new WLSection(name, groupStyle.getValue(), link));
          }
          else {
            section.setName(name);
            // A style whose editor is switched off is stored as null.
            section.setStyle(groupStyle.getValue().isEnabled() ? groupStyle.getValue() : null);
            section.setLink(link);
          }
          
          // Runs in both modes, so listeners of the list, such as WatchListPanel's rebuild, see
          // the change.
          wl.notifyUpdated();
          forceClose(false);
        }),
        createDefaultCancelButton());
    
    setInitialFocus(sectionNameTF);
  }
}
