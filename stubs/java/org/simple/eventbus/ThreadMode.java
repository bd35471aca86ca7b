// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves: the thread a
// subscriber method is called on. Only MAIN is named by the app.
package org.simple.eventbus;

public enum ThreadMode {
    /** Called on the main Looper's thread. */
    MAIN
}
