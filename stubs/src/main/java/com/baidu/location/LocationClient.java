// Stand-in for Baidu location (com.baidu.location): start() hands on the platform's last known location
// (GPS, then network) as a fix of that type, or reports that no fix could be made when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;
    private LocationClientOption option;

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * One fix per call from the last known location, with the option ignored; Baidu's client
     * starts its service, which locates by the option.
     */
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location last = gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        BDLocation fix = last == null ? new BDLocation(BDLocation.TypeCriteriaException, 0, 0)
                : new BDLocation(gps != null ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation, last.getLatitude(), last.getLongitude());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(fix);
        });
    }

    /**
     * Empty here; Baidu's stop() ends that service.
     */
    public void stop() {
    }
}
