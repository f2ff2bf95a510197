package com.tencent.mm.sdk.modelmsg;

import java.util.UUID;

/**
 * Stand-in for the WeChat SDK's SendAuth (a sign-in service, not rebuilt): a sign-in request
 * and its answer. No WeChat app runs here, so sending a request authorises at once and answers
 * with a fresh auth code; the stand-in server decides whom a code signs in.
 */
public class SendAuth {

    public static class Req {

        public String scope;
        public String state;

        public Resp send() {
            Resp resp = new Resp();
            resp.code = UUID.randomUUID().toString();
            resp.state = state;
            return resp;
        }
    }

    public static class Resp {

        public int errCode;
        public String code;
        public String state;

        /** The kind of answer: 1, a sign-in. */
        public int getType() {
            return 1;
        }
    }
}
