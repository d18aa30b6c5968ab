// Stands in for AndroidEventBus org.simple.eventbus.ThreadMode: the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    MAIN
}
