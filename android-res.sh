#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their
# resources and the app's go through Debian's aapt into R (for every package) and target/app.apk,
# which Robolectric reads through test_config.properties.
set -e
cd target
res=() pkgs=com.meltevan.kwtoamp
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml 2>/dev/null || true
        res+=(-S "$dir/res")
    fi
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
done
rm -rf r && mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J r -F app.apk
javac -nowarn -d classes $(find r -name R.java)
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/app.apk
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=com.meltevan.kwtoamp
PROPS
