/*
 * Connector whose header check accepts every response, so sendRequest always parses it.
 */
package com.adsdk.support.net.connector;

import java.util.Map;

public class AcceptingHttpConnector<T> extends AbstractHttpConnector<T> {

	@Override
	protected boolean checkResponseHeaders(Map<String, String> headers) {
		return true;
	}
}
