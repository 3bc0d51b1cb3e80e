package com.raldaro.toad.ui.viewer;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Label and colour provider of a table viewer; the foreground is the table's own.
 */
public abstract class SimpleTableLabelProvider extends LabelProvider implements ITableLabelProvider, ITableColorProvider {

    @Override
    public Color getForeground(Object element, int columnIndex) {
        return null;
    }
}
