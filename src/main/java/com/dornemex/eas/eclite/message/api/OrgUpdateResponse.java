package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * The reply to a change of the org chart.
 */
public class OrgUpdateResponse extends Response {
}
