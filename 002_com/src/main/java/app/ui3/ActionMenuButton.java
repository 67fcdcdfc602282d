/*
 * Implements a drop-down button whose chosen action is kept in the selectedAction property, and
 * optionally mirrored into an outside property passed to init. Subclasses supply the entries
 * through buildItems, which show() calls again each time the menu opens. createMenuItem makes
 * radio items tagged with their action, and updateSelection ticks them. Both the outside property
 * and selectedAction report to the same listener, changed, which runs onValueChanged on the FX
 * thread. That listener keeps the two properties, the ticks and the button face in step, and
 * refreshes the chart canvas while the button has focus.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import app.action.Action;
import app.action.ShortcutRegistry;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;

/**
 * Menu button with a sticky selection: picking an action from the drop down menu makes it the selected action
 * shown on the button.
 */
public abstract class ActionMenuButton extends MenuButton implements Refreshable, ChangeListener<Action>
{
  private ObjectProperty<Action> selectedAction = new SimpleObjectProperty<Action>();
  /**
   * The outside property passed to init, or null. It receives every new selection and is detached
   * in destroy.
   */
  private ObjectProperty boundProperty;

  protected ActionMenuButton() {}

  public ActionMenuButton(Action a, ObjectProperty p)
  {
    init(a, p);
  }

  /**
   * With a bound property, the ticks follow that property's current value, while the face shows a.
   * The listeners are added only after this first update, so it fires no change.
   */
  protected void init(Action a, ObjectProperty p)
  {
    setFocusTraversable(false);
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    if (p != null)
    {
      updateSelection(getItems(), (Action)p.get());
      updateDisplay(a);
    }
    else
    {
      updateSelection(getItems(), a);
      updateDisplay(a);
    }
    if (p != null) p.addListener(this);
    selectedAction.addListener(this);
    boundProperty = p;
  }

  private void updateDisplay(Action a)
  {
    // With labels shown, an action that none of the menu's items carries leaves the face
    // unchanged.
    if (showsLabel() && !isInMenu(a)) return;
    setGraphic(a.getGraphic());
    setText(a.getName());
  }

  protected boolean showsLabel() { return true; }

  protected abstract List buildItems();

  @Override
  public void destroy()
  {
    if (boundProperty != null)
      boundProperty.removeListener(this);
    if (selectedAction != null)
      selectedAction.removeListener(this);
  }

  @Override
  public void show()
  {
    // The entries are rebuilt on every opening, and the current selection is ticked before they
    // replace the old ones.
    var items = buildItems();
    updateSelection(items, getSelectedAction());
    getItems().setAll(items);
    super.show();
  }

  @Override
  public void changed(ObservableValue<? extends Action> ov, Action oldValue, Action newValue)
  {
    onValueChanged(ov, oldValue, newValue);
  }

  public void onValueChanged(ObservableValue<? extends Action> ov, Action oldValue, Action newValue)
  {
    // A change from the bound property is copied into selectedAction, whose own change then writes
    // it back. JavaFX change listeners do not fire when the new value equals the old one, so this
    // round trip stops after one pass.
    UIUtil.runOnFxThread(() -> {
      if (showsLabel() && !isInMenu(newValue))
      {
        // Clearing here fires this listener again with null.
        selectedAction.set(null);
        return;
      }

      if (ov == boundProperty) 
      {
        selectedAction.set(newValue);
      }
      else if (ov == selectedAction)
      {
        updateSelection(getItems(), newValue);
        if (newValue != null)
        {
          setGraphic(newValue.getGraphic());
          setText(newValue.getName());
        }
        if (boundProperty != null) boundProperty.set(newValue);
      }

      // The canvas of the chart in the owning window is refreshed only while this button has
      // focus.
      if (!isFocused()) return;

      var w = getOwnerWindow();
      if (w instanceof WindowFrame && ((WindowFrame)w).getChart() != null)
        refreshCanvas(((WindowFrame)w).getChart().getGraph().getCanvas());
    });
  }

  public Action getSelectedAction()
  {
    return selectedAction.get();
  }

  public void setSelectedAction(Action a)
  {
    // Empty values are ignored, so a null selection comes only from onValueChanged.
    if (Util.isEmpty(a)) return;
    selectedAction.set(a);
  }

  public ObjectProperty<Action> selectedActionProperty()
  {
    return selectedAction;
  }

  protected MenuItem createMenuItem(Action a)
  {
    // A null result means the action is left out, so callers must skip it.
    if (!a.isAllowed()) return null;

    if (a == Enums.Action.TB_SEPARATOR) return new SeparatorMenuItem();

    var mi = new RadioMenuItem(a.getName(), a.getGraphic());
    if (getSelectedAction() == a) mi.setSelected(true);
    var sc = ShortcutRegistry.getShortcut(a);
    if (sc != null) mi.setAccelerator(sc);
    // The action stored as user data is what updateSelection and isInMenu compare, by identity.
    mi.setUserData(a);
    // Mnemonic parsing is off, so underscores in action names show as they are.
    mi.setMnemonicParsing(false);

    mi.setOnAction(a2 -> {
      setSelectedAction(a);
    });
    return mi;
  }

  /**
   * Walks nested menus recursively. Each radio item is ticked only if its action is a, so all
   * other items are unticked.
   */
  private void updateSelection(List items, Action a)
  {
    for(Object o : items)
    {
      if (o instanceof Menu)
      {
        updateSelection(((Menu)o).getItems(), a);
      }
      else if (o instanceof RadioMenuItem)
      {
        RadioMenuItem mi = (RadioMenuItem)o;
        mi.setSelected(mi.getUserData() == a);
      }
    }
  }

  protected boolean isInMenu(Action a)
  {
    List items = getItems();
    // If the menu has never been filled, a fresh build is searched instead.
    if (Util.isEmpty(items)) items = buildItems();

    for(Object o : items)
    {
      if (((MenuItem)o).getUserData() == a) return true;
      if ((o instanceof Menu) && containsAction((Menu)o, a)) return true;
    }
    return false;
  }

  private boolean containsAction(Menu m, Action a)
  {
    for(Object o : m.getItems())
    {
      if (((MenuItem)o).getUserData() == a) return true;
      if ((o instanceof Menu) && containsAction((Menu)o, a)) return true;
    }
    return false;
  }
}
