/*
 * Supplies the text, state icon and background colour for each cell of the sessions table. Column
 * n shows the session's attribute n. Changed attributes get a tinted background, and only the
 * first column carries an icon for the session's state.
 */
package com.raldaro.toad.ui.sessionbrowser;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.SessionAttribute;
import com.raldaro.toad.ui.images.ImageAdapter;
import com.raldaro.toad.ui.util.colors.CommonColorRegistry;
import com.raldaro.toad.ui.viewer.SimpleTableLabelProvider;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * Provides the labels for Sessions browser.
 */
final class SessionsViewerLabelProvider extends SimpleTableLabelProvider {
    /**
     * Background for cells whose attribute reports isChanged.
     */
    private final Color colorChanged = CommonColorRegistry.getColor(245, 240, 170);
    /**
     * Default background for every other cell, including columns with no attribute.
     */
    private final Color colorID = CommonColorRegistry.getColor(247, 247, 247);

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    @Override
    public Color getBackground(Object element, int columnIndex) {
        SessionAttribute attr = ((AbstractSession) element).getAttribute(columnIndex);

        // A null attribute falls back to the default colour instead of failing.
        return (attr != null && attr.isChanged()) ? colorChanged : colorID;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
     * int)
     */
    @Override
    public Image getColumnImage(Object element, int columnIndex) {
        // Columns other than 0 return null, meaning no image.
        if (columnIndex == 0) {
            AbstractSession session = (AbstractSession) element;
            // The test order sets precedence: a killed session shows the killed icon even if it is
            // also background or active, and background outranks active.
            if (session.isKilled()) {
                return ImageAdapter.KILLED.getImage();
            } else if (session.isBackground()) {
                return ImageAdapter.BACKGROUND.getImage();
            } else if (session.isActive()) {
                return ImageAdapter.ACTIVE.getImage();
            } else {
                return ImageAdapter.INACTIVE.getImage();
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
     * int)
     */
    @Override
    public String getColumnText(Object element, int columnIndex) {
        SessionAttribute attr = ((AbstractSession) element).getAttribute(columnIndex);
        // Columns without an attribute show "N/A". An attribute whose text is null passes that
        // null through.
        return (attr == null) ? "N/A" : attr.getText();
    }
}
