#!/usr/bin/env bash
# Unpacks the classes.jar of each AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
# With a third folder $3: also unpacks each AAR's res/ there for the aapt call, and writes $3/aapt.properties
# with its -S arguments (aar.res.args) and the packages whose R it needs (aar.packages, ':'-led). Debian's aapt
# (framework API 29) takes no <id> tag and has no android:lStar (API 31): they become <item type="id"> and an
# own float attribute of the same R field name.
set -eu
src=$1; out=$2; res=${3:-}
mkdir -p "$out"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
args=""; packages=""
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  rm -f "$tmp/classes.jar"
  (cd "$tmp" && jar xf "$aar" classes.jar)
  if [ -f "$tmp/classes.jar" ]; then (cd "$out" && jar xf "$tmp/classes.jar"); fi
  [ -n "$res" ] || continue
  dir="$res/$(basename "$aar" .aar)"
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar" res AndroidManifest.xml R.txt)
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
    args="$args -S $dir/res"
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done
if [ -n "$res" ]; then printf 'aar.res.args=%s\naar.packages=%s\n' "$args" "$packages" > "$res/aapt.properties"; fi
