#!/usr/bin/env bash
# Android build steps that Maven has no plug-in for (run by exec-maven-plugin in generate-sources):
# unzips each AAR's classes into target/classes (jetifying the android.support ones), rewrites the AARs'
# resources into Debian aapt's dialect, and runs aapt once to write R, target/resources.ap_ and the
# Robolectric test config.  Usage: android-build.sh <target dir> [<R source dir>]
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "$1"); RDIR=$(realpath -m "${2:-$T/generated-sources/r}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-res" "$RDIR"
pkgs=""; res=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); out="$T/aar-res/$name"
  if [ ! -e "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out/x"; unzip -qo "$aar" -d "$out/x"
    if [[ $name != androidx.* ]]; then
      java -cp "$(ls "$T"/jetifier/*.jar | tr "\n" :)" scripts/Jetify.java "$aar" "$out/jetified.aar" && rm -rf "$out/x" && mkdir -p "$out/x" && unzip -qo "$out/jetified.aar" -d "$out/x"
    fi
    [ -f "$out/x/classes.jar" ] && unzip -qo "$out/x/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$out"/x/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/*'; done
    if [ -d "$out/x/res" ]; then
      mv "$out/x/res" "$out/res"
      find "$out/res" -path '*/values*/*.xml' -exec perl -0pi -e 's/<id name=("[^"]*")\s*\/>/<item type="id" name=$1\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/(<attr)\s+format="[^"]*"(\s+name="android:)/$1$2/g' {} +
      find "$out/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    grep -o 'package="[^"]*"' "$out/x/AndroidManifest.xml" | head -1 | cut -d'"' -f2 > "$out/package"
    touch "$out/.done"
  fi
  [ -d "$out/res" ] && res+=(-S "$out/res")
  pkgs="$pkgs:$(cat "$out/package")"
done
pkgs="$pkgs:com.hjq.widget:com.hjq.shape:com.hjq.bar:com.hjq.base:com.luck.picture.lib:com.yalantis.ucrop:razerdp.basepopup:com.belretra.esignsdk"
extra=(); [ -d stubs/res ] && extra=(-S stubs/res)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${extra[@]}" "${res[@]}" \
  -I "$FW" -J "$RDIR" -F "$T/resources.ap_"
# Each library package gets an R whose nested classes extend the app's, so both see the same ids.
APP_R="$RDIR/com/nortero/thoth/R.java"
sed -i 's/public static final class/public static class/' "$APP_R"
types=$(grep -o 'public static class [a-z]*' "$APP_R" | awk '{print $4}')
for p in $(echo "${pkgs#:}" | tr : ' ' | sort -u); do
  [ "$p" = com.nortero.thoth ] && continue
  d="$RDIR/${p//.//}"; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static final class $t extends com.nortero.thoth.R.$t {}"; done
    echo "}"; } > "$d/R.java"
done
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_resource_apk=$T/resources.ap_
android_custom_package=com.nortero.thoth
PROPS
