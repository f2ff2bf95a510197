package com.dornemex.eas.eclite.message.api;

/**
 * Outside contacts, kept in the cache.
 */
public class ExtPersonInfoResponse extends PersonInfoResponse {
}
