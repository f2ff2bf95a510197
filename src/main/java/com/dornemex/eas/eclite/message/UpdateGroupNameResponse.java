/*
 * Reply to a group rename that adds nothing to the base response.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

public class UpdateGroupNameResponse extends Response {
}
