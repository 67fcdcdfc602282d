/*
 * Row with one status label for each shown service connection, rebuilt from scratch whenever the
 * service manager reports a change. The constructor registers the bar as a listener, so destroy
 * must be called to unregister it.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class ServiceStatusBar extends HBox implements Refreshable, ServiceListener {

  public ServiceStatusBar() {
    ServiceManager.register(this);
    rebuild();
    setAlignment(Pos.CENTER_LEFT);
  }

  @Override
  public void destroy() {
    ServiceManager.unregister(this);
  }

  /**
   * Both change callbacks ignore their arguments and queue a full rebuild through
   * UIUtil.invokeLater.
   */
  @Override
  public void onChange(ServiceEvent event, String msg) {
    UIUtil.invokeLater(() -> rebuild());
  }

  @Override
  public void onChange(ServiceEvent event) {
    UIUtil.invokeLater(() -> rebuild());
  }

  /**
   * With two or more services only the active ones are shown; a single service is shown even when
   * inactive.
   */
  private List getServices() {
    if(ServiceManager.getServices().size() > 1) return ServiceManager.getActiveServices();
    else return ServiceManager.getServices();
  }
  
  private void rebuild() {
    List list = new ArrayList();
    for(ServiceConnection sc : (List<ServiceConnection>)getServices()) {
      list.add(new ServiceStatusLabel(this, sc));
    }
    getChildren().setAll(list);
  }
}
