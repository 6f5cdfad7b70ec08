#!/usr/bin/env bash
# Build step (generate-sources): puts the unpacked AARs' classes on the classpath (target/classes),
# has Debian's aapt generate R for the app and for every library package that uses resources, and
# packs the resources file that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
aars=target/aars
gen=target/generated-sources/r
mkdir -p target/classes target/test-classes/com/android/tools "$gen"

res=()
packages=()
for dir in "$aars"/*/*; do
    [ -f "$dir/AndroidManifest.xml" ] || (cd "$dir" && unzip -qo ./*.aar)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd target/classes && jar xf "$top/$jar")
    done
    rm -rf target/classes/META-INF
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
    -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.fenletia.radiosdechile
PROPS
