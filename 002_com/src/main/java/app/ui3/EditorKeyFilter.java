package app.ui3;

import com.melsanex.common.ui.UIUtil;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Filter on KEY_TYPED in the editor, consuming the events UIUtil marks before the editor inserts
 * them.
 */
class EditorKeyFilter implements EventHandler<KeyEvent>
{
  EditorKeyFilter(SymbolComboBox comboBox)
  {
  }

  public void consumeKeyTyped(KeyEvent e)
  {
    if (UIUtil.shouldConsumeKeyTyped(e))
      e.consume();
  }

  public void handle(KeyEvent e)
  {
    consumeKeyTyped(e);
  }
}
