/*
 * Defaults for price range settings: the source guides tool's defaults plus four width entries,
 * each 10.
 */
package figures;

import com.melsanex.platform.databean.Settings;

class PriceRangeDefinition extends Settings.Definition {

  @Override
  protected void doMapping() {
    copyFrom(new SourceGuidesTool().getDefinition());
    map("srcWidthRight", 10d);
    map("targetWidthRight", 10d);
    map("srcWidthLeft", 10d);
    map("targetWidthLeft", 10d);
  }
}
