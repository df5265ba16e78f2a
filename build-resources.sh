#!/bin/bash
# Puts the AARs that Maven copied into target/aars onto the class path (their classes.jar and
# libs/*.jar unpacked into target/classes) and generates R with aapt from src/main/res and each
# AAR's res, into target/generated-sources/r and target/resources.ap_ for Robolectric.
set -e
T=target
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r"

RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-unpacked/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes"; fi
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] \
        && unzip -p "$dir/classes.jar" | grep -qa "${pkg//.//}/R\\$"; then
        PACKAGES+=("$pkg")
    fi
done

EXTRA=()
if [ ${#PACKAGES[@]} -gt 0 ]; then
    EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
fi

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${EXTRA[@]}" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_"
