package com.dornemex.eas.eclite.model.account;

/**
 * The teams of the user across networks (one network id for all).
 */
public class CompanyQueryRequest extends ListCompaniesRequest {

    private String networkId;

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }
}
