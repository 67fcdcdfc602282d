/*
 * Creates a console page, or edits one when page is non-null, from a name field and a tabbed
 * DockStation. The DockStation has one tab per supported page type, and each tab holds toggle
 * buttons for that type's layouts. The layout buttons write selectedLayout. A state updater, run
 * after each layout pick and each key release in the name field, enables OK only when the inputs
 * are complete. When creating, a layout must be picked. When editing, the tab for the page's type
 * is selected and its title is filled in. After the dialog closes, callers read getPageName,
 * getPageType, getSelectedLayout and isReset.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleStage;
import com.melsanex.platform.ui.console.dock.ConsolePage;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.TilePane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/** Console page editing window */
public class PageDialog extends FormDialog
{
  private Enums.DockLayout selectedLayout;
  private TextField nameField;
  private DockStation dockStation;
  /**
   * Set only by the confirmed Reset Layout action, which closes the dialog as not cancelled, so
   * isReset is what distinguishes a reset from a normal OK.
   */
  private boolean resetRequested = false;

  public PageDialog(Stage owner, ConsolePage page)
  {
    super(owner);
    setTitle(getString(page == null ? "TITLE_NEW_PAGE" : "TITLE_EDIT_PAGE"));
    setIcon(com.melsanex.common.Enums.Icon.LAYOUT);
    setTop(page == null ? "MSG_NEW_PAGE" : "MSG_EDIT_PAGE", 700);
    createDefaultButton();

    Button reset = createButton("BTN_RESET_LAYOUT", e -> {
      showConfirm("TITLE_RESET_CONSOLE_LAYOUT", "MSG_RESET_CONSOLE_LAYOUT", ae -> {
        setCancelled(false);
        resetRequested = true;
        close();
      });
    });


    // Reset is offered only when editing an existing page whose parent stage is a Console.
    if (page != null && getParentStage() instanceof Console)
      setBottomButtons(defaultButton, reset, createCancelButton());
    else
      setBottomButtons(defaultButton, createCancelButton());

    nameField = createTextField(page == null ? "" : page.getTitle(), 350, true);
    nameField.setPromptText(getString("LBL_ENTER_PAGE_NAME"));
    trackField(nameField);

    // Duplicate titles are checked only when the owner is a ConsoleStage, whose page manager
    // supplies the existing titles.
    if (owner instanceof ConsoleStage) {
      List<String> titles = new ArrayList();
      for (Page pag : ((ConsoleStage)owner).getPageManager().getPages()) {
        titles.add(pag.getTitle());
      }
      // The edited page's own title is removed so that keeping the current name is not reported as
      // a duplicate.
      if (page != null)
        titles.remove(page.getTitle());
      addUniqueValidator(nameField, titles, "MSG_PAGE_EXISTS");
    }

    dockStation = new DockStation();
    dockStation.configureAsTabs();
    dockStation.setCloseEnabled(false);
    dockStation.setFloatEnabled(false);
    dockStation.setDragEnabled(false);
    dockStation.setTabHeaderVisible(true);
    dockStation.setPrefSize(900, 470);
    VBox.setMargin(dockStation, UIUtil.insets(10, 0, 0, 0));

    ToggleGroup toggleGroup = new ToggleGroup();
    PageTypePanel preSelect = null;

    for (Enums.PageType pt : Enums.PageType.getSupportedTypes()) {
      TilePane pane = new TilePane(5, 5);
      pane.setPadding(uniformInsets(5));
      ScrollPane scrollPane = createScrollPane(pane);
      scrollPane.setFitToWidth(true);
      PageTypePanel panel = new PageTypePanel(pt, scrollPane);
      dockStation.addItem(panel);

      // The first supported type is the fallback tab; when editing, the tab matching the page's
      // type replaces it.
      if (preSelect == null) preSelect = panel;
      if (page != null && page.getPageType() == pt) preSelect = panel;

      List<Enums.DockLayout> layouts = CommonUtil.createList(pt.getLayouts());
      // In the full edition, the chart tab gets DIAMOND as its first layout choice, ahead of the
      // type's own layouts.
      if (pt == Enums.PageType.CHART && BuildEdition.isFullEdition()) {
        layouts.add(0, Enums.DockLayout.DIAMOND);
      }

      for (Enums.DockLayout layout : layouts) {
        ToggleButton tb = new ToggleButton("", new ImageView(layout.getFXImage()));
        tb.setToggleGroup(toggleGroup);

        tb.setOnAction(e -> {
          // Reacts only when the button becomes selected; toggling it off leaves selectedLayout
          // unchanged.
          if (tb.isSelected()) {
            selectedLayout = layout;
            updateState();
          }
        });
        // A double click picks the layout and confirms the dialog
        tb.setOnMouseClicked(e -> {
          // updateState runs before fire so OK's disabled flag reflects the new layout; if OK
          // stays disabled, fire has no effect.
          if (UIUtil.isDoubleClick((MouseEvent)e)) {
            selectedLayout = layout;
            updateState();
            defaultButton.fire();
          }
        });
        pane.getChildren().add(tb);
      }
    }
    dockStation.select(preSelect);

    nameField.setOnKeyReleased(e -> {
      // Enter submits, and updateState still runs after every key release, including Enter.
      if (((KeyEvent)e).getCode().equals(KeyCode.ENTER))
        defaultButton.fire();
      updateState();
    });
    setCenter2(createVBox(createHBox(createFieldLabel("LBL_PAGE_NAME"), nameField), dockStation));

    // Update name when item in dock station is selected
    dockStation.selectedItemProperty().addListener((ChangeListener<DockItem>)(obs, ov, nv) -> {
      // Only an empty name field is filled with the newly selected tab's title, so a typed name is
      // never overwritten.
      if (CommonUtil.isEmpty(nameField.getText()))
        nameField.setText(nv.getTitle());
    });

    setStateUpdater(() -> {
      // OK needs a non-blank trimmed name and no validator errors, and a layout only for a new
      // page, so an edit can keep selectedLayout null.
      defaultButton.setDisable(CommonUtil.isEmpty(getPageName()) || hasErrors() || (page == null && getSelectedLayout() == null));
    });
    // Initial evaluation; otherwise OK's state would be set only on the first key or layout event.
    updateState();
    setNode(nameField);
  }

  public boolean isReset()
  {
    return resetRequested;
  }

  public Enums.DockLayout getSelectedLayout()
  {
    return selectedLayout;
  }

  public String getPageName()
  {
    return CommonUtil.trim(nameField.getText());
  }

  public Enums.PageType getPageType()
  {
    // The selected dock item is the current page-type tab; null means no tab is selected.
    PageTypePanel panel = (PageTypePanel)dockStation.getSelectedItem();
    if (panel == null) return null;
    return panel.pageType;
  }
}
