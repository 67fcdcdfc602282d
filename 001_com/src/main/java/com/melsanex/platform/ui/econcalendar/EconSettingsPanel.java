package com.melsanex.platform.ui.econcalendar;

import ui.panels.PageContext;
import ui.panels.PreferencesGroup;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import java.util.Collection;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Window;

/**
 * The Economic Calendar settings dialog with its groups, alerts and display pages.
 *
 * <p>The dialog edits a working copy of all settings and applies it to the live
 * settings on save, so discarding the dialog leaves the live settings untouched.
 */
public class EconSettingsPanel extends PreferencesGroup {

  /** A settings page. */
  public enum Page {
    /**
     * Each constant holds a message key, not display text.
     */
    GROUPS("ECON_TAB_GROUPS"),
    ALERTS("ECON_TAB_ALERTS"),
    DISPLAY("ECON_TAB_DISPLAY");

    private final String title;

    Page(String title) {this.title = title;}

    public String getTitle() {return title;}
  }

  /**
   * The working copy is taken once, when the dialog is built; later changes to the live settings
   * are not picked up until save overwrites them.
   */
  final EconSettings settings = AppConfig.getEconSettings().copy();
  private final GroupsPane groupsPane;

  public EconSettingsPanel(PageContext context) {
    super(context, "ECON_TITLE");
    getStyleClass().addAll("econ-dialog", "econ-settings");
    groupsPane = new GroupsPane(this, context);
    addPage(groupsPane);
    addPage(new EconTableModel(this, context));
    addPage(new TimeFormatOwner(this, context));
  }

  /** Sets the countries offered for new groups. */
  public void setCountries(Collection countries) {
    groupsPane.setCountries(countries);
  }

  @Override
  protected boolean checkModified() {
    // Dirty means different from the current live settings, through the JSON compare.
    return !settings.isSameAs(AppConfig.getEconSettings());
  }

  @Override
  protected void save() {
    // Apply the working copy to the live settings, then announce the change.
    AppConfig.getEconSettings().applySettings(settings);
    // The event fires only after the live settings hold the new values, so listeners read the
    // applied state.
    AppConfig.fireConfigChanged(Enums.ConfigOption.ECON_CALENDAR);
  }

  // --- Shared UI builders for the settings pages ---

  /** The window, for owning modal prompts. */
  public final Window getOwnerWindow() {
    // Null until the panel sits in a scene; callers must allow for a missing owner.
    return getScene() == null ? null : getScene().getWindow();
  }

  private static ScrollPane wrapInScrollPane(Node content) {
    ScrollPane scroll = new ScrollPane(content);
    scroll.setFitToWidth(true);
    scroll.getStyleClass().add("econ-settings-scroll");
    return scroll;
  }

  /** A section header label. */
  static Label sectionHeader(String key) {
    Label label = EconControls.label(Messages.get(key), "label-titled");
    label.getStyleClass().add("econ-section-header");
    label.setMaxWidth(Double.MAX_VALUE);
    return label;
  }

  /** Like {@link #sectionHeader}, but marked as a page's first section. */
  static Label firstSectionHeader(String key) {
    Label label = sectionHeader(key);
    label.getStyleClass().add("first");
    return label;
  }

  /** A page's helper line. */
  static Label description(String text) {
    Label label = EconControls.label(text, "econ-desc");
    label.setWrapText(true);
    return label;
  }

  /** A stretchable gap. */
  static Region spacer() {
    Region gap = new Region();
    HBox.setHgrow(gap, Priority.ALWAYS);
    return gap;
  }

  /** "1 country" / "N countries". */
  static String countLabel(int count) {
    // The singular form has its own message key because the plural key takes the count.
    return count == 1 ? Messages.get("ECON_ONE_COUNTRY") : Messages.get("ECON_N_COUNTRIES", count);
  }
}
