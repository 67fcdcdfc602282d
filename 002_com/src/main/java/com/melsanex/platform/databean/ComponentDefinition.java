package com.melsanex.platform.databean;

class ComponentDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    // All three keys default to null, so a template has no type, name or settings until they are set.
    map("type", (String) null);
    map("name", (String) null);
    map("settings", (String) null);
  }
}
