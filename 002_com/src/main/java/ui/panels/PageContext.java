/*
 * Hosts top-level pages as tabs of a dialog with OK, Apply and Cancel buttons. Each page added
 * goes into a tab and into panels. The change test, applyAll and both lookups walk that list.
 * Pages are built lazily: once the dialog is shown, the selected tab's page is activated, and each
 * later tab change activates the newly selected page. Apply saves the pages that have changes, and
 * OK does the same before closing.
 */
package ui.panels;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;

public class PageContext extends ValidatedDialog {

    protected Button applyButton;
    /**
     * Every page added, in order; the apply walk and the lookups use this list, not the tabs.
     */
    protected List panels = new ArrayList();
    protected TabPane tabPane;
    private boolean autoApply = true;

    protected PageContext() {
        this(UIUtil.getMainStage());
    }

    protected PageContext(Stage parent) {
        super(parent);
        applySize();
        applyButton = createLabeledButton("BTN_APPLY", e -> applyAll());
        setBottomButtons(createOkButtonHandled(e -> {
            applyAll();
            finish(false);
        }), applyButton, createDefaultCancelButton());

        tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        setCenterNode(tabPane);
    }

    @Override
    protected void applySize() {
        // The minimum height is 600 pixels, or the dialog height when that is smaller; with the
        // 700 here, it is 600.
        int minHeight = 600;
        if (getHeight2() < minHeight) minHeight = getHeight2();
        setMinWidth(getWidth2());
        setMinHeight(minHeight);
        setWidth(getWidth2());
        setHeight(getHeight2());
    }

    @Override
    public int getWidth2() {
        return 800;
    }

    @Override
    public int getHeight2() {
        return 700;
    }

    @Override
    protected void onShown() {
        // Attached only once the dialog is shown, so adding tabs beforehand activates no page; the
        // tab selected at this point is activated directly on the next line.
        tabPane.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (o, oldTab, newTab) -> activateCurrent());
        activateCurrent();
        refresh();
    }

    void activateCurrent() {
        BasePage panel = getCurrentPanel();
        // Builds the page only on its first call; later calls return at once because activate
        // checks initialized.
        panel.activate();
        panel.close();
        UIUtil.runLater(() -> panel.afterOpen());
    }

    protected BasePage getCurrentPanel() {
        return (BasePage) tabPane.getSelectionModel().getSelectedItem().getContent();
    }

    /** Whether a page has changes that are not saved yet. */
    public boolean hasChanges() {
        for (BasePage panel : (List<BasePage>) panels) {
            if (panel.hasChanges()) return true;
        }
        return false;
    }

    protected void applyAll() {
        for (BasePage panel : (List<BasePage>) panels) {
            // A page never activated reports no changes and is skipped in either branch, since
            // hasChanges and saveIfModified both return early until it is built.
            if (isAutoApply()) {
                if (panel.hasChanges())
                    panel.saveIfModified();
            }
            else {
                panel.saveIfModified();
            }
        }
    }

    public BasePage selectPanel(String name) {
        for (BasePage panel : (List<BasePage>) panels) {
            // A page whose own title matches is selected directly; otherwise a group is asked to
            // select a matching page inside it, and the group's tab is selected too.
            if (Util.compare(panel.getTitle(), name)) {
                UIUtil.selectTab(tabPane, panel);
                return panel;
            }

            if (panel instanceof PreferencesGroup) {
                if (((PreferencesGroup) panel).selectPanel(name)) {
                    UIUtil.selectTab(tabPane, panel);
                    return panel;
                }
            }
        }

        return null;
    }

    public BasePage findPanel(String name) {
        for (BasePage panel : (List<BasePage>) panels) {
            // A group is searched only through its inner pages, so a group's own title never
            // matches here, unlike in selectPanel.
            if (panel instanceof PreferencesGroup) {
                BasePage p = ((PreferencesGroup) panel).findPanel(name);
                if (p != null) return p;
                continue;
            }
            if (Util.compare(panel.getTitle(), name)) return panel;
        }

        return null;
    }


    public void setAutoApply(boolean flag) {
        this.autoApply = flag;
    }

    public boolean isAutoApply() {
        return autoApply;
    }

    @Override
    public void reset() {
        refresh();
    }

    protected void addPanel(BasePage panel) {
        if (panel == null) return;
        addPanel(tabPane, panel);
    }

    /** Adds the page as a top page of the dialog, in a tab of its own (the name most dialogs call). */
    protected void addPage(BasePage page) {
        addPanel(page);
    }

    protected void addPanel(TabPane tabPane, BasePage panel) {
        // The tab shows the translated title, while both lookups compare the untranslated one.
        tabPane.getTabs().add(new Tab(translate(panel.getTitle()), panel));
        panels.add(panel);
    }

    protected Tab createTab(BasePage panel) {
        return new Tab(translate(panel.getTitle()), panel);
    }

}
