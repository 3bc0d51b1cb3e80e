package com.raldaro.toad.ui.sessionbrowser;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.SessionAttribute;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * ViewerSorter for the Sessions Viewer.
 */
class SessionsViewerViewerSorter extends ViewerComparator {
    private boolean descending = false;
    private int column = 0;

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer,
     * java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        AbstractSession s1 = (AbstractSession) e1;
        AbstractSession s2 = (AbstractSession) e2;

        // never sort an active session below an inactive.
        if (s1.isActive() && !s2.isActive()) {
            return -1;
        } else if (!s1.isActive() && s2.isActive()) {
            return 1;
        }

        SessionAttribute s1Attr = s1.getAttribute(column);
        SessionAttribute s2Attr = s2.getAttribute(column);

        Object val1 = s1Attr.getVal();
        Object val2 = s2Attr.getVal();

        // both are null, return 0.
        if (val1 == null && val2 == null) {
            return 0;
        }

        // values can be null, null values are sorted last.
        if (val1 == null) {
            return 1;
        }
        if (val2 == null) {
            return -1;
        }

        // prefer Comparable interface if possible
        if (val1 instanceof Comparable && val2 instanceof Comparable) {
            return (((Comparable) val1).compareTo(val2) * (descending ? -1 : 1));
        }

        // otherwise use toString comparison.
        return (val1.toString().compareTo(val2.toString()) * (descending ? -1 : 1));
    }

    /**
     * Sets the actual column to sort by. If the already set column is clicked again the
     * sort order is reversed.
     * 
     * @param column the index of the column to sort by
     */
    void setSortColumn(int column) {
        if (this.column == column) {
            descending = !descending;
        } else {
            descending = false;
            this.column = column;
        }
    }
}
