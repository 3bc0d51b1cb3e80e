package com.raldaro.toad.core.session;

import java.util.List;

/**
 * A session on a database server.
 */
public abstract class AbstractSession {

    public abstract Object getID();

    public abstract boolean isActive();

    public abstract boolean isBackground();

    public abstract boolean isKilled();

    public abstract List<SessionAttribute> getSessionAttributes();

    /**
     * @param column the index of a shown attribute definition
     * @return the attribute of that column, or null
     */
    public abstract SessionAttribute getAttribute(int column);

    public abstract boolean isKillEnabled();

    public abstract boolean isCancelQueryEnabled();

    /**
     * Ends the session.
     * 
     * @param source what asks for it, for the work log
     * @return true when the server ended it
     */
    public abstract boolean kill(String source);

    /**
     * Cancels the query that the session runs.
     * 
     * @param source what asks for it, for the work log
     * @return true when the server canceled it
     */
    public abstract boolean cancelQuery(String source);
}
