package com.melsanex.platform.ui.econcalendar;

class TimeFormatOwner {
}
