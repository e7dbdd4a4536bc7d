#!/usr/bin/env bash
# Does what Android's Gradle plugin would: unpacks the AARs that Maven copied, puts their classes on
# the class path, compiles res/ and assets/ with aapt into R.java and the resource package that
# Robolectric loads, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; aars=$2; t=$base/target; out=$t/aar; gen=$t/generated-sources/r
pkg=com.belnonia.drumlessons
rm -rf "$out" "$gen"; mkdir -p "$out" "$gen" "$t/classes" "$t/test-classes/com/android/tools"
libres=()
for aar in "$aars"/*.aar; do
  d=$out/$(basename "$aar" .aar); mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*'; done
  [ -d "$d/res" ] || continue
  # aapt v1 rejects some of the libraries' newer syntax and folders.
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  libres+=("$d")
done
order=()
for first in material appcompat appcompat-resources; do
  for d in "${libres[@]}"; do [[ $(basename "$d") =~ ^$first-[0-9] ]] && order+=(-S "$d/res"); done
done
for d in "${libres[@]}"; do [[ $(basename "$d") =~ ^(material|appcompat|appcompat-resources)-[0-9] ]] || order+=(-S "$d/res"); done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${order[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$t/resources.ap_"
r=$gen/${pkg//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
# Each library's R: nested classes that extend the app's, so the libraries' ids are the app's ids.
for d in "${libres[@]}"; do
  [ -s "$d/R.txt" ] || continue
  lp=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ "$lp" = "$pkg" ] && continue
  f=$gen/${lp//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $lp;"; echo "public final class R {"
    for type in $(cut -d' ' -f2 "$d/R.txt" | sort -u); do
      echo "  public static final class $type extends $pkg.R.$type {}"
    done; echo "}"; } > "$f"
done
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$t/resources.ap_" "$base/src/main/AndroidManifest.xml" "$pkg" > "$t/test-classes/com/android/tools/test_config.properties"
