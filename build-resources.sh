#!/usr/bin/env bash
# Run by `mvn test` (antrun, generate-sources) after the AARs are copied to target/aars:
# unzips each AAR, puts its classes on the class path, builds R and the resource APK with
# Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd target
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=() packages=()
for aar in aars/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  # Debian's aapt rejects the short form <id name=...>
  sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values*/*.xml 2>/dev/null || true
  # test libraries (androidx.test) go on the test class path only
  case "$dir" in aar/androidx.test.*) classes=test-classes ;; *) classes=classes ;; esac
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -J generated-sources/r -F resources.ap_ \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=jp.branerix.android.game.veilcard.free
EOF
