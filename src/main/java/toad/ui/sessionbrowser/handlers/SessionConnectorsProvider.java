/*
 * A static helper that keeps only those connections from the connection service that the session
 * browser can use.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.core.session.ISessionProvider;
import com.raldaro.toad.services.IConnectionService;

import java.util.Collection;
import java.util.stream.Collectors;

public class SessionConnectorsProvider {

	public static Collection<IConnector> getConnectors(
			IConnectionService connectionService) {
		return connectionService.getConnections().stream()
				.filter(SessionConnectorsProvider::valid)
				.collect(Collectors.toList());
	}

	/**
	 * A connection is kept if it is logged on and its adapter gives a session provider for its
	 * version other than ISessionProvider.NULL; the adapter is asked only for logged-on
	 * connections.
	 */
	private static boolean valid(IConnector cn) {
		if (cn.isLoggedOn()
				&& cn.getDatabaseAdapter().getSessionProvider(cn.getVersion()) != ISessionProvider.NULL) {
			return true;
		} else {
			return false;
		}
	}

	private SessionConnectorsProvider() {
	}
}
