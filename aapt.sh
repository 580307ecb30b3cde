#!/usr/bin/env bash
# Run by Maven: unpacks the AARs that it copied; aapt makes the R classes and Robolectric's resources.
set -e
cd target
res=(-S ../src/main/res)
packages=
for aar in dependency/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d classes
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):
    fi
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" -J r -F resources.ap_ \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages"
javac -nowarn -d classes $(find r -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=net.duohuo.magapp\n' \
    "$PWD/resources.ap_" "$(realpath ../src/main/AndroidManifest.xml)" > test-classes/com/android/tools/test_config.properties
