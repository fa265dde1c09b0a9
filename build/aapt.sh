#!/usr/bin/env bash
# Makes R.java for the app and every AAR package, and target/resources.ap_ for Robolectric.
# Called by Maven (generate-sources) with the project's base directory as $1.
set -euo pipefail
base=$1; target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "aapt.sh: $framework missing: apt-get install aapt android-framework-res" >&2; exit 1; }
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$target/aar/$name"
  [ -d "$target/aar/$name/res" ] && res+=(-S "$target/aar/$name/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar/$name/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# test-only AARs (androidx.test monitor...): their classes go to target/test-aar-classes (surefire adds it)
mkdir -p "$target/test-aar-classes"
for aar in "$target"/aar-test-files/*.aar; do
  [ -e "$aar" ] && [ ! -e "$target/aar-files/$(basename "$aar")" ] || continue
  unzip -q -o -p "$aar" classes.jar > "$target/test-aar.jar"
  unzip -q -o "$target/test-aar.jar" -d "$target/test-aar-classes" -x 'META-INF/*' || [ $? = 11 ]
  rm -f "$target/test-aar.jar"
done
