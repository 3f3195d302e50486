// Stand-in for MapLibre's Android SDK (see stubs/maplibre/pom.xml): plain Java that holds what the app gives it and draws nothing.
package org.maplibre.android.style.sources;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.style.expressions.Expression;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;

/** A source holding a FeatureCollection: given as GeoJSON text or as one, replaced by setGeoJson. */
public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private FeatureCollection features;

    public GeoJsonSource(String id, String geoJson) {
        this(id, FeatureCollection.fromJson(geoJson));
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id, features, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.features = features;
        this.options = options;
    }

    /** The options given at creation stay. */
    public void setGeoJson(FeatureCollection features) {
        this.features = features;
    }

    /** The source's features that pass the filter (all of them when it is null). */
    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> result = new ArrayList<>();
        if (features == null || features.features() == null) return result;
        for (Feature feature : features.features()) {
            if (filter == null || Boolean.TRUE.equals(filter.evaluate(feature))) result.add(feature);
        }
        return result;
    }

    /** The stand-in makes no clusters: any cluster is apart one zoom past the source's cluster max zoom. */
    public int getClusterExpansionZoom(Feature cluster) {
        return options.getClusterMaxZoom() + 1;
    }
}
