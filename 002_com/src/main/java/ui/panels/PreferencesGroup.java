/*
 * A page that nests pages, or further groups, as tabs, so that one dialog tab can hold a tree of
 * pages. Only the selected child is built: activating the group hooks tab changes and activates
 * the current child, and each later tab change activates the new one. Saving and the change test
 * reach down to the children, and each child skips itself until it is built.
 */
package ui.panels;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class PreferencesGroup extends BasePage {

    protected TabPane tabPane;
    private List children = new ArrayList();

    public PreferencesGroup(PageContext dialog, String name) {
        super(dialog, name, "");

        tabPane = new TabPane();
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        setCenter(tabPane);
    }

    @Override
    public void activate() {
        if (initialized) return;

        // Unlike BasePage.activate, this shows no subtitle; it only hooks the tabs and then builds
        // the selected child through buildContent.
        tabPane.getSelectionModel().selectedItemProperty().addListener((ChangeListener) (o, oldTab, newTab) -> activateSelected());
        initialized = true;
        buildContent();
        refresh();
    }

    @Override
    protected void buildContent() {
        // The group has no controls of its own, so building it means activating the selected
        // child.
        activateSelected();
    }

    public List getPanels() {
        return children;
    }

    public void addChild(BasePage panel) {
        // Each child is both a tab and an entry in children, the list that save, checkModified and
        // the lookups walk.
        tabPane.getTabs().add(new Tab(translate(panel.getTitle()), panel));
        children.add(panel);
    }

    public void addPage(BasePage panel) {
        addChild(panel);
    }

    /** Adds a group of pages as a page of this one, its pages in tabs of their own. */
    public void addGroup(PreferencesGroup group) {
        addChild(group);
    }

    @Override
    protected void save() {
        for (BasePage panel : (List<BasePage>) children) {
            // Each child saves only if it is built and changed; the group's own save action is not
            // run.
            panel.saveIfModified();
        }
    }

    @Override
    protected boolean checkModified() {
        for (BasePage panel : (List<BasePage>) children) {
            if (panel.hasChanges())
                return true;
        }

        return false;
    }

    public boolean selectPanel(String name) {
        for (BasePage panel : (List<BasePage>) children) {
            if (Util.compare(panel.getTitle(), name)) {
                UIUtil.selectTab(tabPane, panel);
                return true;
            }

            // A nested group that holds the page is selected here as well, so each level's tab
            // shows the way down to it.
            if (panel instanceof PreferencesGroup && ((PreferencesGroup) panel).selectPanel(name)) {
                UIUtil.selectTab(tabPane, panel);
                return true;
            }
        }

        return false;
    }

    public BasePage findPanel(String name) {
        for (BasePage panel : (List<BasePage>) children) {
            if (panel instanceof PreferencesGroup) {
                BasePage p = ((PreferencesGroup) panel).findPanel(name);
                if (p != null) return p;
                continue;
            }
            if (Util.compare(panel.getTitle(), name)) return panel;
        }

        return null;
    }


    public void selectTab(BasePage panel) {
        UIUtil.selectTab(tabPane, panel);
    }

    protected void activateSelected() {
        // With no tabs, there is nothing to activate.
        if (tabPane.getTabs().size() == 0) return;
        BasePage panel = getSelectedPanel();
        panel.activate();
        UIUtil.runLater(()->panel.afterOpen());
    }

    protected BasePage getSelectedPanel() {
        Tab tab = tabPane.getSelectionModel().getSelectedItem();
        if (tab == null) return null;
        return (BasePage) tab.getContent();
    }


}
