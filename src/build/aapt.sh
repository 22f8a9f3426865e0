#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aars/{main,test}.
# Unpacks each AAR, puts its classes on the class path (target/classes for the app's AARs,
# target/test-classes for the test ones), makes R for the app and for every AAR's package with
# Debian's aapt, and writes the file through which Robolectric finds the app.
set -euo pipefail
cd "$(dirname "$0")/../.."
root=$PWD
res=(-S src/main/res)
packages=()
for scope in main test; do
    classes=target/classes
    [ "$scope" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    while read -r aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$root/$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$classes" && jar xf "$root/$jar" && rm -rf META-INF)
        done
        if [ "$scope" = main ]; then
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done < <(find "target/aars/$scope" -name '*.aar' | sort)
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/target/resources.ap_
android_custom_package=com.quanenix.hdvideoplayer
EOF
