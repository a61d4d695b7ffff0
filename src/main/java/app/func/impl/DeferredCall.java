/*
 * Holds a CallContext and a CallRequest so that CallRequest.call runs with them later, once for
 * each invoke.
 */
package app.func.impl;

import app.func.Function0;
import scope.CallContext;

public class DeferredCall implements Function0<Object> {

    public final CallContext context;
    public final CallRequest request;

    public DeferredCall(CallContext context, CallRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public Object invoke() {
        return CallRequest.call(context, request);
    }
}
