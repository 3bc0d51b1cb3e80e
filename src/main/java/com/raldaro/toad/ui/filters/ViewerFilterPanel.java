package com.raldaro.toad.ui.filters;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A text field whose text filters a viewer.
 */
public class ViewerFilterPanel {
    private final Text text;
    private TViewerFilter[] filters = {};

    public ViewerFilterPanel(Composite parent) {
        text = new Text(parent, SWT.SEARCH | SWT.ICON_CANCEL);
        text.setMessage("Filter");
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    /**
     * Adds the filters to the viewer; the text of the field sets their pattern.
     */
    public void register(StructuredViewer viewer, TViewerFilter[] filters) {
        this.filters = filters;
        for (TViewerFilter filter : filters) {
            viewer.addFilter(filter);
        }
        text.addModifyListener(e -> {
            if (text.getText().isEmpty()) {
                filterCleared();
            } else {
                for (TViewerFilter filter : filters) {
                    filter.pattern = text.getText();
                }
                viewer.refresh();
            }
        });
    }

    /**
     * Called when the text is emptied: the filters keep every element.
     */
    protected void filterCleared() {
        for (TViewerFilter filter : filters) {
            filter.pattern = "";
        }
    }
}
