#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks each AAR that maven-dependency-plugin copied,
# puts its classes on the main (or test) class path, and has Debian's aapt make R for the app
# and for every AAR's package from src/main/res and the AARs' res folders.
# Arguments: the AAR folder, the build folder, the framework-res.apk to link against.
set -euo pipefail
aars=$1 target=$2 framework=$3
unpack() { # $1 = folder of .aar files, $2 = class folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] || continue
        # stubs/ replaces the getbase menu, whose served release lacks calls the app makes
        unzip -q -o "$jar" -x 'META-INF/*' 'com/getbase/floatingactionbutton/FloatingActionsMenu*' -d "$2" \
          || [ $? = 11 ] # 11: nothing to leave out
      done
    fi
  done
}
unpack "$aars/main" "$target/classes"
unpack "$aars/test" "$target/test-classes"
res=() packages=""
for dir in "$aars"/main/*/; do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages$pkg:"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
