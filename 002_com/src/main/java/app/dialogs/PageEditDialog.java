/*
 * Creates a new console page when the page argument is null, or edits an existing page otherwise.
 * The user names the page and picks a page type from a tab per supported type, and each tab holds
 * one toggle button per layout. Selecting a type tab clears the layout choice, and fills an empty
 * name with the tab title. The update action keeps OK disabled while the name is empty, a
 * validator reports an error, or a new page has no layout. Callers read the name, type, layout and
 * reset flag through the getters.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockStation;
import com.melsanex.common.ui.dock.Page;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.PageType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.ConsoleWindow;
import com.melsanex.platform.ui.console.dock.ConsolePage;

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

public class PageEditDialog extends ValidatedDialog {
    private Enums.DockLayout selectedLayout;
    private TextField nameField;
    private DockStation dockStation;
    private boolean resetRequested = false;

    public PageEditDialog(Stage owner, ConsolePage page) {
        super(owner);
        setTitle(localize(page==null ? "TITLE_NEW_PAGE" : "TITLE_EDIT_PAGE"));
        setIcon(com.melsanex.common.Enums.Icon.LAYOUT);
        setTopMessage(page==null ? "MSG_NEW_PAGE" : "MSG_EDIT_PAGE", 700);

        createOkButton();

        // Reset asks for confirmation, then sets resetRequested and closes. isResetRequested lets
        // the caller tell this apart from a plain OK.
        Button resetBtn = createButton("BTN_RESET_LAYOUT", e-> {
            showConfirm("TITLE_RESET_CONSOLE_LAYOUT", "MSG_RESET_CONSOLE_LAYOUT", e2-> {
                setIndeterminate(false);
                resetRequested = true;
                close();
            });
        });
        // The reset button is only offered when editing an existing page of the console
        if(page==null || !(getOwner() instanceof Console))
            setBottomButtons(okButton, createDefaultCancelButton());
        else setBottomButtons(okButton, resetBtn, createDefaultCancelButton());

        nameField = createTextField(page==null ? "" : page.getTitle(), 350, true);
        nameField.setPromptText(localize("LBL_ENTER_PAGE_NAME"));
        configureNameField(nameField);
        // The titles of the owning window's pages become forbidden names. When editing, the page's
        // own title is removed from that list so it can be kept. For example, with titles [Main,
        // Charts] and Charts being edited, only Main is rejected.
        if(owner instanceof ConsoleWindow) {
            List<String> pageNames = new ArrayList<>();
            for(Page pg : ((ConsoleWindow) owner).getOwner2().getPages())
                pageNames.add(pg.getTitle());
            if(page!=null) pageNames.remove(page.getTitle());
            addUniqueValidator(nameField, pageNames, "MSG_PAGE_EXISTS");
        }

        dockStation = new DockStation();
        dockStation.configureAsTabs();
        dockStation.setCloseable(false);
        dockStation.setFloatable(false);
        dockStation.setDragSource(false);
        dockStation.setDockVisible(true);
        dockStation.setPrefSize(900, 470);
        VBox.setMargin(dockStation, UIUtil.insets(10, 0, 0, 0));

        ToggleGroup tg = new ToggleGroup();
        PageTypeItem selItem = null;
        for(PageType pt : PageType.getSupportedTypes()) {
            TilePane pnl = new TilePane(5,5);
            pnl.setPadding(insets(5));
            ScrollPane scrollPnl = createScrollPane(pnl);
            scrollPnl.setFitToWidth(true);
            PageTypeItem item = new PageTypeItem(pt, scrollPnl);
            dockStation.addItem(item);
            // The first supported type is the default tab, unless the page being edited has a
            // later type.
            if(selItem==null) selItem = item;
            if(page!=null && page.getPageType()==pt) selItem = item;
            List<Enums.DockLayout> layouts = Util.list(pt.getLayouts());
            // Chart pages offer the diamond layout first when FeatureAccess.isDiamond() is true.
            if(pt== PageType.CHART && FeatureAccess.isDiamond()) layouts.add(0, Enums.DockLayout.DIAMOND);
            for(Enums.DockLayout lt : layouts) {
                ToggleButton tBtn = new ToggleButton("", new ImageView(lt.getFXImage()));
                // Layout buttons in every tab share one toggle group, so at most one layout is
                // selected across all types.
                tBtn.setToggleGroup(tg);
                tBtn.setOnAction(e-> { if(tBtn.isSelected()) { selectedLayout = lt; refresh(); } });
                // Double click, as tested by UIUtil.isDoubleClick, selects the layout and confirms at once.
                tBtn.setOnMouseClicked(e-> { if(UIUtil.isDoubleClick(e)) { selectedLayout = lt; refresh(); okButton.fire(); } });
                pnl.getChildren().add(tBtn);
            }
        }
        dockStation.selectItem(selItem);

        nameField.setOnKeyReleased(e-> {
            if(e.getCode().equals(KeyCode.ENTER)) okButton.fire();
            refresh();
        });
        setCenterNode(createVBox(createHBox(createLabel("LBL_PAGE_NAME"), nameField), dockStation));

        // Switching tabs clears the toggle and the stored layout, because the previous layout
        // belongs to another page type.
        dockStation.selectedItemProperty().addListener((o, oldItem, nItem)-> {
            tg.selectToggle(null);
            selectedLayout = null;
            refresh();
            if(!Util.isEmpty(nameField.getText())) return;
            nameField.setText(nItem.getTitle());
        });

        // For a new page named "Trades" with no layout chosen, OK stays disabled. An edited page
        // may be confirmed with no layout selected.
        setUpdateAction(() -> okButton.setDisable(Util.isEmpty(getPageName()) || hasErrors() || (page==null && getSelectedLayout()==null)));
        refresh();
        setInitialFocus(nameField);
    }

    public boolean isResetRequested() { return resetRequested; }
    public Enums.DockLayout getSelectedLayout() { return selectedLayout; }
    public String getPageName() { return Util.trim(nameField.getText()); }
    /**
     * Returns null when no tab is selected; otherwise returns the type held by the selected
     * PageTypeItem.
     */
    public PageType getPageType() {
        PageTypeItem item = (PageTypeItem) dockStation.getSelectedItem();
        if(item==null) return null;
        return item.pageType;
    }
}
