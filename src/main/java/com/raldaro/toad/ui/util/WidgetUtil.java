package com.raldaro.toad.ui.util;

import org.eclipse.swt.widgets.Widget;

public final class WidgetUtil {

    /**
     * Sets the e4 CSS class of the widget.
     */
    public static void setCSSClass(Widget widget, String cssClass) {
        widget.setData("org.eclipse.e4.ui.css.CssClassName", cssClass);
    }

    private WidgetUtil() {
    }
}
