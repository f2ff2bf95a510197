/*
 * Request to the password-change endpoint, filled through three setters rather than public fields.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Changes the signed-in account's password; both passwords come encrypted with the account.
 */
public class ChangePasswordRequest extends Request {

    private String account;
    private String oldPassword;
    private String newPassword;

    /**
     * No encryption happens here; each setter stores its value exactly as passed.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public String getPath() {
        return "/openaccess/user/changepwd";
    }
}
