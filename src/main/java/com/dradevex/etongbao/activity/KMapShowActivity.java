/*
 * Shows one location on a Baidu map, centred at zoom 16, with a marker that alternates between a
 * red and a blue icon. onCreate reads the latitude and longitude as strings from the launching
 * intent, then configMap parses them and sets up the map. The lifecycle overrides pass resume,
 * pause and destroy on to the MapView.
 */
package com.dradevex.etongbao.activity;

import android.os.Bundle;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dradevex.etongbao.R;

import java.util.ArrayList;

public class KMapShowActivity extends KBaseActivity {
    private String lat;
    private String lng;

    public static final String INTENT_KEY_LAT = "KeyLat";
    public static final String INTENT_KEY_LNG = "KeyLNG";

    BaiduMap baiduMap;
    @Bind(R.id.mapView)
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.k_activity_map_show);
        ButterKnife.bind(this);

        // Both extras stay as strings until configMap parses them, so callers must put decimal
        // text under these keys; a missing or non-numeric value makes parseDouble throw and
        // onCreate fail.
        lat = getIntent().getStringExtra(INTENT_KEY_LAT);
        lng = getIntent().getStringExtra(INTENT_KEY_LNG);

        configMap();
    }

    private void configMap() {
        // mapView is only set once ButterKnife.bind has run, which is why onCreate calls configMap
        // after binding.
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);

        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng)
                .zoom(16)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.setMapStatus(mMapStatusUpdate);

        BitmapDescriptor mBitmapRed = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_red);
        BitmapDescriptor mBitmapBlue = BitmapDescriptorFactory.fromResource(R.drawable.ic_mark_blue);

        // 红蓝图标交替显示的闪烁标记
        ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
        giflist.add(mBitmapRed);
        giflist.add(mBitmapBlue);

        // Giving the marker a list of two icons with a period makes it cycle red, blue, red and so
        // on, and zIndex 9 sets its layer among other overlays.
        final OverlayOptions option = new MarkerOptions().position(latLng).icons(giflist).zIndex(9).period(50);
        baiduMap.addOverlay(option);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
