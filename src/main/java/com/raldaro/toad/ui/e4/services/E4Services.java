package com.raldaro.toad.ui.e4.services;

import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.workbench.swt.DisplayUISynchronize;
import org.eclipse.swt.widgets.Display;

/**
 * The e4 services, for code that is not injected.
 */
public final class E4Services {

    /**
     * @return a UISynchronize on the display
     */
    public static UISynchronize getUISynchronize() {
        return new DisplayUISynchronize(Display.getDefault());
    }

    private E4Services() {
    }
}
