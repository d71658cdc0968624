#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes on the class paths, and compiles the app's resources with Debian's aapt into
# the R classes and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf $T/aars/unpacked
mkdir -p $T/classes $T/test-classes $T/generated-sources/r src/main/assets

unpack() { # $1 = main or test, $2 = classes folder
    for aar in $T/aars/$1/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aars/unpacked/$1/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        if [ -d "$dir/res/values" ]; then
            sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' "$dir"/res/values*/*.xml
        fi
    done
}
unpack main $T/classes
unpack test $T/test-classes

res_args=(-S src/main/res)
packages=()
for dir in $T/aars/unpacked/main/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
echo "android_resource_apk=$(pwd)/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
