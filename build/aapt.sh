#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes on the class paths (test-only AARs on the test one), makes R for the app,
# jib.library and every AAR package with one aapt run over src/main/res and each distinct AAR
# res/ folder, and writes the test_config.properties that Robolectric reads.
set -e
FRAMEWORK="$1"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
resargs=""
pkgs="jib.library"
seen=""
for f in "$T"/aars/test/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aar/$n"
  unzip -q -o "$f" -d "$d"
  if [ -f "$T/aars/main/$n.aar" ]; then out="$T/classes"; main=1; else out="$T/test-classes"; main=0; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -d "$out"; fi
  done
  if [ $main = 1 ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    if [ -d "$d/res" ]; then
      # androidx and the support library can ship the same res/ twice: pass each one once.
      h=$(cd "$d/res" && find . -type f | sort | xargs -r md5sum | md5sum | cut -d' ' -f1)
      case " $seen " in
        *" $h "*) ;;
        *) seen="$seen $h"; resargs="$resargs -S $d/res" ;;
      esac
    fi
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resargs \
  -A src/main/assets --extra-packages "$pkgs" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_custom_package=bramevel.flash
PROPS
