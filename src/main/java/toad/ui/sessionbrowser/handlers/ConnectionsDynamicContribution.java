/*
 * Fills a dynamic menu with one entry per session connector and, when an entry is picked, hands
 * its connector to the active sessions part. aboutToShow builds the entries, each carrying its
 * connector in transient data under a shared key. Each entry's contribution URI points back at
 * this class, so execute handles the click.
 */
package toad.ui.sessionbrowser.handlers;

import com.raldaro.toad.core.IConnector;
import com.raldaro.toad.event.broker.EventBroker;
import com.raldaro.toad.event.specific.reactive.ReactiveClickStreamEvent;
import com.raldaro.toad.event.specific.reactive.builder.ClickStreamEventBuilder;
import com.raldaro.toad.services.IConnectionService;
import com.raldaro.toad.ui.connection.ConnectionColorImageFactory;
import com.raldaro.toad.ui.sessionbrowser.Activator;
import com.raldaro.toad.ui.sessionbrowser.SessionsPart;
import com.raldaro.toad.ui.util.images.api.ImageRegistryWrapper;
import com.raldaro.toad.util.functions.InstanceOfConditionResolver;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.di.AboutToShow;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MDirectMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;

public class ConnectionsDynamicContribution {

	private static final String CONNECTOR_KEY = "connector";
	@Inject
	private IConnectionService connectionService;

	@AboutToShow
	public void aboutToShow(List<MMenuElement> items) {
		SessionConnectorsProvider.getConnectors(connectionService).forEach(
				cn -> createItem(items, cn));
	}

	private void createItem(List<MMenuElement> items, IConnector cn) {
		MDirectMenuItem dynamicItem = MMenuFactory.INSTANCE
				.createDirectMenuItem();
		dynamicItem.setLabel(cn.getDisplayName());
		// execute reads the connector back under this same key.
		dynamicItem.getTransientData().put(CONNECTOR_KEY, cn);
		// The icon is the connection's decorated image, resolved to a URL through the image
		// registry and stored in external form.
		dynamicItem.setIconURI(ImageRegistryWrapper
				.getURL(
						ConnectionColorImageFactory
								.getDecoratedConnectionImageAdapter(cn)
								.getName()).toExternalForm());
		dynamicItem.setContributorURI("platform:/plugin/"
				+ Activator.PLUGIN_ID);
		// Naming this class here routes a click on the entry to execute.
		dynamicItem.setContributionURI("bundleclass://" + Activator.PLUGIN_ID
				+ "/" + this.getClass().getName());
		items.add(dynamicItem);
	}

	@Execute
	public void execute(final MDirectMenuItem menuItem, final MPart part) {
		// A click-stream event is posted first; the connector is applied only if the part is a
		// SessionsPart.
		EventBroker
				.getInstance()
				.post(new ClickStreamEventBuilder(
						ReactiveClickStreamEvent.SESSIONS_TOOLBAR_CONNECTION_SELECTED)
						.build());
		InstanceOfConditionResolver.of(part.getObject(), SessionsPart.class)
				.isInstanceOf(
						p -> p.accept((IConnector) menuItem.getTransientData()
								.get(CONNECTOR_KEY)));
	}

}
