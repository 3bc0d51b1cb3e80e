package com.raldaro.toad.ui.filters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Keeps the elements that match the pattern of a filter panel.
 */
public abstract class TViewerFilter extends ViewerFilter {
    protected String pattern = "";

    @Override
    public boolean select(Viewer viewer, Object parentElement, Object element) {
        return pattern.isEmpty() || matches(element);
    }

    public boolean matches(Object element) {
        return match(pattern, getValidatedObjectName(element));
    }

    protected abstract String getValidatedObjectName(Object element);

    /**
     * @return true when the text holds the pattern, in any case
     */
    protected boolean match(String pattern, String text) {
        return text.toLowerCase().contains(pattern.toLowerCase());
    }
}
