/*
 * Settings dialog for a DOM item that, after applying, refreshes the controller and rebuilds the
 * price guide so the edit shows at once.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.platform.sdk.common.SettingsBase;

import dialogs.SettingsDialog;

class DomPropertiesDialog extends SettingsDialog {

  final DomMouseHandler owner;
  DomPropertiesDialog(DomMouseHandler owner, SettingsBase cfg, String title, String subtitle, int w, int h) {
    super(cfg, title, subtitle, w, h);
    this.owner = owner;
  }

  @Override
  protected void onApply() {
    super.onApply();
    owner.domPanel.domController.refresh();
    owner.domPanel.rebuildPriceGuide();
  }
}
