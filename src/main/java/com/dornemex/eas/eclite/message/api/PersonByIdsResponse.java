package com.dornemex.eas.eclite.message.api;

/**
 * People, kept in the cache.
 */
public class PersonByIdsResponse extends PersonInfoResponse {
}
