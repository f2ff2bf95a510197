package com.dornemex.eas.eclite.message.api;

/**
 * The user is in the sample team, now the current one.
 */
public class SetUserInfoResponse extends com.dornemex.eas.eclite.model.account.JoinEidResponse {
}
