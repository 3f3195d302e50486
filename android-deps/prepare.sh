#!/bin/bash
# Adapted from shared/android-build. Called by maven-antrun-plugin in generate-sources, after maven-dependency-plugin unpacked every AAR to target/aars/<a>-<v>/.
# 1. merges every classes.jar (and libs/*.jar) into target/classes (so the reactor puts them on the class path)
# 2. runs Debian's aapt over all library res/ folders -> target/resources.ap_ + R.java for every library package
set -euo pipefail
T=$1; MANIFEST=$2; APP_RES=$3; COMPOSE_RES=${4:-}; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
cd "$T"
rm -rf resources.ap_ gen-r res-fixed merged-assets jars-tmp && mkdir -p classes gen-r res-fixed merged-assets jars-tmp
rm -rf aars && mkdir -p aars
for f in aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p "aars/$n"; unzip -qo "$f" -d "aars/$n"; done
pkgs=(); resargs=(-S "$APP_RES")   # the app's own res/ first: it takes precedence
for d in aars/*/; do
  name=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] || continue
    rm -rf jars-tmp/x && mkdir -p jars-tmp/x && unzip -qo "$j" -d jars-tmp/x
    # report kotlin_module name clashes (merging would silently hide top-level functions)
    for km in jars-tmp/x/META-INF/*.kotlin_module; do
      [ -f "$km" ] || continue
      if [ -f "classes/META-INF/$(basename "$km")" ] && ! cmp -s "$km" "classes/META-INF/$(basename "$km")"; then echo "KOTLIN_MODULE CLASH: $name $(basename "$km")"; fi
    done
    # service files are concatenated, not overwritten
    if [ -d jars-tmp/x/META-INF/services ]; then
      mkdir -p classes/META-INF/services
      for s in jars-tmp/x/META-INF/services/*; do cat "$s" >> "classes/META-INF/services/$(basename "$s")"; echo >> "classes/META-INF/services/$(basename "$s")"; done
      rm -rf jars-tmp/x/META-INF/services
    fi
    cp -r jars-tmp/x/. classes/
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  if [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ]; then
    cp -r "$d"res "res-fixed/$name"
    resargs+=(-S "res-fixed/$name"); pkgs+=("$pkg")
  fi
  [ -d "$d"assets ] && cp -r "$d"assets/. merged-assets/ || true
done
# Compose Multiplatform resources: Font(Res.font.x) on Android only reads Android assets (Font(path, AssetManager)),
# images/bytes try assets then the class path: put composeResources/ into the apk's assets
if [ -n "$COMPOSE_RES" ] && [ -d "$COMPOSE_RES" ]; then mkdir -p merged-assets/composeResources; cp -r "$COMPOSE_RES"/. merged-assets/composeResources/; fi
rm -rf classes/META-INF/*.SF classes/META-INF/*.RSA classes/META-INF/*.DSA
# TRAP: attributes newer than Debian's API-29 framework-res (android:lStar is API 31): strip them
grep -rl 'android:lStar' res-fixed | xargs -r sed -i -E 's/android:lStar="[^"]*"//g; s#<attr name="android:lStar"\s*/>##g'
# TRAP: Debian's aapt (v1) does not know the <id name=".."/> tag that aapt2-built AARs use in values.xml
grep -rl '<id ' res-fixed --include='*.xml' | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g'
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -v '^com.norvonor.app$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK" "${resargs[@]}" -A merged-assets \
     --extra-packages "$extra" -J gen-r -F resources.ap_ > aapt.log 2>&1 || { cat aapt.log; exit 1; }
grep -v 'has no default translation' aapt.log | head -20 || true
# ...and give androidx.core's code the styleable index it references (ColorStateListInflaterCompat): alias it to the app-namespace lStar
for r in $(grep -rl 'ColorStateListItem_lStar' gen-r); do
  sed -i -E 's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' "$r"
done
echo "aapt: $(find gen-r -name R.java | wc -l) R.java files, resources.ap_ $(stat -c %s resources.ap_) bytes"
# the project keeps its own com.norvonor.app.R (ids pinned by res/values/public.xml): drop aapt's copy
rm -f gen-r/com/norvonor/app/R.java
cp "$MANIFEST" AndroidManifest.xml
