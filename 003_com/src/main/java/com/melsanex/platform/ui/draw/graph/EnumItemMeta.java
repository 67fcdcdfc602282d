/*
 * Presents an enum constant as ItemMeta. When the constant itself implements ItemMeta, every
 * lookup is delegated to it; otherwise the short code comes from TimeFormat.shortCode and the
 * name, description and icon come from the resolver.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.ui.draw.graph.Resolvers.MetaResolver;

class EnumItemMeta implements ItemMeta {

  Enum value;
  MetaResolver resolver;
  ItemMeta meta;

  EnumItemMeta(Enum value, MetaResolver resolver) {
    this.value = value;
    this.resolver = resolver;
    if (value instanceof ItemMeta) meta = (ItemMeta) value;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public String getShortCode() {
    return (meta == null) ? TimeFormat.shortCode(value) : meta.getShortCode();
  }

  @Override
  public FXIcon getIcon() {
    if (meta != null) return meta.getIcon();
    Object icon = resolver.resolveIcon(value);
    // A resolved value that is not an FXIcon yields null.
    if (icon instanceof FXIcon) return (FXIcon) icon;
    return null;
  }

  @Override
  public String getName() {
    return (meta == null) ? resolver.resolveName(value) : meta.getName();
  }

  @Override
  public String getDesc() {
    return (meta == null) ? resolver.resolveDesc(value) : meta.getDesc();
  }
}
