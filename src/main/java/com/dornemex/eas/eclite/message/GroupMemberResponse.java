package com.dornemex.eas.eclite.message;

/**
 * The group as it is after its members changed.
 */
public class GroupMemberResponse extends GroupDetailResponse {
}
