/*
 * Toolbar control pairing a menu button that picks an OCO type with a power toggle that enables
 * OCO. The toggle drives ocoEnabled, whose listener enables or disables the menu. Choosing a menu
 * item sets ocoType, whose listener relabels the button. Menu items are rebuilt from
 * OCOType.getTypes for the current account on every account change, and destroy must run to
 * unregister that listener.
 */
package app.ui;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OCOType;
import com.melsanex.platform.databean.Account;

import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;

public class OcoTypeChooser extends HBox implements Refreshable
{
  private MenuButton menuButton;
  private javafx.scene.control.ToggleButton powerButton;
  private BooleanProperty ocoEnabled = new SimpleBooleanProperty(false);
  /**
   * Raw property holding the chosen type, starting at LMT_STP; getOcoType casts its value.
   */
  private ObjectProperty ocoType = new SimpleObjectProperty(OCOType.LMT_STP);
  private ObjectProperty<Account> account;

  public OcoTypeChooser(ObjectProperty<Account> account)
  {
    setSpacing(3);
    setAlignment(Pos.CENTER);
    // Shows the default type's short label before any listener exists.
    menuButton = new MenuButton(getOcoType().getShortLabel());
    // lighter green for dark themes
    powerButton = createToggleIconButton(Enums.Icon.POWER.createIcon(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN), Enums.Icon.POWER.createDefaultIcon(), "ENABLE_OCO_CHOOSER", ocoEnabled);
    getChildren().setAll(menuButton, new ToolBar(powerButton));

    ocoEnabled.addListener((obs, oldValue, newValue) -> { menuButton.setDisable(!ocoEnabled.get()); });
    ocoType.addListener((obs, oldValue, newValue) -> { menuButton.setText(getOcoType().getShortLabel()); });
    // Starts disabled to match ocoEnabled's initial false, because the listener only fires on
    // later changes.
    menuButton.setDisable(true);
    menuButton.getStyleClass().add("icon-button");

    this.account = account;
    // accountListener is already set here because field initializers run before the constructor
    // body, even though it is declared below.
    this.account.addListener(accountListener);
    rebuildMenu();
  }

  private ChangeListener accountListener = (obs, oldValue, newValue) -> {
    rebuildMenu();
  };

  @Override
  public void destroy() {
    account.removeListener(accountListener);
  }

  public OCOType getOcoType()
  {
    return (OCOType)ocoType.get();
  }

  public BooleanProperty enabledProperty()
  {
    return ocoEnabled;
  }

  private void rebuildMenu()
  {
    // Clearing first prevents items from a previous account piling up.
    menuButton.getItems().clear();

    for (OCOType type : (List<OCOType>)OCOType.getTypes(account.get()))
    {
      MenuItem item = new MenuItem(type.toString());
      // Each item captures its own type, so picking it sets exactly that type.
      item.setOnAction((e) -> { ocoType.set(type); });
      menuButton.getItems().add(item);
    }
  }

}
