#!/usr/bin/env bash
# Links the app's and the libraries' resources with Debian's aapt (v1) into target/resources.ap_,
# writes R.java for the app and for each library package, and Robolectric's test config.
set -euo pipefail
app=$(cd "$(dirname "$0")" && pwd)
root=$(dirname "$app")
t=$app/target
rm -rf "$t/res" "$t/generated-sources/r" && mkdir -p "$t/res" "$t/generated-sources/r" "$t/rtxt"
libs=()
for d in "$root"/libs/target/aars/*/; do
  name=$(basename "$d")
  [ -d "$d/res" ] || continue
  cp -r "$d/res" "$t/res/$name"
  find "$t/res/$name" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
    -e 's#"@id/#"@+id/#g'
  # material overrides appcompat and the others: list it first (an earlier -S wins)
  case "$name" in material*) libs=("-S" "$t/res/$name" "${libs[@]}") ;; *) libs+=("-S" "$t/res/$name") ;; esac
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libs[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --output-text-symbols "$t/rtxt" -F "$t/resources.ap_"
python3 "$app/rgen.py" "$t/rtxt/R.txt" "$root/libs/target/aars" "$t/generated-sources/r"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=uz.hilolnashr.hilolquiz
PROPS
# Robolectric's own AAR dependencies: their classes for the test class path.
for f in "$t"/test-aars/*.aar; do
  if [ -f "$f" ]; then unzip -p "$f" classes.jar > "${f%.aar}.jar"; fi
done
