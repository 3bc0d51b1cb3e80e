/*
 * Hides plain inactive sessions in a JFace viewer. Its select keeps a row only when the session is
 * background, active or killed.
 */
package com.raldaro.toad.ui.sessionbrowser;

import com.raldaro.toad.core.session.AbstractSession;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A filter for inactive sessions.
 */
public class InactiveSessionsFilter extends ViewerFilter {
    public InactiveSessionsFilter() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object)
     */
    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        AbstractSession sess = (AbstractSession) element;
        // Any one of the three flags keeps the row. The cast assumes every viewer element is an
        // AbstractSession.
        return (sess.isBackground() || sess.isActive() || sess.isKilled());
    }

}
