package music.classic.arabic;

import android.app.Service;
import android.os.Binder;

/**
 * Binder of the app's local services: it hands the bound client the service itself.
 */
public final class ServiceBinder extends Binder {
    private final Service service;

    public ServiceBinder(Service service) {
        this.service = service;
    }

    /**
     * Typed as Service, so the client casts it to the class it bound.
     */
    public final Service getService() {
        return service;
    }
}
