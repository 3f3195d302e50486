// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
