package app.gauge;

import app.ui3.ColorMenuButton;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;

import java.awt.Color;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;

/**
 * A page of the gauge dialog. The add* methods that take the gauge's settings make a control
 * showing the value under the key and bind it, so saving the page writes the edited value back;
 * the other add* methods make plain controls the page reads itself. Controls are placed in rows
 * by the page.
 */
class GaugePage extends BasePage
{
  GaugePage(PageContext dialog, String title, String subtitle)
  {
    super(dialog, title, subtitle);
  }

  /** The colour each bound colour button showed when last saved, and how it is stored. */
  private final Map<ColorMenuButton, Color> colorValues = new LinkedHashMap<>();
  private final Map<ColorMenuButton, Consumer<Color>> colorSaves = new LinkedHashMap<>();

  @Override
  protected void save()
  {
    saveSettings();
  }

  /** Writes the bound controls back; pages that keep more settings override it and call it first. */
  protected void saveSettings()
  {
    super.save();
    for (Map.Entry<ColorMenuButton, Color> e : colorValues.entrySet()) {
      Color color = e.getKey().getAwtColor();
      if (Util.compare(color, e.getValue())) continue;
      colorSaves.get(e.getKey()).accept(color);
      e.setValue(color);
    }
  }

  @Override
  protected boolean isModified()
  {
    if (super.isModified()) return true;
    for (Map.Entry<ColorMenuButton, Color> e : colorValues.entrySet())
      if (!Util.compare(e.getKey().getAwtColor(), e.getValue())) return true;
    return false;
  }

  /** Tells the dialog that the control changed, so its buttons follow. */
  protected void notifyChanged(Node source)
  {
    notifyChanged();
    dialog.refresh();
  }

  protected CheckBox addCheckBox(ComponentStore store, String key)
  {
    return bindNode(createCheckBox(store.is(key)), store.is(key), v -> store.set(key, v));
  }

  protected CheckBox addCheckBoxWithLabel(ComponentStore store, String key, String labelKey)
  {
    return bindNode(createCheckBox(labelKey, store.is(key)), store.is(key), v -> store.set(key, v));
  }

  protected CheckBox addLabeledCheckBox(String labelKey, boolean selected)
  {
    return createCheckBox(labelKey, selected);
  }

  /** A colour button of the stored colour; saving the page stores the colour when it was changed. */
  protected ColorMenuButton addColorPicker(ComponentStore store, String key)
  {
    Color color = store.get(key);
    ColorMenuButton button = createColorButton(color);
    colorValues.put(button, color);
    colorSaves.put(button, c -> store.set(key, c));
    return button;
  }

  /** A colour button of the stored colour, or of the default where none is stored; the page saves it. */
  protected ColorMenuButton addColorPickerWithDefault(ComponentStore store, String key, Color defaultColor)
  {
    Color color = store.get(key);
    return createColorButton(color == null ? defaultColor : color);
  }

  protected TextField addTextField(ComponentStore store, String key, int width, boolean required)
  {
    String text = Util.toString(store.getString(key));
    return bindNode(createTextField(text, width, required), text, v -> store.set(key, v));
  }

  protected TextField addTextField(String text, int width, boolean required)
  {
    return createTextField(text, width, required);
  }

  protected TextField addNumberField(double value, boolean required)
  {
    return createNumberField(value, required);
  }

  protected Spinner<Integer> addSpinner(ComponentStore store, String key, int min, int max, int step)
  {
    int value = store.toInt(key);
    return bindNode(createSpinner(value, min, max, step), value, v -> store.set(key, v));
  }

  protected <T> ComboBox<T> addComboBox(ComponentStore store, String key, T[] values)
  {
    T value = store.get(key);
    return bindNode(createComboBox(Arrays.asList(values), value), value, v -> store.set(key, v));
  }

  protected Button addIconButton(Icon icon, String tipKey, EventHandler<ActionEvent> handler)
  {
    return createIconButton(icon, tipKey, handler);
  }

  /** An empty combo box for the values of a study, filled by the page. */
  protected ComboBox createValueBox()
  {
    return new ComboBox();
  }

  /** Shows each item of the combo box, and the chosen one, as the text the labeler gives it. */
  protected <T> void setItemLabeler(ComboBox<T> box, Function<T, String> labeler)
  {
    box.setCellFactory(lv -> new ListCell<T>() {
      @Override
      protected void updateItem(T item, boolean empty)
      {
        super.updateItem(item, empty);
        setText(empty || item == null ? null : labeler.apply(item));
      }
    });
    box.setButtonCell(box.getCellFactory().call(null));
  }
}
