package com.melvenix.android.config;

/**
 * Kinds of teams one can create.
 */
public class CompanyConfig {

    public static final String[] COMPANY_TYPES = {"企业", "政府机关", "事业单位", "社会团体", "其他"};
}
