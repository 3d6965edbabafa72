#!/bin/bash
# Run by Maven (exec-maven-plugin) in generate-sources, after the AARs are copied to target/aar.
# Maven puts no AAR on a class path: their classes are unpacked into target/classes (the test-scope
# ones into target/test-classes), aapt makes R for the app and every AAR from all their resources,
# and Robolectric is pointed at the result. It also makes the catalog stand-in's self-signed key.
set -e
T=$PWD/target
mkdir -p "$T/aar/x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
packages=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/x/$name
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  out=$T/classes
  [ -f "$T/aar/main/$name.aar" ] || out=$T/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=movie.maker.shivavideomaker
PROPS
[ -f "$T/catalog.p12" ] || keytool -genkeypair -alias catalog -keyalg RSA -validity 3650 \
  -dname CN=www.appcatalog.example -ext SAN=dns:www.appcatalog.example,dns:localhost \
  -storetype PKCS12 -keystore "$T/catalog.p12" -storepass changeit -keypass changeit 2> /dev/null
