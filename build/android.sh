#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, makes their res/ readable by Debian's aapt 1, and runs aapt to
# write R (app and library packages) and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi

stamp=$T/android/stamp
if [ -f "$stamp" ] && [ -f "$T/classes/.aar-classes" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] &&
   [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml pom.xml build $T/aar-deps $T/aar-support -newer "$stamp" 2>/dev/null | head -n 1)" ]; then
  exit 0
fi
rm -rf "$T/aar" "$T/generated-sources/r" "$T/android"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/android" "$T/classes" "$T/test-classes/com/android/tools"

for f in "$T"/aar-support/*.aar; do
  java -cp "$T/jetifier/*" build/Jetify.java "$f" "$T/aar-deps/main/$(basename "$f")"
done

unpack() { # $1 = aar folder, $2 = where its classes go
  for f in "$T/aar-deps/$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"
touch "$T/classes/.aar-classes"

# aapt 1 reads resources written for aapt2 after three edits.
find "$T"/aar/*/res -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
  -e 's/<id name=/<item type="id" name=/g' \
  -e 's/(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"/\1/g' \
  -e 's/<attr format="[^"]*"[[:space:]]+(name="android:)/<attr \1/g'
find "$T"/aar/*/res -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's/"@id\//"@+id\//g'

args=()
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); fi
done
# The app's assets and the libraries' (libphonenumber-android's metadata for the country picker) in one folder.
mkdir -p src/main/assets "$T/android/assets"
for d in "$T"/aar/*/assets/ src/main/assets/; do
  if [ -d "$d" ]; then cp -R "$d". "$T/android/assets/"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -S src/main/res "${args[@]}" \
  -A "$T/android/assets" -J "$T/generated-sources/r" -F "$T/android/resources.ap_" --output-text-symbols "$T/android" \
  --extra-packages com.mellevia.recycleview
# Each library's R holds only the symbols of its own R.txt, with the app's values.
python3 build/library-r.py "$T/android/R.txt" "$T/generated-sources/r" "$T"/aar/*/

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$T/android/assets
android_resource_apk=$root/$T/android/resources.ap_
android_custom_package=cc.bridenex.community
EOF
touch "$stamp"
