#!/bin/sh
# Android preparation for a plain Maven build (no Android SDK, no Gradle):
#  1. unpack every AAR that maven-dependency-plugin copied to BUILD/aar-files/{main,test}
#     and extract its classes.jar (+ libs/*.jar) into BUILD/classes (main) or
#     BUILD/test-classes (test), which are on Maven's class paths already;
#  2. unpack every apklib (a library served as source) into BUILD/generated-sources/apklib;
#  3. run aapt once: R.java for the app and for every main library that has resources
#     (--extra-packages), and the resource package Robolectric loads.
# usage: android-prep.sh BUILD_DIR MANIFEST APP_RES FRAMEWORK_RES_APK [APP_ASSETS]
set -e
build=$1; manifest=$2; res=$3; fw=$4; assets=$5
aars=$build/aar
rdir=$build/generated-sources/r
srcdir=$build/generated-sources/apklib
ap=$build/robolectric/resources.ap_
mkdir -p "$aars" "$rdir" "$srcdir" "$(dirname "$ap")" "$build/classes" "$build/test-classes"

libres=""   # -S arguments, main libraries only
pkgs=""     # their packages, for --extra-packages
for scope in main test; do
  out=$build/classes; [ $scope = main ] || out=$build/test-classes
  for f in "$build/aar-files/$scope"/*.aar "$build/aar-files/$scope"/*.apklib; do
    [ -f "$f" ] || continue
    d=$aars/$(basename "$f")
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -q -o "$j" -d "$out"
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    [ -d "$d/src" ] && cp -r "$d/src/." "$srcdir/"
    if [ $scope = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      [ -n "$p" ] || { echo "android-prep: no package in $d/AndroidManifest.xml" >&2; exit 1; }
      libres="$libres $d/res"
      pkgs="${pkgs:+$pkgs:}$p"
    fi
  done
done

set -- package -f -m --auto-add-overlay -M "$manifest" -S "$res"
for r in $libres; do set -- "$@" -S "$r"; done
if [ -n "$pkgs" ]; then set -- "$@" --extra-packages "$pkgs"; fi
if [ -n "$assets" ] && [ -d "$assets" ]; then set -- "$@" -A "$assets"; fi
set -- "$@" -I "$fw" -J "$rdir" -F "$ap"
[ -z "$AAPT_VERBOSE" ] || echo aapt "$@" >&2
exec aapt "$@"
