#!/usr/bin/env bash
# Run by Maven in process-sources: unpacks the support library's AARs (their classes into
# target/classes) and makes R for the app and each library with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar gen && mkdir -p aar gen classes
res=() packages=()
for aar in dependency/*.aar; do
    dir=aar/$(basename "$aar" .aar)
    python3 -m zipfile -e "$aar" "$dir"
    [ -f "$dir/classes.jar" ] && python3 -m zipfile -e "$dir/classes.jar" classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J gen \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F res.ap_
javac -nowarn -d classes $(find gen -name '*.java')
