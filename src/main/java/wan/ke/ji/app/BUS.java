/*
 * Lazily creates one shared event bus and hands that same instance to every caller.
 */
package wan.ke.ji.app;

import com.squareup.otto.AppBus;
import com.squareup.otto.Bus;

public class BUS {

    private static Bus bus;

    public static synchronized Bus getBus() {
        if (bus == null){
            bus = AppBus.create();
        }
        return bus;
    }

}
