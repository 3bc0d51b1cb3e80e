/*
 * Builds a GridLayout whose columns may differ in width and sets its margins and spacing in pixels
 * in one call. For example, createGridLayout(2, 5, 5, 3, 3) gives two columns with 5-pixel margins
 * and 3-pixel gaps.
 */
package com.raldaro.toad.ui.util.widget.factory;

import org.eclipse.swt.layout.GridLayout;

public final class LayoutFactory {

    public static GridLayout createGridLayout(int numColumns, int marginWidth, int marginHeight,
            int horizontalSpacing, int verticalSpacing) {
        GridLayout layout = new GridLayout(numColumns, false);
        layout.marginWidth = marginWidth;
        layout.marginHeight = marginHeight;
        layout.horizontalSpacing = horizontalSpacing;
        layout.verticalSpacing = verticalSpacing;
        return layout;
    }

    private LayoutFactory() {
    }
}
