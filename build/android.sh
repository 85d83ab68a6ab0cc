#!/usr/bin/env bash
# Does the Android part of the build that Maven can't: fetches the AARs that build/aars.xml lists,
# merges their classes into target/android/android-libs.jar (a system dependency of pom.xml),
# builds the resources with Debian's aapt (R classes and the resource package Robolectric loads),
# and generates the data binding classes from the layouts (build/databinding.py).
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
  echo "needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

if [ ! -f $out/android-libs.jar ] || [ build/aars.xml -nt $out/android-libs.jar ]; then
  rm -rf $out/libs $out/aar $out/classes
  mvn -q -B -f build/aars.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$out/libs" -DincludeTypes=aar
  for aar in $out/libs/*.aar; do
    dir=$out/aar/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # aapt 1 refuses <id name="x"/> in values; <item type="id"> means the same.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
    mkdir -p $out/classes && unzip -q -o "$dir/classes.jar" -d $out/classes
  done
  rm -rf $out/classes/META-INF && jar cf $out/android-libs.jar -C $out/classes .
  rm -rf $out/classes
fi

rm -rf $out/gen && mkdir -p $out/gen
res_args=(-S src/main/res)
packages=com.cynemex.ai38_v2:com.mobile.auth
for dir in $out/aar/*/; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J $out/gen -F $out/resources.ap_ --extra-packages "$packages"
python3 build/databinding.py src/main/res/layout $out/gen

# Tests and the start command run with the app's host settings pointed at the stand-ins of stubs/
# on this machine (build/test-hosts.properties): a copy of the manifest, packaged with the same
# resources (Robolectric reads the manifest from the resource package).
mkdir -p $out/test/com/android/tools
cp src/main/AndroidManifest.xml $out/test/AndroidManifest.xml
grep -E '^[A-Z_]+=' build/test-hosts.properties | while IFS='=' read -r name value; do
  sed -i -E "s#(android:name=\"$name\" android:value=\")[^\"]*#\1$value#" $out/test/AndroidManifest.xml
done
aapt package -f --auto-add-overlay -M $out/test/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$framework" -F $out/test/resources.ap_
cat > $out/test/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$out/test/AndroidManifest.xml
android_resource_apk=$PWD/$out/test/resources.ap_
android_custom_package=com.rlin.chengppt
PROPS
