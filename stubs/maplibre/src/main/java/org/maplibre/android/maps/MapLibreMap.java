// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

/**
 * The map of one MapView: its style, camera and listeners. Camera changes take effect at once; the idle listeners
 * are called afterwards from the main looper, as when a real camera move ends.
 */
public final class MapLibreMap {
    /** How far from a tapped spot (in dp) a point feature still counts as under it. */
    private static final float HIT_RADIUS_DP = 8;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(0).build();
    private Style style;

    MapLibreMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    /** Nothing is downloaded: the style is made from the builder and is loaded when this returns. */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder.getUri());
        callback.onStyleLoaded(style);
    }

    public Style getStyle() {
        return style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        moveCameraTo(cameraPosition);
    }

    /** Moves without animating: the duration is not waited for. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCameraTo(update.getCameraPosition(this));
    }

    private void moveCameraTo(CameraPosition position) {
        cameraPosition = position;
        mainHandler.post(() -> {
            for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
        });
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** A tap on the view: the click listeners get the LatLng under it, in order, until one returns true. */
    void onTap(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(latLng)) return;
        }
    }

    /**
     * The point features of the given layers' GeoJSON sources (all layers when none are given) that pass the layer's
     * filter and lie within a few dp of the screen point, layer by layer in the given order.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> hits = new ArrayList<>();
        if (style == null) return hits;
        List<Layer> layers = new ArrayList<>();
        if (layerIds == null || layerIds.length == 0) {
            layers.addAll(style.getLayers());
        } else {
            for (String id : layerIds) {
                Layer layer = style.getLayer(id);
                if (layer != null) layers.add(layer);
            }
        }
        float radius = HIT_RADIUS_DP * view.getResources().getDisplayMetrics().density;
        for (Layer layer : layers) {
            Source source = style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource)) continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                if (!(feature.geometry() instanceof Point)) continue;
                Point point = (Point) feature.geometry();
                PointF screen = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
                if (Math.hypot(screen.x - coordinates.x, screen.y - coordinates.y) <= radius) hits.add(feature);
            }
        }
        return hits;
    }

    public interface OnMapClickListener {
        /** Returns true when it handled the click, so that the listeners after it are not called. */
        boolean onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }
}
