// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

/** A camera change: the position the camera of {@code map} moves to. */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap map);
}
