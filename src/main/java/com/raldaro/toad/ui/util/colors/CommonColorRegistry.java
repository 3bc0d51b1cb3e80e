/*
 * Caches one SWT Color per RGB triple, so equal components always return the same Color. Access is
 * synchronized, and each colour is created on its first request.
 */
package com.raldaro.toad.ui.util.colors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Keeps one colour for each RGB.
 */
public final class CommonColorRegistry {
    private static final Map<RGB, Color> COLORS = new HashMap<>();

    public static synchronized Color getColor(int red, int green, int blue) {
        return COLORS.computeIfAbsent(new RGB(red, green, blue), Color::new);
    }

    private CommonColorRegistry() {
    }
}
