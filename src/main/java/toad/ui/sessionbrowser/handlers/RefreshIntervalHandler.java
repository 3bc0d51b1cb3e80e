/*
 * Passes the refresh interval picked in a radio menu on as the radio state of the session
 * refresh-interval command.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.ui.util.e4.E4HandlerUtil;

import javax.inject.Named;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.di.annotations.Execute;

public class RefreshIntervalHandler {

	/**
	 * The parameter name under which the Eclipse command framework injects the chosen radio value.
	 */
	private final static String REFRESH_INTERVAL_ID = "org.eclipse.ui.commands.radioStateParameter";

	@Execute
	public void execute(
			@Named(REFRESH_INTERVAL_ID) String radioState,
			ECommandService commandService) {
		E4HandlerUtil.updateRadioState(commandService, "toad.ui.sessions.refreshInterval", radioState);
	}
}
