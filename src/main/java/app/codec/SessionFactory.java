/*
 * Factory that turns a SessionRequest into a Session. It takes the context and the Service lookup
 * from ServiceRegistry, builds a SessionConfig from the context and the request, and adds the
 * request's name.
 */
package app.codec;

import factory.Factory;
import services.Service;
import services.ServiceRegistry;

public final class SessionFactory extends Factory {

    public SessionFactory() {
        super(1);
    }

    @Override
    public final Object create(final Object obj) {
        final SessionRequest request;
        // An argument that is not a SessionRequest fails this cast with ClassCastException.
        request = (SessionRequest) obj;
        // reading the shared field makes sure Session is initialised first
        final Object lock = Session.lock;
        final ServiceRegistry registry = ServiceRegistry.get();
        final SessionConfig config = new SessionConfig(ServiceRegistry.get().context(), request);
        final String name = request.name();
        return new Session(registry.context(), registry.lookup(Service.class), config, name);
    }
}
