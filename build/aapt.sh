#!/usr/bin/env bash
# Unpacks the AARs (classes into target/aar-classes, copied into target/classes at each compile), then runs Debian's aapt over the app's and the AARs' resources:
# R.java for the app package, the extra R packages and every AAR package; the resource apk and the config Robolectric reads.
# args: target-dir app-package extra-r-packages framework-res.apk
set -euo pipefail
T=$1; APP=$2; EXTRA=$3; FRAMEWORK=$4
ROOT=$(cd "$(dirname "$0")/.." && pwd)
A=$T/aapt; mkdir -p "$A" "$T/aar" "$T/aar-classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
for f in "$T"/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -f "$d/.unpacked" ] && [ "$d/.unpacked" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null
  # Kotlin finds top-level functions of a library (e.g. core-ktx's View.isVisible) through its .kotlin_module
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$T/aar-classes" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/aar-classes" -x 'META-INF/*' 2>/dev/null; done
  # aapt v1 reads no AAPT2-only syntax
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/g' \
    -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
  touch "$d/.unpacked"
done
# support-library AARs give Glide 3 its classes only; their resources would clash with AndroidX's
RES=(-S "$ROOT/src/main/res"); PKGS=$EXTRA; IDS=$A/ids-res/values; mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  { for d in "$T"/aar/*/; do
      case $d in *com.android.support.*) continue;; esac
      [ -f "$d/R.txt" ] && awk '$2=="id"{print $3}' "$d/R.txt"
    done
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "$ROOT/src/main/res" 2>/dev/null | sed 's|@+id/||' || true
  } | sort -u | sed -E 's|(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'
} > "$IDS/ids.xml"
RES+=(-S "$A/ids-res")
for d in "$T"/aar/*/; do
  case $d in *com.android.support.*) continue;; esac
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    RES+=(-S "$d/res")
    PKGS=$PKGS:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
ASSETS=(); for d in "$ROOT/src/main/assets" "$T/generated-assets"; do [ -d "$d" ] && ASSETS+=(-A "$d"); done
if ! aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" "${RES[@]}" "${ASSETS[@]}" \
     -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$A/resources.ap_" > "$A/aapt.log" 2>&1; then
  cat "$A/aapt.log" >&2; exit 1
fi
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$A/resources.ap_
android_custom_package=$APP
EOT
