package com.dornemex.eas.eclite.message.api;

/**
 * Outside friends, kept in the cache.
 */
public class ExtPersonByIdsResponse extends PersonByIdsResponse {
}
