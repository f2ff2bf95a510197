package com.dornemex.eas.eclite.message.api;

/**
 * The reply to adding members.
 */
public class AddOrgMembersResponse extends OrgUpdateResponse {
}
