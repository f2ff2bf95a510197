/*
 * Carries a colleague's new name in name to the path getPath returns.
 */
package com.dornemex.eas.eclite.message.openapi;

/**
 * Renames a colleague.
 */
public class UpdatePersonNameRequest extends PersonRequest {

    public String name;

    @Override
    public String getPath() {
        return "/openaccess/person/name";
    }
}
