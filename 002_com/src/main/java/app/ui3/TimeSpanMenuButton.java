/*
 * Icon-only menu button tied to a graph held in an external property. The set of items is fixed at
 * construction; only the graph they act on changes, through the binding that destroy() releases.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * Menu button with one item per time span; choosing an item applies
 * that time span to the bound graph.
 */
public class TimeSpanMenuButton extends MenuButton implements Refreshable
{
  public TimeSpanMenuButton(ObjectProperty graphProperty)
  {
    super("", Enums.Action.TIME_SPAN.getGraphic());
    setFocusTraversable(false);
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // The field initializer has run by this point, so the binding attaches to the field declared
    // below.
    getGraphProperty().bind(graphProperty);

    List<MenuItem> list = new ArrayList<>();
    // Items follow the enum's declaration order and are labelled by each value's toString().
    for (Enums.TimeSpan span : Enums.TimeSpan.values())
    {
      list.add(UIUtil.createMenuItem(span.toString(), (FXIcon) null, e -> {
        // The graph is read when an item is chosen, so rebinding needs no rebuild; with no graph
        // the choice is ignored.
        CompositeGraph g = (CompositeGraph) this.graphProperty.get();
        if (g == null) return;
        g.setTimeSpan(span);
      }));
    }
    getItems().addAll(list);
  }

  @Override
  public void destroy()
  {
    graphProperty.unbind();
  }

  public ObjectProperty getGraphProperty()
  {
    return graphProperty;
  }

  private ObjectProperty graphProperty = new SimpleObjectProperty(null);
}
