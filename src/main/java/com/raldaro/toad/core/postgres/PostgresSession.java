/*
 * Represents one row of pg_stat_activity as a list of SessionAttribute values, in the column order
 * of the provider's query, and lets the user terminate the backend or cancel its query. The
 * provider builds a session from the first row with a given PID, then passes each later row to
 * update. Attributes therefore keep their positions and record which values changed. kill and
 * cancelQuery each run a SELECT of a server function on the connector's own connection. The
 * statement is logged first, and any SQL error is shown as a status message.
 */
package com.raldaro.toad.core.postgres;

import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.SessionAttribute;
import com.raldaro.toad.services.StatusMessageEvent;
import com.raldaro.toad.services.StatusMessageEventType;
import com.raldaro.toad.services.StatusMessageService;
import com.raldaro.toad.ui.log.WorkLogManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A session of a PostgreSQL server: a row of pg_stat_activity.
 */
public class PostgresSession extends AbstractSession {
    /**
     * These indexes follow the query's column order: pid is column 0, backend_type is 5 and state
     * is 6.
     */
    private static final int PID = 0;
    private static final int BACKEND_TYPE = 5;
    private static final int STATE = 6;

    private final PostgresConnector connector;
    private final List<SessionAttribute> attributes = new ArrayList<>();
    /**
     * True for the row whose pid equals pg_backend_pid(), which is the connector's own backend.
     * Such a session is never enabled for kill or cancel.
     */
    private final boolean own;
    private boolean killed;

    /**
     * @param own whether it is the session of the connector itself
     */
    PostgresSession(PostgresConnector connector, Object[] values, boolean own) {
        this.connector = connector;
        this.own = own;
        for (Object value : values) {
            attributes.add(new SessionAttribute(value));
        }
    }

    void update(Object[] values) {
        // Expects values to have no more elements than the list built in the constructor. Each
        // setVal marks its attribute as changed or unchanged against the previous value.
        for (int i = 0; i < values.length; i++) {
            attributes.get(i).setVal(values[i]);
        }
    }

    @Override
    public Object getID() {
        return attributes.get(PID).getVal();
    }

    @Override
    public boolean isActive() {
        // Compares the state text exactly, so states such as idle, or a null state, give false.
        return "active".equals(attributes.get(STATE).getVal());
    }

    @Override
    public boolean isBackground() {
        // Any backend type other than client backend counts as background, including null or, for
        // example, autovacuum launcher.
        return !"client backend".equals(attributes.get(BACKEND_TYPE).getVal());
    }

    @Override
    public boolean isKilled() {
        return killed;
    }

    @Override
    public List<SessionAttribute> getSessionAttributes() {
        return attributes;
    }

    /**
     * Every attribute definition is shown, so the column is the index of the attribute.
     */
    @Override
    public SessionAttribute getAttribute(int column) {
        // A column past the attribute count gives null instead of an exception; a negative column
        // still throws.
        return (column < attributes.size()) ? attributes.get(column) : null;
    }

    @Override
    public boolean isKillEnabled() {
        // Only client backends other than the connector's own are enabled.
        return !isBackground() && !own;
    }

    @Override
    public boolean isCancelQueryEnabled() {
        // Also requires the active state, so an idle client backend can be killed but not
        // cancelled.
        return isKillEnabled() && isActive();
    }

    @Override
    public boolean kill(String source) {
        // killed holds the result of the latest call, so a later failed kill sets it back to
        // false.
        killed = signal("pg_terminate_backend", source);
        return killed;
    }

    @Override
    public boolean cancelQuery(String source) {
        return signal("pg_cancel_backend", source);
    }

    private boolean signal(String function, String source) {
        // Builds the call from this session's PID; for example, PID 4711 gives SELECT
        // pg_terminate_backend(4711).
        String sql = "SELECT " + function + "(" + getID() + ")";
        WorkLogManager.getInstance().log(source, sql);
        try (Statement statement = connector.getConnection().createStatement();
                ResultSet rs = statement.executeQuery(sql)) {
            // The function answers with one boolean row. A missing row or false means the server
            // did not signal the backend.
            return rs.next() && rs.getBoolean(1);
        } catch (SQLException e) {
            // An SQL error is shown to the user and turned into false; the connection is not
            // checked here.
            StatusMessageService.getInstance().showMessage(
                    new StatusMessageEvent(StatusMessageEventType.ERROR, e.getMessage()));
            return false;
        }
    }
}
