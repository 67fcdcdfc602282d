package figures;

import com.melsanex.platform.databean.Settings.Definition;

//Defines the default values and setting subcomponents for the time cycle drawing model
class TimeCycleDefaults extends Definition {
 @Override
 protected void doMapping() {
  // Inherits the base figure defaults before adding the range flag.
  copyFrom(new FigureModel().getDefinition());
  map("showRange", true);
 }
}
