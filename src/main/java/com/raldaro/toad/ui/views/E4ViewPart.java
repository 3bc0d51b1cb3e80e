package com.raldaro.toad.ui.views;

import javax.inject.Inject;

import org.eclipse.e4.ui.di.UISynchronize;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Base of the e4 views.
 */
public abstract class E4ViewPart {
    @Inject
    protected MPart part;

    @Inject
    protected UISynchronize uiSynchronize;

    /**
     * Hands the selection of the viewer to the selection service as it changes.
     */
    protected void registerSelectionProvider(ESelectionService selectionService, StructuredViewer viewer) {
        viewer.addSelectionChangedListener(event -> selectionService.setSelection(event.getStructuredSelection()));
    }
}
