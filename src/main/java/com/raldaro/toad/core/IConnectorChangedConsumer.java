package com.raldaro.toad.core;

import java.util.function.Consumer;

/**
 * Takes the connector that was chosen.
 */
public interface IConnectorChangedConsumer extends Consumer<IConnector> {
}
