/*
 * Dialog listing all gauge panels, with buttons to open, create, edit, copy and delete them. It
 * registers as a GaugePanelInfo listener when built and unregisters in destroy. Each created,
 * updated or deleted event reloads the whole list. Open stores the first selected panel for
 * getSelectedGauge and closes the dialog, so the caller reads the choice afterwards.
 */
package app.gauge;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.DirectoryListener;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;

/** Dialog to view the gauge panels and select one to open */
public class OpenGaugePanel extends ValidatedDialog implements DirectoryListener
{
  /** List of gauge panels */
  private ListView gaugeList;

  /** The gauge panel selected by the user to be opened */
  private GaugePanelInfo selectedGauge;


  public OpenGaugePanel()
  {
    setTitle( translate( "TITLE_OPEN_GAUGE_PANEL" ) );
    setIcon( Icon.GAUGE );
    setTopMessage( "MSG_OPEN_GAUGE_PANEL", 600 );

    // Register for updates in the directory
    GaugePanelInfo.addListener( this );

    Button openBtn = createButton( "BTN_OPEN", ev -> {
      List<GaugePanelInfo> items = getSelectedItems4();
      // With nothing selected the result is null.
      selectedGauge = Util.isEmpty( items ) ? null : items.get( 0 );
      close( false );
    } );

    Button newBtn = createButton( "BTN_CREATE", ev -> { new GaugePanelDialog( null ).open(); } );

    Button editBtn = createButton( "BTN_EDIT", ev -> {
      List<GaugePanelInfo> items = getSelectedItems4();
      if( Util.isEmpty( items ) ) return;
      new GaugePanelDialog( items.get( 0 ) ).open();
    } );

    // Copy the selected gauge panel
    Button copyBtn = createButton( "BTN_COPY", ev -> {
      List<GaugePanelInfo> items = getSelectedItems4();
      if( Util.isEmpty( items ) ) return;
      new CopyGaugePanel( items.get( 0 ) ).show();
    } );

    // Create a confirm delete dialog to delete the selected gauge panels
    Button deleteBtn = createButton( "BTN_DELETE", ev -> {
      List<GaugePanelInfo> items = getSelectedItems4();
      if( Util.isEmpty( items ) ) return;
      // Deletion runs only after the user confirms; the message joins all selected panels with
      // commas.
      confirm( "TITLE_DELETE_GAUGE_PANELS", translate( "MSG_DELETE_GAUGE_PANELS", Util.separate( items, "," ) ), e -> {
        for( GaugePanelInfo gp : items ) gp.delete();
        validate();
      } );
    } );

    setBottomButtons( openBtn, newBtn, editBtn, copyBtn, deleteBtn, createCancelButton( "BTN_CLOSE" ) );

    gaugeList = createListView( true );
    gaugeList.setMaxWidth( Double.MAX_VALUE );
    gaugeList.setPrefHeight( 250 );
    setCenterNode( gaugeList );
    gaugeList.setCellFactory( list -> { return new GaugeListCell(); } );

    // A double click opens only while the open button is enabled, so it follows the same selection
    // and feature rules.
    gaugeList.setOnMousePressed( ev -> { if( UIUtil.isDoubleClick( ev ) && !openBtn.isDisabled() ) openBtn.fire(); } );

    refreshList();

    setUpdateAction( (Runnable)() ->
    {
      List<GaugePanelInfo> items = getSelectedItems4();
      // Open, edit and copy need exactly one selected panel and access to the gauge feature;
      // delete needs any selection. Example: with two panels selected, active is false and only
      // delete stays enabled; with one selected but no gauge access, dis is true and the three are
      // disabled.
      boolean active = !Util.isEmpty( items ) && items.size() == 1;
      boolean dis = active && !FeatureAccess.isGauges();
      openBtn.setDisable( !active || dis );
      editBtn.setDisable( !active || dis );
      copyBtn.setDisable( !active || dis );
      deleteBtn.setDisable( Util.isEmpty( items ) );
    } );
  }

  /** @return the gauge panel to open */
  public GaugePanelInfo getSelectedGauge() { return selectedGauge; }

  @Override
  public void destroy()
  {
    super.destroy();

    // Unregister for updates in the directory
    GaugePanelInfo.removeListener( this );
  }

  /**
   * The reload goes through runOnFxThread so the list view is changed on the FX thread whichever
   * thread sent the event.
   */
  private void refreshList()
  { UIUtil.runOnFxThread( (Runnable)() -> { gaugeList.getItems().setAll( GaugePanelInfo.getAllGaugePanels() ); } ); }

  /** Return the selected list items as a list of GaugePanelInfo objects */
  @SuppressWarnings("unchecked")
  private List<GaugePanelInfo> getSelectedItems4() { return gaugeList.getSelectionModel().getSelectedItems(); }

  /**
   * The changed panel is ignored; each event reloads the full list.
   */
  public void refreshAfterCreate( GaugePanelInfo gp ) { refreshList(); }

  public void refreshAfterUpdate( GaugePanelInfo gp ) { refreshList(); }

  public void refreshAfterDelete( GaugePanelInfo gp ) { refreshList(); }

  /**
   * The objects are cast to GaugePanelInfo because this dialog registers only with
   * GaugePanelInfo's listeners.
   */
  @Override public void deleted( Object obj ) { refreshAfterDelete( (GaugePanelInfo)obj ); }
  @Override public void updated( Object obj ) { refreshAfterUpdate( (GaugePanelInfo)obj ); }
  @Override public void created( Object obj ) { refreshAfterCreate( (GaugePanelInfo)obj ); }
}
