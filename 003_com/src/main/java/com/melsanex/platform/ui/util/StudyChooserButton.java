/*
 * Menu button whose popup holds a search panel, a help label and a table area. A change to
 * searchTextProperty recomputes studiesProperty, and the new list is pushed into the study table
 * and redrawn. refreshTable shows the study table while a search is active and the strategy table
 * otherwise. Both tables are created lazily and destroyed on hide, so each showing rebuilds them.
 * Selecting a name may close the popup, then hands the name to selectionHandler, whose default
 * adds the study to the graph held in studyProperty.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.StudyType;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.sdk.common.Enums.TextAlign;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.table.DataTable;
import com.melsanex.platform.ui.util.Choosers.MessageHost;
import com.melsanex.platform.ui.util.SettingValues.FontColorValue;
import com.melsanex.platform.ui.util.StudyTools.StudyFactory;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

public class StudyChooserButton extends MenuButton implements MessageHost, Refreshable {
  ObjectProperty studyProperty = new SimpleObjectProperty<>(null);
  ObjectProperty studiesProperty = new SimpleObjectProperty<>(new ArrayList());
  ObjectProperty searchTextProperty = new SimpleObjectProperty<>("");

  boolean hideStrategies = false;
  boolean showHelp = true, showOptions = true;
  StudySearchPanel searchPanel;
  BorderPane contentPane;
  VBox popupBox;
  StrategyTableModel strategyTable;
  StudyTableModel studyTable;
 
  /**
   * studyProperty is read when a name is selected, not when this field is set, so it sees the
   * property the constructor assigns. The dialog flag is on only if the settings ask for it and
   * strategies are not hidden.
   */
  ActionHandler selectionHandler = (name) -> StudyFactory.addStudyToChart(name, 
      (CompositeGraph)studyProperty.get(), PlatformSettings.getStudyChooserButtonSettings().isShowDialog() && !hideStrategies);
 
  final static int POPUP_WIDTH = 450;
  final static int POPUP_HEIGHT = 225;
  final static int LIST_HEIGHT = 175;

  public StudyChooserButton() {
    this(new SimpleObjectProperty<>());
  }
  
  public StudyChooserButton(ObjectProperty studyProperty) {
    this.studyProperty = studyProperty;
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setGraphic(Icon.STUDY.createGraphic());
    searchPanel = new StudySearchPanel(this);
    searchTextProperty.addListener((o, ov, nv) -> {
      studiesProperty.set(getMatchingStudies());
    });
    studiesProperty.addListener((o, ov, nv) -> {
      getStudyTable().setStudies((List)nv);
      refreshTable();
    });
    contentPane = new BorderPane();
    // showHelp is read only here, so a later setShowHelp call leaves the popup layout unchanged
    // and only affects select.
    if (!showHelp) {
      VBox.setMargin(searchPanel, insets(10, 5, 5, 5));
      popupBox = createVBox(searchPanel, contentPane);
    }
    else {
      VBox.setMargin(searchPanel, insets(10, 5, 0, 5));
      Label lbl = createHelpLabel("HELP_STUDY_CHOOSER");
      VBox.setMargin(lbl, insets(0, 5, 5, 6));
      popupBox = createVBox(searchPanel, lbl, contentPane);
    }

    popupBox.setCursor(Cursor.DEFAULT.toFxCursor());

    VBox box = popupBox;
    // Puts the default cursor back each time the mouse enters the popup, on top of the setting
    // made once above.
    popupBox.setOnMouseEntered(event -> {
      box.setCursor(Cursor.DEFAULT.toFxCursor());
    });

    // Move the focus back to the search field whenever the mouse enters the popup
    setOnShown((e) -> {
      // The ancestor pane exists only once the popup is showing, so the lookup waits for onShown.
      // If no pane is found, no focus handler is added.
      Pane sp = (Pane)UIUtil.findParent(searchPanel, Pane.class);
      if (sp == null) return;
      sp.addEventHandler(MouseEvent.MOUSE_ENTERED, (ME) -> {
          UIUtil.requestFocus(searchPanel.searchField);
      });
    });
   }

  void select(String name) {
    // The popup stays open only when hideStrategies and showHelp are both true. Hiding first also
    // destroys both tables before the handler runs.
    boolean hide = !(hideStrategies && showHelp);
    if (hide) hide();
    selectionHandler.onSelected(name);
  }

  public void setSelectionHandler(ActionHandler handler) {
    this.selectionHandler = handler;
  }

  public void setShowHelp(boolean b) {
    this.showHelp = b;
  }

  public void setShowOptions(boolean b) {
    this.showOptions = b;
  }

  /**
   * Builds the DataTable and its model together and links them. The instance is kept until hide
   * clears it.
   */
  StudyTableModel getStudyTable() {
    if (studyTable != null) return studyTable;
    DataTable dt = new DataTable();
    studyTable = new StudyTableModel(this, dt);
    dt.setModel(studyTable);
    return studyTable;
  }

  StrategyTableModel getStrategyTable() {
    if (strategyTable != null) return strategyTable;
    DataTable dt = new DataTable();
    strategyTable = new StrategyTableModel(this, dt);
    dt.setModel(strategyTable);
    return strategyTable;
  }

  final List getMatchingStudies() {
    List matches = new ArrayList();
    StudyType studyType = searchPanel.getStudyType();
    String category = searchPanel.getCategory();
    String pattern = searchPanel.searchField.getText();
    // With type ALL and an empty category and pattern, nothing is returned rather than every
    // study. Otherwise studies come first, then strategies; for example, type STRATEGY scans only
    // the strategy list.
    if (studyType == StudyType.ALL && CommonUtil.isEmpty(category) && CommonUtil.isEmpty(pattern)) return matches;
    if (studyType == StudyType.ALL || (studyType == StudyType.STUDY)) {
      for (StudyInfo info : (List<StudyInfo>) StudyFactory.getStudies()) {
        if (!matches(info, pattern, category)) continue;
        matches.add(info);
      }
    }
    if (studyType == StudyType.ALL || (studyType == StudyType.STRATEGY)) {
      for (StudyInfo info : (List<StudyInfo>) StudyFactory.getStrategies()) {
        if (!matches(info, pattern, category)) continue;
        matches.add(info);
      }
    }
    return matches;
  }

  private boolean matches(StudyInfo info, String pattern, String category) {
    if (!CommonUtil.isEmpty(category)) {
      // A category must equal one of the three menu levels before the text search is checked at
      // all.
      if (!CommonUtil.isOneOf(category, new String[]{info.getMenu(), info.getMenu2(), info.getMenu3()})) return false;
    }
    return StudyFactory.matchesSearch(info, pattern);
  }

  @Override
  public void show() {
    searchPanel.reset();

    refreshTable();
    // The second argument keeps clicks inside the popup from closing the menu. setAll replaces the
    // item left by an earlier showing, so only one item is ever present.
    CustomMenuItem it = new CustomMenuItem(popupBox, false);
    it.setMnemonicParsing(false);
    it.getStyleClass().add("tool-choice");
    it.getContent().setCursor(Cursor.DEFAULT.toFxCursor());
    getItems().setAll(it);
    UIUtil.requestFocus(searchPanel.searchField);
    super.show();
  }

  @Override
  public void hide() {
    super.hide();
    if (strategyTable != null) strategyTable.getTable().destroy();
    if (studyTable != null) studyTable.getTable().destroy();
    strategyTable = null;
    studyTable = null;
  }

  void refreshTable() {
    if (searchPanel.hasSearch()) {
      getStudyTable().refresh();
      DataTable dt = getStudyTable().table;
      // While searching, the study table is widened to at least 600, whatever the column setting
      // gives.
      dt.setPrefWidth(CommonUtil.max(getTableWidth(), 600));
      dt.setPrefHeight(getStudyTable().getPrefHeight());
      contentPane.setCenter(dt);
    }
    else {
      getStrategyTable().refresh();
      DataTable dt = getStrategyTable().getTable();
      dt.setPrefWidth(getTableWidth());
      dt.setPrefHeight(getStrategyTable().getPrefHeight());
      contentPane.setCenter(dt);
    }
  }

  static int getRowsPerScreen() {
    return PlatformSettings.getStudyChooserButtonSettings().getColumns();
  }

  int getTableWidth() {
    int rows = getRowsPerScreen();
    // A setting below 1 is treated as one column. For example, a sample width of 200 with 3
    // columns gives 205 * 3 + 5 = 620.
    if (rows < 1) rows = 1;
    return (getSampleWidth() + 5) * rows + 5;
  }

  static int getSampleWidth() {
    FontColorValue cfc = PlatformSettings.getStudyChooserButtonSettings().getFontColor();
    // Sized to 28 wide characters plus 10. If X measures 7, this gives 196 + 10 = 206.
    return (int)cfc.getFontMetrics().strWidth("XXXXXXXXXXXXXXXXXXXXXXXXXXXX")+10;
  }

  Text createText(String text, TextStyle ts, double width) {
    Text t = new Text(text);
    t.setHAlign(TextAlign.LEFT);
    t.setFont(ts.getFont());
    t.setMaxLines(2);
    // Wraps to the given width cut to an int, and shows at most two lines.
    t.layout((int)width);
    t.setTextColor(Colors.text());
    return t;
  }

  static int getPopupHeight(boolean showAdditionalInfo) {
    int height = 0;
    FontColorValue bcfc = PlatformSettings.getStudyChooserButtonSettings().getFontColor();
    // The secondary lines use a font 3 points smaller, and they count only when showAdditionalInfo
    // is false. With a base height of 15, a small height of 12 and both flags on, this gives 15 +
    // 12 + 12 + 16 = 55; with showAdditionalInfo true it gives 31.
    FontColorValue sbcfc = bcfc.withSize(bcfc.getSize()-3);
    height += bcfc.getFontMetrics().getHeight();
    if (!showAdditionalInfo) {
      if (PlatformSettings.getStudyChooserButtonSettings().isShowMenuPath()) height += sbcfc.getFontMetrics().getHeight();
      if (PlatformSettings.getStudyChooserButtonSettings().isShowDescription()) height += sbcfc.getFontMetrics().getHeight();
    }
    return height + 16;
  }

  static int getHeaderHeight() {
    FontColorValue bcfc = PlatformSettings.getStudyChooserButtonSettings().getFontColor();
    FontColorValue sbcfc = bcfc.withSize(bcfc.getSize()-2);
    // Two lines, the second 2 points smaller, plus 8. With heights 15 and 13 this gives 36.
    return bcfc.getFontMetrics().getHeight()+sbcfc.getFontMetrics().getHeight()+8;
  }

  static List getStudyNames() {
    return filterAvailable(StudyFactory.getRecentStudies());
  }

  static List getStrategyNames() {
    // Unlike getStudyNames, this draws on the favorites list, filtered the same way.
    return filterAvailable(StudyFactory.getFavorites());
  }

  /**
   * Keeps a name if it is already loaded or its info can be found. Input order is kept, and so are
   * duplicates.
   */
  static List filterAvailable(List names) {
    ArrayList<String> list = new ArrayList<String>();
    for (String s : (List<String>) names) {
      if (StudyFactory.getLoadedStudy(s) != null) {
        list.add(s);
        continue;
      }
      if (StudyFactory.findStudyInfo(s) == null) continue;
      list.add(s);
    }
    return list;
  }

  static String buildMenuPath(StudyInfo info) {
    String menu = "";
    if (!CommonUtil.isEmpty(info.getMenu())) {
      menu = info.getMenu();
    }
    if (!CommonUtil.isEmpty(info.getMenu2())) {
      // A separator goes in only after a non-empty part, so empty levels never leave stray commas.
      // For example, menu "", menu2 "Trend" and menu3 "MA" give "Trend, MA".
      if (!CommonUtil.isEmpty(menu)) menu += ", ";
      menu += info.getMenu2();
    }
    if (!CommonUtil.isEmpty(info.getMenu3())) {
      if (!CommonUtil.isEmpty(menu)) menu += ", ";
      menu += info.getMenu3();
    }
    return menu;
  }

}
