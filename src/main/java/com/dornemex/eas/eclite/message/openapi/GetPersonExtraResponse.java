package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Response;

public class GetPersonExtraResponse extends Response {
}
