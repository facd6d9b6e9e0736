#!/usr/bin/env bash
# Puts the AARs that Maven copied to <build>/aars on the class path, makes the R classes with aapt and builds the
# stand-in player's native library into <build>/native with gcc.
# Called by exec-maven-plugin in generate-sources with the build directory.
set -euo pipefail
out=$1
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
unzip_into() { # unzip exits 11 on the empty umbrella jars
  unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
}
res_args=()
packages=com.adsdk.frame
for scope in compile test; do
  classes=$out/classes
  [ "$scope" = test ] && classes=$out/test-classes
  mkdir -p "$classes"
  for aar in "$out"/aars/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar/$scope/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip_into "$dir/classes.jar" "$classes"
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip_into "$jar" "$classes"; done
    [ "$scope" = compile ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
  done
done
mkdir -p "$out/generated-sources/r"
assets_args=()
[ -d src/main/assets ] && assets_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets_args[@]}" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$packages"
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$out")/resources.ap_
android_custom_package=com.android.app
PROPS
mkdir -p "$out/native"
gcc -shared -o "$out/native/libplay-engine.so" stubs/com/ishunwan/player/play-engine.c
