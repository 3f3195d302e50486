// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapLibreMap map);
}
