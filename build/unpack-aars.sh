#!/usr/bin/env bash
# Unpacks the classes.jar of each AAR in $1 into the class folder $2 (Maven puts no AAR on a class path).
set -eu
src=$1; out=$2
mkdir -p "$out"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
for aar in "$src"/*.aar; do
  [ -e "$aar" ] || continue
  rm -f "$tmp/classes.jar"
  (cd "$tmp" && jar xf "$aar" classes.jar)
  if [ -f "$tmp/classes.jar" ]; then (cd "$out" && jar xf "$tmp/classes.jar"); fi
done
