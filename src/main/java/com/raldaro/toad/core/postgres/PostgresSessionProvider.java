/*
 * Reads pg_stat_activity on the connector's connection and merges the rows into a caller-owned map
 * of sessions keyed by PID. Each refresh updates existing PostgresSession objects in place, adds
 * new PIDs and removes PIDs the server no longer reports. The ten attribute definitions match the
 * first ten query columns in order, which is why a column index is also an attribute index. The
 * eleventh column only marks the connector's own backend. When the query fails, the connector
 * checks for a lost connection before the exception is rethrown.
 */
package com.raldaro.toad.core.postgres;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.session.AbstractSession;
import com.raldaro.toad.core.session.ISessionAttributeDefinition;
import com.raldaro.toad.core.session.ISessionProvider;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sessions of a PostgreSQL server, from pg_stat_activity.
 */
public class PostgresSessionProvider implements ISessionProvider {
    /**
     * client_addr is cast to text so the driver returns a string. The last column compares each
     * pid with this connection's own backend pid.
     */
    private static final String SQL = "SELECT pid, usename, datname, application_name, client_addr::text, "
            + "backend_type, state, query_start, wait_event, query, pid = pg_backend_pid() FROM pg_stat_activity";

    private record Definition(String name, boolean numeric) implements ISessionAttributeDefinition {
        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isNumeric() {
            return numeric;
        }

        @Override
        public boolean show() {
            return true;
        }
    }

    /**
     * Must keep the same order and count as the first ten columns of SQL. values is sized from
     * this list, and the session reads PID, backend type and state by position.
     */
    private static final List<ISessionAttributeDefinition> DEFINITIONS = List.of(new Definition("PID", true),
            new Definition("User", false), new Definition("Database", false), new Definition("Application", false),
            new Definition("Client Address", false), new Definition("Backend Type", false),
            new Definition("State", false), new Definition("Query Start", false),
            new Definition("Wait Event", false), new Definition("Query", false));

    @Override
    public List<ISessionAttributeDefinition> getSessionAttributeDefinitions() {
        return DEFINITIONS;
    }

    @Override
    public void getSessions(IConnector cn, HashMap<Integer, AbstractSession> sessions) throws SQLException {
        // Any IConnector other than a PostgresConnector fails here with ClassCastException.
        PostgresConnector connector = (PostgresConnector) cn;
        try (Statement statement = connector.getConnection().createStatement();
                ResultSet rs = statement.executeQuery(SQL)) {
            Set<Integer> found = new HashSet<>();
            while (rs.next()) {
                Object[] values = new Object[DEFINITIONS.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                // The PID is read again as an int to serve as the map key.
                int pid = rs.getInt(1);
                PostgresSession session = (PostgresSession) sessions.get(pid);
                if (session == null) {
                    // The own flag is column 11 (values.length + 1), just past the copied columns.
                    // It is read only when the session is created.
                    sessions.put(pid, new PostgresSession(connector, values, rs.getBoolean(values.length + 1)));
                } else {
                    session.update(values);
                }
                found.add(pid);
            }
            // Drops every session not seen in this result. For example, a map holding 10, 11 and
            // 12, refreshed with rows 11, 12 and 13, ends with 11, 12 and 13. If the loop throws
            // first, the map is left partly updated.
            sessions.keySet().retainAll(found);
        } catch (SQLException e) {
            // checkConnection may throw itself. Otherwise the original error is rethrown after any
            // lost connection has been reported.
            connector.checkConnection();
            throw e;
        }
    }
}
