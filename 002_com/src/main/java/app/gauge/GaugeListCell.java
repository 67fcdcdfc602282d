/*
 * List cell showing each gauge panel's name, with blank text for empty or null rows so reused
 * cells drop old names.
 */
package app.gauge;

import javafx.scene.control.cell.TextFieldListCell;

class GaugeListCell extends TextFieldListCell<GaugePanelInfo>
{
  GaugeListCell()
  {
    super();
  }

  @Override
  public void updateItem( GaugePanelInfo item, boolean empty )
  {
    super.updateItem( item, empty );
    if( item != null && !empty )
    {
      setText( item.getName() );
    }
    else
    {
      setText( "" );
    }
  }
}
