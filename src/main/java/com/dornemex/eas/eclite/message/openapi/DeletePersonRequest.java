package com.dornemex.eas.eclite.message.openapi;

/**
 * Removes a colleague from the team.
 */
public class DeletePersonRequest extends PersonRequest {

    @Override
    public String getPath() {
        return "/openaccess/person/delete";
    }
}
