/*
 * Shows the drop-down menu of a tool item for picking connections; the item is enabled only while
 * some connection suits the session browser.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.services.IConnectionService;
import com.raldaro.toad.util.functions.InstanceOfConditionResolver;

import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.swt.widgets.Menu;

/**
 *
 * Opens the menu which is attached to the MToolItem from which it was called.
 *
 */
public class SelectConnectionsHandler {
	@Inject
	private IConnectionService connectionService;

	@CanExecute
	public boolean canExecute() {
		// Uses the same filter as the connection list, so the button is disabled when no
		// connection is logged on with a session provider.
		return !SessionConnectorsProvider.getConnectors(connectionService)
				.isEmpty();
	}

	@Execute
	public void execute(MToolItem item) {
		// A tool item with no menu attached makes the command do nothing.
		final Optional<MMenu> menu = Optional.ofNullable(item.getMenu());
		menu.ifPresent(this::showMenu);
	}

	private void showMenu(MMenu menu) {
		// The menu is shown only when its widget is an SWT Menu; an absent widget or one of
		// another type is skipped.
		InstanceOfConditionResolver.of(menu.getWidget(), Menu.class)
				.isInstanceOf(m -> m.setVisible(true));
	}
}
