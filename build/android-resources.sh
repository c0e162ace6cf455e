#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, and makes R with Debian's aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

# AARs: classes into target/aar-classes; resources fixed for the old aapt (on the copies only).
mkdir -p "$t/aar" "$t/aar-classes"
for aar in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  [ -d "$d" ] && [ "$d" -nt "$aar" ] && continue
  rm -rf "$d" && mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/aar-classes"
  done
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
      s#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
      s#<attr name="android:lStar"\s*/>##g;
      s#(<attr\s+name="android:[^"]*")\s+format="[^"]*"#$1#g;
      s#<attr\s+format="[^"]*"\s+(name="android:[^"]*")#<attr $1#g;'
    find "$d/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  fi
  touch "$d"
done

# Every build starts target/classes afresh from the AARs' classes (javac and kotlinc see them
# there), so that Hilt's processor never finds the app's own classes of an earlier build.
rm -rf "$t/classes"
cp -al "$t/aar-classes" "$t/classes"

# R for the app and every library, and the resource apk that Robolectric reads.
gen=$t/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=() packages=()
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && [ -d "$d/res" ] && packages+=("$p")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$t/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# androidx.core reads ColorStateListItem_android_lStar, which the old framework has no attr for.
find "$gen" -name R.java -print0 | xargs -0 perl -pi -e \
  's/^(\s*public static (?:final )?int ColorStateListItem_lStar\s*=\s*(\d+);)/$1 public static final int ColorStateListItem_android_lStar=$2;/'

# Robolectric's view of the app.
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.pelderio.v2ray.app
PROPS
