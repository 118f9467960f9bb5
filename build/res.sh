#!/bin/sh
# Runs before compiling: unpacks the AARs onto the class path, links the resources
# with aapt2 (R of the app, of the login screens and of every library), generates the view bindings from the
# layouts and writes Robolectric's test config.
set -e
t=$1; base=$(pwd)
cd "$t"; rm -rf aar flat generated-sources/r; mkdir -p aar flat generated-sources/r test-classes/com/android/tools classes
for f in aar-files/*.aar; do n=$(basename "$f" .aar); mkdir -p aar/$n; (cd aar/$n && jar xf ../../$f); [ -f aar/$n/classes.jar ] && (cd classes && jar xf ../aar/$n/classes.jar); for j in aar/$n/libs/*.jar; do [ -f "$j" ] && (cd classes && jar xf ../$j); done; done
pk="com.cf.baojin.login"; R=""
for d in aar/*; do [ -d $d/res ] || continue; n=$(basename $d); aapt2 compile --dir $d/res -o flat/$n.zip; R="$R -R flat/$n.zip"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; done
aapt2 compile --dir "$base/src/main/res" -o flat/zz-app.zip
aapt2 link -o resources.ap_ -A "$base/src/main/assets" --manifest "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk --java generated-sources/r --auto-add-overlay --extra-packages "$pk" $R -R flat/zz-app.zip
python3 "$base/build/viewbinding.py" "$base/src/main/res/layout" generated-sources/r
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' "$t/resources.ap_" "$base/src/main/AndroidManifest.xml" com.cf.chateva > test-classes/com/android/tools/test_config.properties
