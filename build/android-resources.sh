#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path, links all
# resources with Debian's aapt into R classes and a resource package, and tells Robolectric where they are.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar_dir=$target/aar
ids_dir=$target/generated-res/ids
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes" "$ids_dir/values" "$target/generated-sources/aapt" "$target/android"

# 1. unpack each AAR once; its jars go to classes (main) or test-classes (test only)
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target"/aars/$scope/*/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$aar_dir/$name
    if [ ! -f "$out/.done" ]; then
      rm -rf "$out"; mkdir -p "$out"
      unzip -q -o "$aar" -d "$out"
      for jar in "$out"/classes.jar "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
      done
      if [ -d "$out/res" ]; then
        # aapt v1 can't read three things that aapt2-built AARs hold
        find "$out/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*"[[:space:]]+name="(android:[^"]+)"#<attr name="\1"#g'
      fi
      [ "$scope" = test ] && touch "$out/.test"
      touch "$out/.done"
    fi
  done
done

# 2. every id of every AAR declared up front (forward @id references in library layouts)
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$aar_dir"/*/R.txt 2>/dev/null | awk '$2 == "id" { print "  <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'
} > "$ids_dir/values/ids.xml"

# 3. link: the app's res first, then the AARs' (main scope only)
args=()
packages="com.evririo.sales:com.evririo.kutils:com.radaee.viewlib:com.EvriRio.bamreports:me.everything"
for dir in "$aar_dir"/*/; do
  [ -f "$dir/.test" ] && continue
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
packages=$(echo "$packages" | tr ':' '\n' | awk 'NF && !seen[$0]++' | paste -sd: -)

stamp=$target/android/.stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  rm -rf "$target/generated-sources/aapt"; mkdir -p "$target/generated-sources/aapt"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" -S "$ids_dir" "${args[@]}" \
    --extra-packages "$packages" \
    -J "$target/generated-sources/aapt" -F "$target/android/resources.ap_"
  touch "$stamp"
fi

# 4. where Robolectric finds the app
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/android/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.evririo.sales
EOF
