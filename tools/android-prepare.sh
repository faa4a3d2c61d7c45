#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path and
# makes R.java for the app and every library with Debian's aapt (v1), plus Robolectric's
# test_config.properties. See README.md.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$top/target}"
gen="$t/generated-sources/aapt"
res="$t/aar-res"
mkdir -p "$t/classes" "$t/aars" "$t/test-classes/com/android/tools" "$gen" "$res"
dirs=(-S "$top/src/main/res")
pkgs=()
for file in "$t"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  aar="$t/aars/$name"
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  dest="$t/classes"
  [ "$name" = monitor ] && dest="$t/test-classes"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    rm -rf "$res/$name"; cp -r "$aar/res" "$res/$name"
    # aapt v1 rejects <id name="x"/> in values files.
    find "$res/$name" -path '*values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    dirs+=(-S "$res/$name")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${dirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  ${extra:+--extra-packages "$extra"} -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=translate.offline.sentence.ar
PROPS
