// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** A plain, empty view holding one map; a tap on it is a click on the map at the tapped spot. */
public class MapView extends FrameLayout {
    private final MapLibreMap map;
    private float downX;
    private float downY;

    public MapView(Context context, MapLibreMapOptions options) {
        super(context);
        map = new MapLibreMap(this);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    // Lifecycle calls: nothing to start or stop without a renderer.
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap, not a drag: the finger went up within the touch slop of where it went down.
                if (Math.hypot(event.getX() - downX, event.getY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    map.onTap(new PointF(event.getX(), event.getY()));
                }
                break;
            default:
                break;
        }
        return true;
    }
}
