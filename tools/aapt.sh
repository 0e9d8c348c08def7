#!/bin/bash
# run aapt v1 over the app res + every unpacked AAR's res; R.java for the app, com.evsara.sgcore and each AAR package
set -e
base="$1"; fw="$2"; t="${3:-$base/target}"
out="$t/generated-sources/r"
rm -rf "$out"; mkdir -p "$out"
resargs=(-S "$base/src/main/res")
pkgs=(com.evsara.sgcore com.evsara.sgcorex com.evsara.lightbulb)
for d in "$t"/aar/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && resargs+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -A "$base/src/main/assets" \
  "${resargs[@]}" \
  -I "$fw" \
  --extra-packages "$extra" \
  -J "$out" \
  -F "$t/worknow-resources.apk" \
  --min-sdk-version 21 --target-sdk-version 29 \
  > "$t/aapt.log" 2>&1 || { cat "$t/aapt.log"; exit 1; }
echo "aapt: $(find "$out" -name R.java | wc -l) R.java files, apk $(stat -c %s "$t/worknow-resources.apk") bytes"
