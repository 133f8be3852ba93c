#!/usr/bin/env bash
# Run by the Maven build (generate-sources): unpacks the AAR libraries that Maven copied into
# target/aars (and target/test-aars), puts their classes on the class path, makes R with Debian's
# aapt from src/main/res and the libraries' res, and writes Robolectric's test_config.properties.
set -euo pipefail
top=$(pwd)
t=$top/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=()
pkgs=()
unpack() { # aar file, class folder
    local d=$t/aar/$(basename "$1" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$1")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then (cd "$2" && jar xf "$j"); fi
    done
    rm -rf "$2/META-INF"
}
for a in "$t"/aars/*.aar; do
    unpack "$a" "$t/classes"
    d=$t/aar/$(basename "$a" .aar)
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done
for a in "$t"/test-aars/*.aar; do
    if [ -f "$a" ]; then unpack "$a" "$t/test-classes"; fi
done

if ! aapt package -f -m -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk \
        -S src/main/res "${res[@]}" --auto-add-overlay \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
        -J "$t/generated-sources/r" -F "$t/resources.ap_" > "$t/aapt.log" 2>&1; then
    cat "$t/aapt.log"
    exit 1
fi

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=com.mitevan.worldclocksfree
EOF
