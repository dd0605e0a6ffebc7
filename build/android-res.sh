#!/usr/bin/env bash
# Unpacks the AARs onto the class path and builds the app's resources and R classes with Debian's aapt2.
set -euo pipefail
APP_PKG=cc.cc8.hopebox T=target A=target/aar C=target/aapt2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $C
overlays=() pkgs=()
for f in target/aars/*/*.aar; do
  n=$(basename "$f" .aar) d=$A/${f#target/aars/}; d=${d%.aar}/
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  case $d in $A/test/*) out=$T/test-classes;; *) out=$T/classes;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = $T/test-classes ] && continue
  [ -d "$d"res ] && aapt2 compile --legacy --dir "$d"res -o $C/$n.zip && overlays+=(-R $C/$n.zip)
  [ -s "$d"R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml))
done
aapt2 compile --dir src/main/res -o $C/app.zip
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx -e "$APP_PKG" -e com.example.lyf.yflibrary | sort -u | paste -sd:)
aapt2 link -o $T/resources.ap_ --manifest src/main/AndroidManifest.xml -I "$FW" --auto-add-overlay \
  --no-version-vectors --java $T/generated-sources/r --extra-packages "$extra" "${overlays[@]}" -R $C/app.zip
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
P
