#!/bin/bash
# Called by the pom (generate-sources): unzips the AARs into the class path, links the app's and
# the libraries' resources with Debian's aapt2 against Android 10's framework resources, writes R
# for the app and for every library package, and tells Robolectric where the result lies.
# Arguments: the build folder, framework-res.apk.
set -e
T=$1
FRAMEWORK=$2
BASE=$(cd "$(dirname "$0")" && pwd)
X=$T/aar/x
FLAT=$T/aar/flat
R=$T/generated-sources/r
rm -rf "$X" "$FLAT" "$R" "$T/assets"
mkdir -p "$X" "$FLAT" "$R" "$T/classes" "$T/assets" "$T/test-classes/com/android/tools"

packages=()
overlays=()
for aar in $(ls "$T"/aar/files/main/*.aar | sort); do
  name=$(basename "$aar" .aar)
  d=$X/$name
  unzip -qo -d "$d" "$aar"
  [ -f "$d/classes.jar" ] && unzip -qo -d "$T/classes" "$d/classes.jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
  for jar in "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo -d "$T/classes" "$jar"; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/assets/"
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$FLAT/$name.zip"
    overlays+=(-R "$FLAT/$name.zip")
  fi
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/assets/"
if [ -d "$BASE/src/main/res" ] && [ -n "$(ls -A "$BASE/src/main/res")" ]; then
  aapt2 compile --dir "$BASE/src/main/res" -o "$FLAT/app.zip"
  overlays+=(-R "$FLAT/app.zip")
fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.telraria.magicbox$' | paste -sd:)
aapt2 link -I "$FRAMEWORK" --manifest "$BASE/src/main/AndroidManifest.xml" --auto-add-overlay \
  -A "$T/assets" --java "$R" --extra-packages "$extra" -o "$T/resources.ap_" "${overlays[@]}"

# Thin library R: every R.java is the same full list; the libraries' R classes extend the app's.
APP_R=$R/com/telraria/magicbox/R.java
sed -i -E 's/^(  public static) final class /\1 class /' "$APP_R"
find "$R" -name R.java ! -path "$APP_R" -print0 | xargs -0 sed -i -E \
  -e '/^    /d' \
  -e 's/^  public static final class ([a-z_]+) \{/  public static final class \1 extends com.telraria.magicbox.R.\1 {/'

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=com.telraria.magicbox
EOF
