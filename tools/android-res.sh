#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:build-classpath wrote the ordered AAR lists.
#
#  1. unpacks every AAR (main scope) into target/aars/NN-name/ and its
#     classes.jar (+ libs/*.jar) into target/classes, so javac and the test
#     runtime see them; test-only AARs (androidx.test:monitor, ...) go to
#     target/test-classes
#  2. runs Debian's aapt (v1) over app res + all AAR res dirs:
#     R.java for the app package (final ids) and every library package
#     (--extra-packages) -> target/generated-sources/aapt,
#     binary resources APK -> target/resources.ap_
#  3. writes com/android/tools/test_config.properties for Robolectric
#     (binary resources mode) into target/test-classes
#
# usage: android-res.sh <basedir> <build-dir>
set -euo pipefail

BASE=$(cd "${1:?basedir}" && pwd)
TARGET=${2:?build dir}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

AARS=$TARGET/aars
GEN=$TARGET/generated-sources/aapt
APK=$TARGET/resources.ap_
rm -rf "$AARS" "$GEN"
mkdir -p "$AARS" "$GEN" "$TARGET/classes" "$TARGET/test-classes/com/android/tools"

# "a.aar:b.aar:..." (maven order: declared deps first, then transitive) -> lines
split() { [ -f "$1" ] && tr ':' '\n' < "$1" | grep '\.aar$' || true; }

manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

APP_PKG=$(manifest_package "$MANIFEST")
res_args=(-S "$RES")
pkgs=()
n=0
while read -r aar; do
  [ -n "$aar" ] || continue
  n=$((n + 1))
  d=$AARS/$(printf '%02d' $n)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$TARGET/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax -> aapt v1: <id name=".."/> and re-declared formats of android: attrs
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    # aapt v1 needs an id declared before use; aapt2 does not: forward @id/x -> @+id/x
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
    p=$(manifest_package "$d/AndroidManifest.xml")
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
  fi
done < <(split "$TARGET/aar-main.txt")

# AARs only on the test class path (Robolectric brings androidx.test:monitor)
while read -r aar; do
  [ -n "$aar" ] || continue
  grep -qxF "$aar" <(split "$TARGET/aar-main.txt") && continue
  d=$AARS/test-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$TARGET/test-classes"; fi
  done
done < <(split "$TARGET/aar-test.txt")

pkgs+=(com.google.firebase)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$ASSETS" ]; then asset_args=(-A "$ASSETS"); fi

set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$APK" --output-text-symbols "$TARGET"
{ set +x; } 2>/dev/null

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$APK
android_merged_manifest=$MANIFEST
android_custom_package=$APP_PKG
EOF
if [ -d "$ASSETS" ]; then echo "android_merged_assets=$ASSETS" >> "$TARGET/test-classes/com/android/tools/test_config.properties"; fi
echo "android-res: $n AARs, R for $APP_PKG + ${#pkgs[@]} library packages, $APK"
