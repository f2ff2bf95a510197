package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * A reply that carries only success or its error.
 */
public class EmptyResponse extends Response {
}
