package com.dornemex.common.net.api.portal;

/**
 * The apps found.
 */
public class AppSearchResponse extends AppListResponse {
}
