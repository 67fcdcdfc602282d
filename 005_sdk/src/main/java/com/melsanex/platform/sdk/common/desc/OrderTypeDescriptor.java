package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/** The OrderTypeDescriptor is used to define an order type setting */
public class OrderTypeDescriptor extends SettingDescriptor
{
  /**
   * Constructor
   *
   * @param name The internal name of the setting, which is used to reference the setting
   * @param label The label shown to the user on the input panel
   * @param defaultValue Default order type
   */
  public OrderTypeDescriptor(String name, String label, OrderType defaultValue)
  {
    // Without an explicit list, every OrderType constant is offered in the combo box.
    this(name, label, defaultValue, OrderType.values());
  }

  /**
   * Constructor
   * 
   * @param name The internal name of the setting, which is used to reference the setting
   * @param label The label shown to the user on the input panel
   * @param defaultValue Default order type
   * @param options Options to show in the order type combo selector
   */
  public OrderTypeDescriptor(String name, String label, OrderType defaultValue, OrderType[] options)
  {
    super(name, label, defaultValue);
    iOptions = options;
  }

  @Override
  public OrderType getDefaultValue() { return (OrderType)super.getDefaultValue(); }

  @Override
  public JComponent createInput(final Settings settings, boolean disabled)
  {
    final JComboBox box = ComboBoxFactory.create(iOptions);
    box.setFocusable(false);
    OrderType type = settings.getOrderType(getName());
    // A stored setting wins; the descriptor default is used only when the settings hold no order
    // type under this name.
    if (type == null) type = getDefaultValue();
    // A null default leaves the combo box on whatever ComboBoxFactory selects first, and that
    // selection is not written back to settings until the user changes it.
    if (type != null) box.setSelectedItem(type);

    box.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // The listener fires for both the deselect and the select event of one change, so the
        // setting is written twice; the final write holds the new selection.
        settings.setOrderType(getName(), ((OrderType)(box.getSelectedItem())));
      }
    });
    
    if (disabled) box.setEnabled(false);
    return box;
  }
  
  private OrderType[] iOptions;
}
