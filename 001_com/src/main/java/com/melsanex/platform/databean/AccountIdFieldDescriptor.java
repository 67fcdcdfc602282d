/*
 * Builds a read-only text field, 150 pixels wide, that shows the account id of a ReplaySettings
 * object inside a settings form.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;
import javafx.scene.control.TextField;

class AccountIdFieldDescriptor extends SettingDescriptor
{
  AccountIdFieldDescriptor(final String id, final String name) { super(id, name, null); }

  @Override
  public Node createControl(final SettingsBase base, boolean disable)
  {
    // Any other settings type gets an empty field.
    TextField tf = new TextField(base instanceof ReplaySettings ? ((ReplaySettings)base).getAccountId() : "");
    tf.setEditable(false);
    tf.setPrefWidth(150);
    return tf;
  }
}
