#!/usr/bin/env bash
# Build step, run by Maven at generate-sources: unpacks each AAR listed by maven-dependency-plugin
# (target/aars.txt, target/test-aars.txt), puts its classes on the class path and runs aapt once
# over the app's resources and the libraries', which makes R and target/app.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
n=0; res=(); pkgs=()

# $1: the AAR, $2: where its classes go
unpack() {
    n=$((n + 1)); local d=$t/aar/$n
    unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
    fi
}

main=$(tr ':' '\n' < "$t/aars.txt"; echo)
while read -r a; do [ -n "$a" ] && unpack "$a" "$t/classes"; done <<< "$main"
while read -r a; do
    [ -n "$a" ] && ! grep -qxF "$a" <<< "$main" && unpack "$a" "$t/test-classes"
done < <(tr ':' '\n' < "$t/test-aars.txt"; echo)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalvadex.yaponskie_svechi
EOF
