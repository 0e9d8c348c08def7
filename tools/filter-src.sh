#!/bin/bash
# copy src/main/java to a filtered source root, leaving out the stdlib shadow and the files the pom's <left.out> lists
set -e
src="$1"; dst="$2"; list="$3"
rm -rf "$dst"; mkdir -p "$dst"; cp -r "$src"/. "$dst"/
rm -rf "$dst/kotlin"   # src/main/java/kotlin/text/StringsKt.kt shadows the stdlib
for p in $list; do rm -f "$dst/$p"; done
