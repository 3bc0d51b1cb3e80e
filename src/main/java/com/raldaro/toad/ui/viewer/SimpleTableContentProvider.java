package com.raldaro.toad.ui.viewer;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider of a table viewer.
 */
public abstract class SimpleTableContentProvider implements IStructuredContentProvider {
}
