package com.dornemex.eas.eclite.message.api;

/**
 * The name was saved.
 */
public class UpdateUserNameResponse extends EmptyResponse {
}
