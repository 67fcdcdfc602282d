package com.melsanex.platform.databean;

/**
 * A pack template has a name and its settings (JSON text); both default to null.
 */
class PackTemplateDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    map("name", (String) null);
    map("settings", (String) null);
  }
}
