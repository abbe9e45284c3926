#!/usr/bin/env bash
# Build step (generate-sources, run by Maven): puts the classes of the AARs that Maven copied into
# target/aar-runtime and target/aar-test on the main and test class paths, makes the R classes of
# the app and of every library and the resource APK with Debian's aapt, and points Robolectric at
# them.
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
target=$top/target
resources=(-S "$top/src/main/res")
packages=()

for scope in runtime test; do
    classes=$target/classes
    [ "$scope" = test ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target/aar-$scope"/*.aar; do
        [ -e "$aar" ] || continue
        unpacked=$target/aar-unpacked/$(basename "$aar" .aar)
        rm -rf "$unpacked" && mkdir -p "$unpacked"
        (cd "$unpacked" && jar xf "$aar")
        for jar in "$unpacked"/classes.jar "$unpacked"/libs/*.jar; do
            if [ -e "$jar" ]; then (cd "$classes" && jar xf "$jar"); fi
        done
        if [ "$scope" = runtime ]; then
            if [ -n "$(ls -A "$unpacked/res" 2>/dev/null)" ]; then resources+=(-S "$unpacked/res"); fi
            packages+=("$(grep -o 'package="[^"]*"' "$unpacked/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${resources[@]}" \
    -A "$top/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=miteno.kiwimote
EOF
