/*
 * Wraps one agency URL string as a Callable: call passes the stored string to a static
 * AboutInfoHelper method, then returns that same string.
 */
package com.evsara.sgcore.util;

import java.util.concurrent.Callable;

public final class AboutInfoAgencyUrlCallable implements Callable {

    public final String agencyUrl;

    public AboutInfoAgencyUrlCallable(String str) {
        this.agencyUrl = str;
    }

    @Override
    public final Object call() throws Exception {
        String str = this.agencyUrl;
        AboutInfoHelper._lambda$getAboutInfoAgencyUrlStringValue$5(str);
        return str;
    }
}
