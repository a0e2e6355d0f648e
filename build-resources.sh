#!/usr/bin/env bash
# Build step that Maven runs (pom.xml, generate-sources): Maven puts no AAR on a class path, so this
# takes each AAR's classes into target/classes, then compiles the app's and the libraries' resources
# with Debian's aapt into R.java (app and libraries) and a resource APK, which Robolectric reads
# through com/android/tools/test_config.properties.
set -euo pipefail
framework=$1
t=$2
top=$(pwd)
mkdir -p "$t/aar" "$t/classes" "$t/lib-res" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=(-S "$top/src/main/res")
packages=()
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$t/classes" && jar xf "$j"); fi
    done
    rm -rf "$t/classes/META-INF/MANIFEST.MF"
    touch "$d/.done"
  fi
  # The View toolkits' resources (Material Components, ConstraintLayout views) are left out: the app draws with Compose.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ "$n" != com.google.android.material.material ] && [ "$n" != androidx.constraintlayout.constraintlayout ]; then
    # Debian's aapt knows no <id> tag, and its framework-res (API 29) lacks android:lStar (API 31).
    rm -rf "$t/lib-res/$n" && cp -r "$d/res" "$t/lib-res/$n"
    find "$t/lib-res/$n" -name '*.xml' -exec sed -i -E '/lStar/d; s#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#' {} +
    res+=(-S "$t/lib-res/$n")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.priteno.depinbooster
PROPS
