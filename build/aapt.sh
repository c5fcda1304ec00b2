#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs, puts their classes on the class path
# (the output folder) and makes R and the resource apk with Debian's aapt from src/main/res and
# every AAR's res/.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
classes=$out/classes
mkdir -p "$classes" "$out/aars" "$out/generated-sources/r" "$out/no-sourcepath"
res=(-S "$base/src/main/res")
packages=()
for file in "$out"/aar-files/*.aar; do
  aar=$out/aars/$(basename "$file" .aar)/
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"

  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    res+=(-S "$aar"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
  fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
gen=$out/aapt-r
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$gen" -F "$out/resources.ap_"
# R sources are replaced only when they change, so an unchanged build is not recompiled
(cd "$gen" && find . -name R.java) | while read -r f; do
  cmp -s "$gen/$f" "$out/generated-sources/r/$f" || { mkdir -p "$(dirname "$out/generated-sources/r/$f")"; cp "$gen/$f" "$out/generated-sources/r/$f"; }
done
