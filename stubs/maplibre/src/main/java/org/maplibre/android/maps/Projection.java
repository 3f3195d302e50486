// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.maps;

import android.graphics.PointF;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

/**
 * Screen pixels <-> LatLng for the map view's size and the map's camera: web mercator with 512 dp tiles, the camera
 * target at the view's centre, no rotation or tilt.
 */
public class Projection {
    private static final double TILE_SIZE_DP = 512;

    private final MapLibreMap map;
    private final MapView view;

    Projection(MapLibreMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSizePx(camera);
        double x = (mercatorX(location.getLongitude()) - mercatorX(camera.target.getLongitude())) * scale;
        double y = (mercatorY(location.getLatitude()) - mercatorY(camera.target.getLatitude())) * scale;
        return new PointF((float) (x + view.getWidth() / 2.0), (float) (y + view.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldSizePx(camera);
        double mx = mercatorX(camera.target.getLongitude()) + (point.x - view.getWidth() / 2.0) / scale;
        double my = mercatorY(camera.target.getLatitude()) + (point.y - view.getHeight() / 2.0) / scale;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(latitude, mx * 360 - 180);
    }

    private double worldSizePx(CameraPosition camera) {
        return TILE_SIZE_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    // Both in [0, 1] over the world: x grows eastwards, y southwards.
    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(latitude);
        return (1 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2;
    }
}
