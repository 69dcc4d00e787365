#!/bin/bash
# Makes R (for com.selbenix.app and each library package) and the resource APK with Debian's aapt.
# Arguments: project root, folder for the generated R sources, resource APK to write.
set -e
root=$1; gen=$2; apk=$3
aars=$root/target/aars
args=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        args+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages+=("$package")
    fi
done
mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F "$apk"
