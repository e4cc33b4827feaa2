#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources for aapt) and runs aapt 1
# over the app's resources and theirs: R classes into target/generated-sources/r, the resource
# table Robolectric reads into target/resources.ap_ (R_OUT and AP_OUT name other places).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "${R_OUT:-$T/generated-sources/r}" src/main/assets
RES_ARGS=()
PKGS="com.android.jsbcmasterapp.newsdetail:com.android.jsbcmasterapp.pubservices:com.torvenia.share:com.eldero.android.jssdklib"
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' >/dev/null; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "${R_OUT:-$T/generated-sources/r}" --extra-packages "$PKGS" -F "${AP_OUT:-$T/resources.ap_}"
