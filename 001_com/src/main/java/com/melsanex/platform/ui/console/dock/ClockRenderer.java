/*
 * Paints the current server time for a ClockDockable. updateFormat turns the owner's settings into
 * a date format, a time zone and an optional location label; it must run before paint and again
 * after each settings change. setSize records the paint area. paint fills the background and
 * centres the time, with the location label stacked above it when present.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.common.AppSettings;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.table.MenuComponent;
import com.melsanex.platform.ui.table.TablePane;
import com.melsanex.platform.ui.util.LabelLayout;
import config.AppConfig;
import style.ClockStyle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class ClockRenderer implements MenuComponent
{
    double width, height;
    TablePane table;
    DateFormat dateFormat;
    String locationText;
    TimeZone timeZone;

    final ClockDockable owner;
    ClockRenderer(ClockDockable owner) {
        this.owner = owner;
        table = new TablePane();
        table.setTable(this);
    }

    void updateFormat() {
        // The panel's own zone is used only when it is enabled and non-null; otherwise the app's
        // effective zone applies.
        TimeZone zone = (!owner.settings.getTz().isEnabled() || owner.settings.getTz().getTimeZone() == null) ? AppSettings.getEffectiveTimeZone() : owner.settings.getTz().getTimeZone();

        // A switch expression must cover every format value. "H" gives 24-hour time and "h" with
        // "a" gives 12-hour time with an AM/PM marker.
        dateFormat = switch (owner.settings.getFormat()) {
            case FULL -> new SimpleDateFormat("MMM-dd H:mm:ss");
            case FULL_12 -> new SimpleDateFormat("MMM-dd h:mm:ss a");
            case HH_MM_SS -> new SimpleDateFormat("H:mm:ss");
            case HH_MM_SS_12 -> new SimpleDateFormat("h:mm:ss a");
            case HH_MM -> new SimpleDateFormat("H:mm");
            case HH_MM_12 -> new SimpleDateFormat("h:mm a");
        };
        dateFormat.setTimeZone(zone);
        locationText = null;
        if (owner.settings.getLocStyle().isEnabled()) {
            locationText = owner.settings.getLocText();
            // With no custom text, the label is derived from the zone ID. For example,
            // "America/New_York" keeps the part after the last '/' and becomes "New York"; an ID
            // without a slash, such as "UTC", stays whole.
            if (CommonUtils.isEmpty(locationText)) {
                locationText = zone.getID();
                if (locationText.lastIndexOf('/') > 0) locationText = locationText.substring(locationText.lastIndexOf('/')+1);
                locationText = CommonUtils.replace(locationText, "_", " ");
            }
        }
    }

    // ========================== Menu Component ======================= //

    @Override
    public void setSize(double width, double height) { this.width = width; this.height = height; }

    @Override
    public void paint(FXGraphics2D g) {
        // The time shown is the server's, not the local machine clock.
        String label = dateFormat.format(new Date(AccountService.getServerTime()));
        ClockStyle cs = owner.settings.getClockStyle();
        ColorInfo ci = owner.settings.getFillColor();
        // The custom fill is used only when enabled; otherwise the theme background fills the
        // area.
        g.setColor(ci.isEnabled() ? ci.getColor() : AppConfig.getTheme().getBg());
        g.fill(UIUtil.rectangle(0, 0, width, height));

        LabelLayout clockTxt = BarFactory.createLayout(label, cs.getFont());
        int textHeight = clockTxt.getHeight();
        // The two lines are centred as one block with a 5px gap. For example, a height of 100, a
        // location line of 20 and a time line of 30 give a block of 55, starting at y 22.5, with
        // the time at 47.5.
        if (!CommonUtils.isEmpty(locationText)) {
            LabelLayout locTxt = BarFactory.createLayout(locationText, owner.settings.getLocStyle().getFont());
            textHeight += locTxt.getHeight()+5;

            g.setColor(owner.settings.getLocStyle().getColor());
            double y = (height-textHeight)/2f;
            locTxt.draw(g, (width-locTxt.getWidth())/2f, y);

            g.setColor(cs.getColor());
            clockTxt.draw(g, (width-clockTxt.getWidth())/2f, y+locTxt.getHeight()+5);
        }
        else {
            g.setColor(cs.getColor());
            clockTxt.draw(g, (width-clockTxt.getWidth())/2f, (height-clockTxt.getHeight())/2f);
        }
    }
}
