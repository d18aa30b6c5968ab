// Stands in for the Baidu location SDK's com.baidu.location.LocationClient: no GPS or network positioning here.
// After start() it delivers one BDLocation built from StandInLocation (a GPS fix, or a failure type when unset) to
// the registered listeners, posted to the main Looper; stop() cancels a delivery not yet made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = StandInLocation.set
                    ? new BDLocation(BDLocation.TypeGpsLocation, StandInLocation.latitude,
                            StandInLocation.longitude, StandInLocation.address)
                    : new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        main.removeCallbacks(deliver);
    }
}
