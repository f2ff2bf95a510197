/*
 * Parameterless request that supplies only the new-captcha endpoint path.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A new image captcha.
 */
public class CaptchaRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/captcha/new";
    }
}
