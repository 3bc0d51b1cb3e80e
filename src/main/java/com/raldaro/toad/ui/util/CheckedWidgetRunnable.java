package com.raldaro.toad.ui.util;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Widget;

/**
 * Runs its work with a widget, unless the widget is disposed by then.
 */
public class CheckedWidgetRunnable implements Runnable {
    private final Widget widget;
    private final Consumer<Widget> consumer;

    public CheckedWidgetRunnable(Widget widget, Consumer<Widget> consumer) {
        this.widget = widget;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        if (!widget.isDisposed()) {
            consumer.accept(widget);
        }
    }
}
