package com.raldaro.toad.core.session;

import java.util.Objects;

/**
 * One value of a session, and whether it changed at the last refresh.
 */
public class SessionAttribute {
    private Object val;
    private boolean changed;

    public SessionAttribute(Object val) {
        this.val = val;
    }

    /**
     * Sets the value of the latest refresh.
     */
    public void setVal(Object val) {
        changed = !Objects.equals(this.val, val);
        this.val = val;
    }

    public Object getVal() {
        return val;
    }

    public String getText() {
        return (val == null) ? "" : val.toString();
    }

    public boolean isChanged() {
        return changed;
    }
}
