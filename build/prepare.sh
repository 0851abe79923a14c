#!/usr/bin/env bash
# Build step run by Maven (generate-sources): copies the sources that are in the build to
# target/src-main, unpacks the classes of every .aar dependency onto the class path, and runs
# Debian's aapt over the app's res/ and the libraries' res/ to make R and the resource package
# that Robolectric loads (target/certiprep.ap_, named in com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
EXCLUDED="${1:-}"

rm -rf $T/src-main && mkdir -p $T && cp -r src/main/java $T/src-main
for f in $EXCLUDED; do rm -f "$T/src-main/$f"; done

unpack_classes() { # aar dir, class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local tmp; tmp=$(mktemp -d)
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
    for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' 'module-info.class' -d "$2" 2>/dev/null || true
    done
    rm -rf "$tmp"
  done
}

# The dagger pass (process-classes) compiles these anew each build, so their component stays current.
rm -f $T/classes/com/mt/certiprep/CertiPrepApplication_HiltComponents*.class \
  $T/classes/com/mt/certiprep/DaggerCertiPrepApplication_HiltComponents*.class $T/classes/com/mt/certiprep/Hilt_CertiPrepApplication*.class
STAMP=$T/aars/.unpacked
if [ ! -e $STAMP ] || [ pom.xml -nt $STAMP ]; then
  unpack_classes $T/aars/compile $T/classes
  unpack_classes $T/aars/test $T/classes  # Kotlin leaves the test output folder off the test class path
  rm -rf $T/aar-res && mkdir -p $T/aar-res
  for aar in $T/aars/compile/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" 'res/*' 'AndroidManifest.xml' -d "$T/aar-res/$name" 2>/dev/null || true
  done
  # aapt 10 reads neither <id name="x"/> nor android:lStar (API 31).
  grep -rl '<id name=' $T/aar-res --include=*.xml | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g'
  grep -rl 'android:lStar' $T/aar-res --include=*.xml | xargs -r sed -i '/<attr name="android:lStar"\s*\/>/d'
  touch $STAMP
fi

RES=(-S src/main/res)
PKGS=()
for d in $T/aar-res/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$d/res" ] && [ -n "$pkg" ] && PKGS+=("$pkg")
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f --auto-add-overlay --non-constant-id -m \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/r -F $T/certiprep.ap_
# core's ColorStateListItem_android_lStar (dropped above) is read by ContextCompat.getColorStateList.
sed -i 's/public static int ColorStateListItem_lStar=\([0-9]*\);/&\n    public static int ColorStateListItem_android_lStar=\1;/' \
  $T/generated-sources/r/androidx/core/R.java
mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/certiprep.ap_" > $T/test-classes/com/android/tools/test_config.properties
