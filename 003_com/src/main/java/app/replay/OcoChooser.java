/*
 * A small control for choosing an OCO order type and switching the feature on or off. The menu is
 * filled from OCOType.getTypes for the current account and is rebuilt whenever the account
 * property changes. Choosing an item sets ocoType, whose listener updates the button's short
 * label. The power toggle is bound to enabled, and the menu button is disabled whenever enabled is
 * false. destroy must be called to detach the account listener.
 */
package app.replay;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.OCOType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.ui.util.Refreshable;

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

public class OcoChooser extends HBox implements Refreshable {
  private MenuButton menuButton;
  private BooleanProperty enabled = new SimpleBooleanProperty(false);
  /**
   * Starts as LMT_STP, and the constructor reads this to set the button's first label before any
   * item is chosen.
   */
  private ObjectProperty ocoType = new SimpleObjectProperty<>(OCOType.LMT_STP);
  private ObjectProperty<Account> account;

  public OcoChooser(ObjectProperty<Account> account) {
    setSpacing(3);
    setAlignment(Pos.CENTER);

    menuButton = new MenuButton(getOcoType().getShortLabel());
    powerButton = createToggleButton(Enums.Icon.POWER.createColoredIcon(UIUtil.darkTheme ? Color.LIGHTGREEN : Color.GREEN),
	    Enums.Icon.POWER.createIcon(), "ENABLE_OCO_CHOOSER", enabled);
    getChildren().setAll(menuButton, new ToolBar(powerButton));
    enabled.addListener((o, old, val) -> menuButton.setDisable(!enabled.get()));
    ocoType.addListener((o, old, val) -> menuButton.setText(((OCOType) val).getShortLabel()));
    // Disabled here by hand because the enabled listener only runs on a change, and enabled starts
    // out false.
    menuButton.setDisable(true);
    menuButton.getStyleClass().add("icon-button");
    this.account = account;
    // accountListener is initialised with the other field initialisers before this constructor
    // body runs, even though it is declared lower down, so it is not null here.
    account.addListener(accountListener);
    rebuildMenu();
  }

  @Override
  public void destroy() {
    account.removeListener(accountListener);
  }

  public OCOType getOcoType() {
    return (OCOType) ocoType.get();
  }

  public BooleanProperty enabledProperty() {
    return enabled;
  }

  private Button powerButton;

  private void rebuildMenu() {
    menuButton.getItems().clear();
    // getTypes returns a raw list, so it is cast to iterate the types for the account that is
    // current now.
    for (OCOType type : (List<OCOType>) OCOType.getTypes(account.get())) {
      var item = new MenuItem(type.toString());
      item.setOnAction(e -> ocoType.set(type));
      menuButton.getItems().add(item);
    }
  }

  private ChangeListener<Account> accountListener = (o, old, val) -> rebuildMenu();
}
