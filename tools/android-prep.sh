#!/usr/bin/env bash
# Android "build" steps Maven can't do: runs in generate-sources after dependency:copy-dependencies (AAR files -> target/aar-files/{main,test}).
#  1. classes.jar (+ libs/*.jar) of every AAR -> target/classes (compile scope) / target/test-classes (test scope)
#  2. aapt: R.java for app + every AAR package, resource APK (resources.arsc + compiled xml + assets)
#  3. com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
BASE=$(cd "$1" && pwd)
TARGET=$2
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
ASSETS=$BASE/src/main/assets
GEN=$TARGET/generated-sources/r
OUT=$TARGET/android
TESTCFG=$TARGET/generated-test-resources/robolectric/com/android/tools
mkdir -p "$GEN" "$OUT" "$TESTCFG" "$TARGET/classes" "$TARGET/test-classes"

unzip_jar() { # the .class files of jar $1 -> dir $2 (support-v4's classes.jar has none)
  # (not grep -q: it exits early, unzip gets SIGPIPE and pipefail turns the test false)
  if unzip -Z1 "$1" | grep '\.class$' >/dev/null; then unzip -qo "$1" '*.class' -d "$2"; fi
}
extract_classes() { # $1 = aars dir, $2 = destination
  local d j
  for d in "$1"/*/; do
    if [ -f "$d/classes.jar" ]; then unzip_jar "$d/classes.jar" "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip_jar "$j" "$2"; fi; done
  done
  return 0
}
unpack_aars() { # $1 = dir of *.aar files, $2 = dir to unpack into (one subdir per AAR)
  local a
  rm -rf "$2"; mkdir -p "$2"
  for a in "$1"/*.aar; do [ -f "$a" ] && unzip -qo "$a" -d "$2/$(basename "$a" .aar)"; done
  return 0
}
unpack_aars "$TARGET/aar-files/main" "$TARGET/aars"
unpack_aars "$TARGET/aar-files/test" "$TARGET/test-aars"
extract_classes "$TARGET/aars" "$TARGET/classes"
extract_classes "$TARGET/test-aars" "$TARGET/test-classes"

# resource dirs: app first (highest priority), then each AAR's res/
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$TARGET"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

ASSET_ARGS=()
[ -d "$ASSETS" ] && ASSET_ARGS=(-A "$ASSETS")

rm -rf "$GEN"/* "$OUT/resources.ap_"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --min-sdk-version 16 --target-sdk-version 28 \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$OUT/resources.ap_"

cp "$MANIFEST" "$OUT/AndroidManifest.xml"
cat > "$TESTCFG/test_config.properties" <<CFG
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
CFG
