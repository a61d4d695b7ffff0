/*
 * Releases one caller's hold on the service bound by a ServiceClient. It reads and changes the
 * client's counter, binding and fields through static accessors while holding the client's lock.
 * The binding is undone only when no other call still holds it.
 */
package app.service;

public final class ServiceUnbindTask extends UnbindableTask {
    public final ServiceClient client;

    public ServiceUnbindTask(ServiceClient serviceClient) {
        this.client = serviceClient;
    }

    @Override // app.service.UnbindableTask
    public final void unbind() {
        synchronized (ServiceClient.getLock(this.client)) {
            // For example, a count of 2 drops to 1 and the method returns with the binding kept,
            // while a count of 1 drops to 0 and falls through. A count of 0 skips the decrement,
            // so the count never goes negative.
            if (ServiceClient.getConnectionCount(this.client).get() > 0 && ServiceClient.getConnectionCount(this.client).decrementAndGet() > 0) {
                ServiceClient.getLogger(this.client).debug("Leaving the connection open for other ongoing calls.");
                return;
            }
            // Only unbinds when a service is present, then clears the bound flag, service and
            // connection together.
            if (ServiceClient.getService(this.client) != null) {
                ServiceClient.getLogger(this.client).debug("Unbind from service.");
                ServiceClient.getContext(this.client).unbindService(ServiceClient.getConnection(this.client));
                ServiceClient.setBound(this.client, false);
                ServiceClient.setService(this.client, null);
                ServiceClient.setConnection(this.client, null);
            }
            // release runs on every path that does not return early, even when no service was
            // bound.
            ServiceClient.release(this.client);
        }
    }
}
