/*
 * Flips the toggle state of the hide-inactive command and is enabled only while the active part is
 * a SessionsPart that has an input.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.ui.sessionbrowser.SessionsPart;
import com.raldaro.toad.ui.util.e4.E4HandlerUtil;
import com.raldaro.toad.util.functions.InstanceOfConditionResolver;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class HideInactiveSessionsHandler {

	@Execute
	public void execute(ECommandService commandService) {
		E4HandlerUtil.switchToggleState(commandService, "toad.ui.sessions.hideInactive");
	}

	@CanExecute
	public boolean canExecute(MPart part) {
		// The lambda cannot assign a local, so an AtomicBoolean carries the result; it stays false
		// when the part's object is not a SessionsPart.
		AtomicBoolean canExecute = new AtomicBoolean(false);
		InstanceOfConditionResolver.of(part.getObject(), SessionsPart.class)
				.isInstanceOf(p -> canExecute.set(p.getInput() != null));
		return canExecute.get();
	}

}
