package com.dornemex.eas.eclite.message.openapi;

/**
 * Sets a colleague's job title.
 */
public class SetJobTitleRequest extends PersonRequest {

    public String jobTitle;

    @Override
    public String getPath() {
        return "/openaccess/person/jobtitle";
    }
}
