#!/usr/bin/env bash
# Run by the pom in generate-sources, after Maven copied the AARs to target/dependency/<scope>/.
# Unpacks each AAR's classes into target/classes (test-scope ones into target/test-classes), makes
# the libraries' R classes and the resource package with Debian's aapt, and tells Robolectric where
# the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() pkgs=()
for scope in compile test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  for aar in "$t"/dependency/$scope/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
    # aapt v1 reads no <id name=".."/> and no android:lStar (API 31, not in its framework-res)
    [ -f "$d/res/values/values.xml" ] && sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e '/android:lStar/d' "$d/res/values/values.xml"
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
javac -nowarn -d "$t/classes" $(find "$t/generated-sources/r" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.app.bottleboss
END
