#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes into target/classes,
# and has Debian's aapt make R (the app's and each library's) and target/resources.ap_.
set -euo pipefail
aar=target/aar
mkdir -p target/classes target/generated-sources/r
res=()
for f in "$aar"/*.aar; do
    d="${f%.aar}"
    rm -rf "$d" && unzip -q -o "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 takes no <id> tag in a values file.
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id /<item type="id" /g' {} +
        res+=(-S "$d/res")
    fi
done
aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -J target/generated-sources/r -F target/resources.ap_ \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.recyclerview:androidx.preference:com.google.android.material:com.bumptech.glide:pl.bclogic.pulsator4droid.library
