#!/bin/bash
# Checks the app's resources with aapt without touching target/ (after one `mvn generate-sources`).
cd "$(dirname "$0")/.."
N=${1:-main}
ARGS=()
for d in target/aar/*/; do [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && ARGS+=(-S "$d/res"); done
mkdir -p /tmp/res-$N
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${ARGS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J /tmp/res-$N -F /tmp/res-$N.ap_ && echo "resources ok"
