#!/bin/bash
# Maven generate-sources step (run from the project dir, after the gmavenplus step unpacked the AARs into target/aar).
# Compiles the app's res/ and every AAR's res/ with Debian's aapt2 and links them against framework-res.apk:
#  - target/generated-sources/r: R.java for app.renvavan AND for every library package (AAR classes.jar has no R classes)
#  - target/resources.ap_: the linked binary resources (app + libraries) and src/main/assets; target/test-resources.ap_ for Robolectric
#  - tools/stable-ids.txt keeps the resource ids the code names by number (BiometricToggleAction reads 2130903040)
set -euo pipefail
FW=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target; GEN=$T/generated-sources/r; C=$T/aapt; mkdir -p $GEN $C
# Debian's framework-res.apk is API 29: it lacks android:attr/lStar (API 31), named in androidx.core's styleable.
sed -i '/name="android:lStar"/d' $T/aar/androidx.core_core-*/res/values/values.xml 2>/dev/null || true
R=(); PK=()
for d in $T/aar/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then [ -f "$C/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$C/$n.zip"; R+=(-R "$C/$n.zip"); fi
  if [ -s "$d/R.txt" ]; then PK+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
aapt2 compile --dir src/main/res -o $C/app.zip
link() { aapt2 link -I "$FW" --stable-ids tools/stable-ids.txt --auto-add-overlay "${R[@]}" -R $C/app.zip -A src/main/assets "$@"; }
link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml \
  --java $GEN --extra-packages "$(printf '%s\n' "${PK[@]}" | sort -u | paste -sd:)"
# Robolectric reads the binary manifest inside the resource apk: link a test copy with the test manifest
# (no manifest merger here: src/test/AndroidManifest.xml repeats the app's components and adds test-only ones).
link -o $T/test-resources.ap_ --manifest src/test/AndroidManifest.xml
# Robolectric (default binary resources mode) finds the resources and the manifest through this file, as with AGP.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/test-resources.ap_
android_merged_manifest=$PWD/src/test/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=app.renvavan
PROPS
