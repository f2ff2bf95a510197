/*
 * Fixed addresses of the help site's pages (user guide, FAQ, cases and roles), kept as constants
 * for the screens that open them.
 */
package com.galvonex.config;

/**
 * Pages of the help site.
 */
public class HelpUrls {

    public static final String USER_GUIDE_URL = "http://m.cloudwork.example/help/guide";
    public static final String QUESTION_URL = "http://m.cloudwork.example/help/faq";
    public static final String CASE_URL = "http://m.cloudwork.example/help/cases";
    public static final String ROLE_URL = "http://m.cloudwork.example/help/roles";
}
