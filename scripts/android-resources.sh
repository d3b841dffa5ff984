#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (and target/aar-test), puts their
# classes on the class path, and compiles the app's resources with Debian's aapt into the resource
# package that Robolectric reads, generating R for the app, org.sqlite.database and every AAR.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
r_dir="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/tmp" "$r_dir"

unpack() { # aar, classes folder
  local dir="${1%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  if [ -f "$dir/classes.jar" ]; then (cd "$2" && jar xf "$dir/classes.jar"); fi
}

res_args=()
packages=(org.sqlite.database)
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  dir="${aar%.aar}"
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
for aar in "$target"/aar-test/*.aar; do
  if [ ! -f "$target/aar/$(basename "$aar")" ]; then unpack "$aar" "$target/test-classes"; fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$r_dir" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
