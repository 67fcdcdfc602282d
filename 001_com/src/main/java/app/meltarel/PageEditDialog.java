/*
 * Creates or edits a console dock page: a null PageInfo means a new page, otherwise its name and
 * page type prefill the form. A DockStation holds one tab per supported page type, each tab
 * listing layout toggle buttons. Choosing a button sets layout, and switching tabs clears it. A
 * validator keeps OK disabled until the name is non-blank and has no duplicate error, and, for a
 * new page only, a layout is chosen. Callers then read getPageName, getPageType, getLayout and
 * isReset.
 */
package app.meltarel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockPage;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.platform.common.AccountFeatures;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.console.dock.PageInfo;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class PageEditDialog extends BaseDialog {
  private Enums.DockLayout layout;
  private TextField nameField;
  private DockStation dockStation;
  private boolean reset = false;

  public PageEditDialog(Stage parent, PageInfo pageInfo) {
    super(parent);
    setTitle(localize(pageInfo == null ? "TITLE_NEW_PAGE" : "TITLE_EDIT_PAGE"));
    setIcon(com.melsanex.common.Enums.Icon.LAYOUT);
    setMessage(pageInfo == null ? "MSG_NEW_PAGE" : "MSG_EDIT_PAGE", 700);

    createOkButton();
    // Confirming the reset turns off saving on close and sets reset before closing, so callers can
    // tell this exit apart through isReset.
    Button resetBtn = createButton("BTN_RESET_LAYOUT", e -> confirm("TITLE_RESET_CONSOLE_LAYOUT", "MSG_RESET_CONSOLE_LAYOUT", e2 -> {
      setSaveOnClose(false);
      reset = true;
      close();
    }));

    // Reset is offered only when editing an existing page whose owner component is a Console.
    if (pageInfo != null && getOwnerComponent() instanceof Console)
      setButtons(okButton, resetBtn, createCancelButton());
    else
      setButtons(okButton, createCancelButton());

    nameField = createTextField(pageInfo == null ? "" : pageInfo.getName(), 350, true);
    nameField.setPromptText(localize("LBL_ENTER_PAGE_NAME"));
    configureField(nameField);

    if (parent instanceof ConsoleStage) {
      List<String> pageNames = new ArrayList<>();
      for (DockPage page : ((ConsoleStage)parent).getDockManager().getPages()) {
        pageNames.add(page.getName());
      }

      // Removing the page's own name lets an edited page keep its current name without tripping
      // the duplicate check.
      if (pageInfo != null)
        pageNames.remove(pageInfo.getName());
      addDuplicateCheck(nameField, pageNames, "MSG_PAGE_EXISTS");
    }

    // Moving, dragging and closing are all turned off, because the station's tabs serve here only
    // to pick a page type.
    dockStation = new DockStation();
    dockStation.initialize();
    dockStation.setTabsMovable(false);
    dockStation.setPagesDraggable(false);
    dockStation.setCloseable(false);
    dockStation.setTitleVisible(true);
    dockStation.setPrefSize(900, 470);
    VBox.setMargin(dockStation, UIUtil.insets(10, 0, 0, 0));

    ToggleGroup tg = new ToggleGroup();

    PageTypePane selectedPage = null;
    for (Enums.PageType type : Enums.PageType.getSupportedTypes()) {
      TilePane tp = new TilePane(5, 5);
      tp.setPadding(uniformPadding(5));
      ScrollPane scrollPane = createScrollPane(tp);
      scrollPane.setFitToWidth(true);
      PageTypePane pane = new PageTypePane(type, scrollPane);
      dockStation.addPage(pane);
      // The first supported type is the default selection, and the edited page's matching type
      // overrides it.
      if (selectedPage == null)
        selectedPage = pane;
      if (pageInfo != null && pageInfo.getPageType() == type)
        selectedPage = pane;
      List<Enums.DockLayout> layouts = CommonUtils.newList(type.getLayouts());
      // For chart pages the DIAMOND layout goes first in the list when the account supports it.
      if (type == Enums.PageType.CHART && AccountFeatures.supportsDiamond())
        layouts.add(0, Enums.DockLayout.DIAMOND);

      for (Enums.DockLayout l : layouts) {
        ImageView iv = new ImageView(l.getFXImage());
        ToggleButton btn = new ToggleButton("", iv);
        btn.setToggleGroup(tg);
        btn.setOnAction(e -> {
          if (btn.isSelected()) {
            layout = l;
            validate();
          }
        });
        // A primary click also fires OK, so one pick both sets the layout and submits. A disabled
        // OK button ignores fire().
        btn.setOnMouseClicked(e -> {
          if (UIUtil.isPrimaryClick(e)) {
            layout = l;
            validate();
            okButton.fire();
          }
        });
        tp.getChildren().add(btn);
      }
    }

    // The initial page is selected before the listener below is added, so this selection neither
    // clears layout nor overwrites the name.
    dockStation.selectPage(selectedPage);

    // Enter fires OK, and validate runs on every key release, so OK's state tracks typing.
    nameField.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER))
        okButton.fire();
      validate();
    });

    setContent(createVBox(createHBox(createKeyLabel("LBL_PAGE_NAME"), nameField), dockStation));

    // Use the selected page's name while no name has been entered
    dockStation.selectedPageProperty().addListener((observable, oldPage, newPage) -> {
      // Layouts belong to one page type, so switching tabs drops the toggle and the layout.
      // Validation then disables OK again for a new page until another layout is picked.
      tg.selectToggle(null);
      layout = null;
      validate();
      if (!CommonUtils.isBlank(nameField.getText()))
        return;
      nameField.setText(newPage.getName());
    });

    addValidator(() -> okButton.setDisable(CommonUtils.isBlank(getPageName()) || hasErrors() || (pageInfo == null && getLayout() == null)));
    validate();
    setInitialFocus(nameField);
  }

  public boolean isReset() {
    return reset;
  }

  public Enums.DockLayout getLayout() {
    return layout;
  }

  public String getPageName() {
    return CommonUtils.trim(nameField.getText());
  }

  /**
   * Returns null while no tab is selected; otherwise returns the type stored in the selected
   * PageTypePane.
   */
  public Enums.PageType getPageType() {
    PageTypePane pane = (PageTypePane)dockStation.getSelectedPage();
    if (pane == null)
      return null;

    return pane.pageType;
  }
}
