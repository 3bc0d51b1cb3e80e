/*
 * Matches a session when the text of any of its attributes fits the pattern inherited from
 * TViewerFilter, giving a free-text filter over sessions. getValidatedObjectName supplies an empty
 * name.
 */
package com.raldaro.toad.ui.sessionbrowser;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.SessionAttribute;
import com.raldaro.toad.ui.filters.TViewerFilter;

import java.util.Iterator;

/**
 * Filter for session information.
 */
public class SessionsFilter extends TViewerFilter {

    @Override
    protected String getValidatedObjectName(Object element) {
        return "";
    }

    @Override
    public boolean matches(Object object) {
        // Elements that are not sessions never match.
        if (!(object instanceof AbstractSession)) {
            return false;
        }

        AbstractSession sess = (AbstractSession) object;

        for (Iterator<SessionAttribute> i = sess.getSessionAttributes().iterator(); i.hasNext();) {
            SessionAttribute attr = i.next();
            String attrText = attr.getText();
            // Null attribute texts are skipped, and the first hit returns true. A session with no
            // attributes yields false.
            if (null != attrText && match(pattern, attrText)) {
                return true;
            }
        }

        return false;
    }

}
