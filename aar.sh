#!/bin/bash
# Called by the pom: unpacks the .aar libraries that Maven copied to target/aar, puts their
# classes into target/classes, and runs Debian's aapt over the app's and the libraries' resources
# to make R for each package and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
rm -rf aars r
mkdir -p aars r classes test-classes/com/android/tools
res=() packages=()
for aar in aar/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    python3 -m zipfile -e "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && python3 -m zipfile -e "$dir/classes.jar" classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
manifest=$PWD/../src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J r -F resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$manifest" "$PWD/resources.ap_" \
    > test-classes/com/android/tools/test_config.properties
