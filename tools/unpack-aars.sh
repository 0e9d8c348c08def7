#!/bin/bash
# unpack each AAR copied by dependency:copy-dependencies into target/aar/<name>/ and put its classes.jar and libs/*.jar into target/classes
set -e
t="${2:-$1/target}"; mkdir -p "$t/aar" "$t/classes"
for f in "$t"/aar-files/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$t/classes"
    done
  fi
done
echo "unpacked $(ls "$t/aar" | wc -l) AARs"
