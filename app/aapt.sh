#!/bin/bash
# Makes R.java (for com.zx.pjzs, every library package, com.julanling.common and com.guideview) and the
# resource APK that Robolectric loads, with Debian's aapt against its framework-res.apk.
set -e
root=$1; out=$2
args=(-S "$root/src/main/res"); pkgs=(com.julanling.common com.guideview)
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
for dir in "$root"/libs/target/aars/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
mkdir -p "$out/src"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" --extra-packages "$extra" -J "$out/src" -F "$out/resources.ap_"
