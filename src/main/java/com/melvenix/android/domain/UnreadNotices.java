/*
 * Holds unread counts keyed by network sub_domain_name in one mutable map, empty until filled.
 */
package com.melvenix.android.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts by network (sub_domain_name).
 */
public class UnreadNotices {

    private final Map<String, Integer> communityNotices = new HashMap<>();

    /**
     * Returns the live map, not a copy, so callers add or read counts in place.
     */
    public Map<String, Integer> getCommunityNotices() {
        return communityNotices;
    }
}
