/*
 * Declares the source-and-guides tool settings as the ratio base settings plus showSource and
 * showGuides, both false by default.
 */
package figures;

import com.melsanex.platform.databean.Settings;

class SourceGuidesDefinition extends Settings.Definition {
  @Override
  protected void doMapping() {
    copyFrom(new RatioBase().getDefinition());
    map("showSource", false);
    map("showGuides", false);
  }
}
