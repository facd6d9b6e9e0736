package com.sdk.lib.net.connection;

import java.util.Map;

/**
 * The connector of the program's requests: every reply is taken as it comes.
 */
public class AcceptingConnector<T> extends BaseConnector<T> {

    @Override
    protected boolean isValidResponse(Map<String, String> headers) {
        return true;
    }
}
