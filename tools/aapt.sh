#!/usr/bin/env bash
# Resources with Debian's aapt: the night skin (002_night) packaged into the app's assets as
# skins/night.apk, then R.java for the app and every package whose R the code or an AAR uses,
# the resource APK that Robolectric reads, and test_config.properties that points it there.
# Usage: tools/aapt.sh <project root> <target dir>
set -euo pipefail
root=$1
out=$2
fw=/usr/share/android-framework-res/framework-res.apk
app=$root/001_com/src/main
night=$root/002_night/src/main

mkdir -p "$out/assets/skins" "$out/generated-sources/r"
if [ -d "$app/assets" ]; then cp -r "$app/assets/." "$out/assets/"; fi
# The skin keeps the ids of its own R.java (not regenerated). aapt 1 reserves type 1 for attr, so
# it packages with every type one id up (public.xml from R.java), and tools/SkinIds.java moves the
# types and references back down.
mkdir -p "$out/night-ids/values"
awk '/class [a-z]+ *\{/ { for (i = 1; i <= NF; i++) if ($i == "class") type = $(i + 1) }
  /public static final int/ { s = $0; sub(/.*int +/, "", s); split(s, a, /[ =;]+/)
    printf "    <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", type, a[1], a[2] + 65536 }' \
  "$night/java/com/valledor/market/skins/night/R.java" \
  | { echo '<resources>'; cat; echo '</resources>'; } > "$out/night-ids/values/public.xml"
aapt package -f -M "$night/AndroidManifest.xml" -S "$out/night-ids" -S "$night/res" -I "$fw" -F "$out/night.ap_"
java "$root/tools/SkinIds.java" "$out/night.ap_" "$out/assets/skins/night.apk"

# The app's own res/ comes first, so it wins over the AARs' res/ (overlays).
res=(-S "$app/res")
pkgs=(com.valledor.uiwidgets com.valledor.network com.valledor.protocol)
# aapt 1 knows an id only as <item type="id">, not as <id> (androidx lifecycle-runtime).
{ grep -rl --include=*.xml '<id name=' "$out/aar" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/'
while read -r manifest; do
  dir=$(dirname "$manifest")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$manifest" | head -1 | cut -d'"' -f2)")
done < <(find "$out/aar" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M "$app/AndroidManifest.xml" \
  "${res[@]}" --extra-packages "$extra" -I "$fw" -A "$out/assets" -F "$out/app.ap_"

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$app/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/app.ap_
android_custom_package=com.valledor.market
EOF
