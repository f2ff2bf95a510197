package com.dornemex.eas.eclite.message.api;

/**
 * The code is on its way.
 */
public class TrustedDeviceResponse extends EmptyResponse {
}
