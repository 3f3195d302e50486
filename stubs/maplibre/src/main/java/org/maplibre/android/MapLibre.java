// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android;

import android.content.Context;

/** The entry point the app calls before creating a MapView; there is no native library to load here. */
public final class MapLibre {
    private static MapLibre instance;

    private MapLibre() {}

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) instance = new MapLibre();
        return instance;
    }
}
