/*
 * Refreshes the session browser: canExecute finds the active SessionsPart and keeps it in a field,
 * and execute then calls doRefresh on it, so execute relies on canExecute having run first.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.ui.sessionbrowser.SessionsPart;
import com.raldaro.toad.util.functions.InstanceOfConditionResolver;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

public class RefreshHandler {

	private SessionsPart sessionsPart = null;

	@CanExecute
	public boolean canExecute(MPart part) {
		AtomicBoolean canExecute = new AtomicBoolean(false);
		// Cleared on each check so that an earlier part is not kept when the current part is not a
		// SessionsPart.
		sessionsPart = null;
		InstanceOfConditionResolver.of(part.getObject(), SessionsPart.class)
				.isInstanceOf(p -> {
					canExecute.set(p.getInput() != null);
					sessionsPart = p;
				});
		return canExecute.get();
	}

	@Execute
	public void execute() {
		sessionsPart.doRefresh();
	}
}
