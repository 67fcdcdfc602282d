/*
 * Supplies the property map to save, fetched when Save is pressed.
 */
package analysis.dialogs;

import java.util.Map;

public interface TemplateMapSupplier {

  public Map run();
}
