#!/bin/sh
# Android resources and AAR classes for a Maven build without Gradle.
# Run by exec-maven-plugin in generate-sources, from the project base directory, after
# maven-dependency-plugin copied every AAR dependency (any scope) to target/aar/<groupId>.<artifactId>-<version>.aar.
#  1. unpacks each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes,
#     which is on both the compile and the test class path (Maven itself puts no AAR on a class path);
#  2. runs aapt on src/main/res plus every AAR's res/ (as overlays): R.java for the app package and for the
#     package of each AAR that has resources (--extra-packages), and target/resources.ap_ (compiled
#     resources.arsc + binary manifest) which Robolectric reads through com/android/tools/test_config.properties.
# Needs: aapt and framework-res.apk (apt-get install -y aapt android-framework-res); jar from the JDK.
set -eu
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/generated-sources/r"
x() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
res="" pkgs="" assets=""
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && x "$a" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then x "$j" "$T/classes"; fi
    done
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
  if [ -n "$(ls -A "$d/assets" 2>/dev/null)" ]; then assets="$assets -A $d/assets"; fi
done
rm -f "$T/classes/module-info.class"   # a library's module descriptor would turn target/classes into a module
if [ -d src/main/assets ]; then assets="-A src/main/assets $assets"; fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets -I "$FRAMEWORK" \
  ${pkgs:+--extra-packages "$pkgs"} -J "$T/generated-sources/r" -F "$T/resources.ap_"
