package com.dornemex.eas.eclite.message;

/**
 * Sets one of the user's flags on a group (1 on, 0 off).
 */
public abstract class SetGroupStatusRequest extends GroupRequest {

    public int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
