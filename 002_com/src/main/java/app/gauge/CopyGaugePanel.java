/*
 * Dialog that copies a gauge panel under a new name, proposing the old name plus " - Copy" and
 * rejecting names of existing panels. On OK it builds a panel with a fresh id and clones each
 * listed gauge. Each clone gets a new id and is committed, so it is registered and announced as
 * created. The new ids go on the panel, which is saved. Ids with no gauge found are skipped, so
 * the copy can hold fewer gauges.
 */
package app.gauge;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TextField;

/** Dialog for copying a gauge panel under a new name */
class CopyGaugePanel extends ValidatedDialog
{
  public CopyGaugePanel( GaugePanelInfo panel )
  {
    super( false );
    setTitle( translate( "TITLE_COPY_GAUGE_PANEL", panel.getName() ) );
    setTopMessage( "MSG_COPY_GAUGE_PANEL", 450 );
    setIcon( Icon.COPY );

    TextField name = createTextField( panel.getName() + " - Copy", 350, true );
    addUniqueValidator( name, GaugePanelInfo.getGaugePanelNames(), "E_GAUGE_PANEL_EXISTS" );
    setCenterNode( createContentPane( createLabel( "LBL_NAME" ), name ) );

    setBottomButtons( createOkButtonHandled( ev -> {
      GaugePanelInfo gpi = new GaugePanelInfo();
      gpi.setId( Util.newGUID() );
      gpi.setName( name.getText() );
      // Copy all the gauges but create new GUIDs
      List<String> gauges = new ArrayList<>();
      for( String guid : panel.getGaugeIds() )
      {
        ComponentStore gs = ComponentStore.getById( guid );
        if( gs == null ) continue;
        gs = gs.clone();
        gs.set( "id", Util.newGUID() );
        gs.commit();
        gauges.add( gs.getId() );
      }
      gpi.setGaugeIds( gauges );
      gpi.save();
      close( false );
    } ), createDefaultCancelButton() );
    focusNode( name );
  }
}
