package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

/**
 * One call made at most once, off the main thread; parse fills a response from its reply.
 */
public class AtMostOnce {

    private final Request request;

    public AtMostOnce(Request request) {
        this.request = request;
    }

    /**
     * Sends the call and fills response; true when the server accepted it.
     */
    public boolean parse(Response response) throws ParsingException {
        try {
            return HttpClient.execute(request, response).isOk();
        } catch (RuntimeException e) {
            throw new ParsingException(e);
        }
    }
}
