/*
 * Contract for a search tab: build, activation, picked instruments, selection state.
 */
package app.search;

import java.util.List;

public interface SearchTab {
   public void build();

   public void onActivate();

   public List getInstruments();

   public boolean hasSelection();
}
