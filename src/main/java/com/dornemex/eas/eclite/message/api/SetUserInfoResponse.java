package com.dornemex.eas.eclite.message.api;

/**
 * The user is in the sample team.
 */
public class SetUserInfoResponse extends EmptyResponse {
}
