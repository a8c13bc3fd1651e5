#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven copies the AARs to target/aar/ but puts none on a class
# path: this unpacks their classes into target/classes (test-only ones into target/test-classes),
# links the app's resources with theirs through Debian's aapt (R into target/generated-sources/r,
# the resource apk into target/resources.ap_) and tells Robolectric where the app is.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar-unpacked"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
unpack() { # aar, class folder
    local d=$t/aar-unpacked/$(basename "$1" .aar) jar
    unzip -qo "$1" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # support-v4's classes.jar holds only META-INF: unzip then exits 11
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$2" || [ $? = 11 ]
    done
    [ ! -d "$d/res" ] || res+=(-S "$d/res")
}
for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar/test/*.aar; do unpack "$aar" "$t/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.v7.appcompat:com.astuetz.pagerslidingtabstrip \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.beldebex.sharefile
END
