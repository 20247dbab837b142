#!/usr/bin/env bash
# Unpacks the served AARs (classes into target/classes, androidx.test:monitor into
# target/test-classes) and links the app's res/ with every AAR's res/ through Debian's aapt,
# which writes R for the app and for each library package, and the resource package that
# Robolectric loads. Called by pom.xml in generate-sources: $1 = target dir, $2 = framework-res.apk.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$unpacked" "$target/generated-sources/r"

unpack() { # aar, classes dir
  local dir=$unpacked/$(basename "$1" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}
for aar in "$target"/aars/main/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/aars/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

# aapt1 refuses three forms that these AARs use: rewrite them in the unpacked copies.
res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/main/*.aar; do
  dir=$unpacked/$(basename "$aar" .aar)
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] || continue
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
