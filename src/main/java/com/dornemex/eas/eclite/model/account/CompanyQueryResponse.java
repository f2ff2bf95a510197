package com.dornemex.eas.eclite.model.account;

/**
 * As ListCompaniesResponse.
 */
public class CompanyQueryResponse extends ListCompaniesResponse {
}
