#!/bin/bash
# Android part of the build, run by Maven (generate-sources) from the project root:
# 1. unpacks each library AAR that Maven copied to target/aar: its classes onto the class path (target/aar-classes,
#    copied into target/classes;
#    test-only AARs into target/aar-test-classes), its resources into target/aar-res with the three text changes
#    that Debian's aapt needs;
# 2. compiles the app's resources with the libraries' into target/resources.ap_ and R classes for the app and each
#    library package, and names them for Robolectric in test_config.properties;
# 3. gathers the sources to compile into target/build-src: src/main/java less build/excluded-sources.txt, the
#    stand-ins under stubs/ (all but the server, which runs on its own) and the generated R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/aar-classes $t/aar-x $t/aar-res $t/aar-test-classes $t/generated-sources/r $t/test-classes/com/android/tools $t/assets

unpack() { # aar, classes dir
  local aar=$1 dest=$2 name x
  name=$(basename "$aar" .aar); x=$t/aar-x/$name
  [ -f "$x/.done-${dest//\//_}" ] && return 0
  rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*'
  done
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    rm -rf "$t/aar-res/$name"; cp -r "$x/res" "$t/aar-res/$name"
    find "$t/aar-res/$name" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g'
  fi
  touch "$x/.done-${dest//\//_}"
}
for a in $t/aar/*.aar; do unpack "$a" $t/aar-classes; done
cp -r $t/aar-classes/. $t/classes/
for a in $t/aar-test/*.aar; do [ -f "$a" ] && unpack "$a" $t/aar-test-classes; done

# Resources: the app's first (it overrides), then each library's; an R class for every library package.
res_args=(-S src/main/res)
pkgs=()
for a in $t/aar/*.aar; do
  name=$(basename "$a" .aar)
  case $name in com.stripe.*) continue ;; esac # Stripe's resources need its 3-D Secure theme; payment runs through a stand-in
  case $name in com.android.support.*) continue ;; esac # the old support pager under the calendar view: its resources repeat androidx core's
  [ -d "$t/aar-res/$name" ] && res_args+=(-S "$t/aar-res/$name")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-x/$name/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf $t/generated-sources/r; mkdir -p $t/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" -I $fw \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_merged_assets=$root/$t/assets
android_custom_package=io.aida.plato
PROPS

# Sources to compile.
rm -rf $t/build-src; mkdir -p $t/build-src
(cd src/main/java && find . \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) \
  | grep -vxF -f <(grep -v '^#' build/excluded-sources.txt | sed '/^$/d') > $t/build-src.txt || true
tar -C src/main/java -cf - -T $t/build-src.txt | tar -C $t/build-src -xf -
if [ -d stubs ]; then
  for d in stubs/*/; do [ "$d" = stubs/server/ ] || cp -r "$d". $t/build-src/; done
  find $t/build-src -maxdepth 1 -type f -delete
  # A stand-in file listed as stubs/<name>/<path> in the excluded list is left out too.
  sed -n 's#^stubs/[^/]*/##p' build/excluded-sources.txt | while read -r f; do rm -f "$t/build-src/$f"; done
fi
cp -r $t/generated-sources/r/. $t/build-src/
echo "android.sh: $(wc -l < $t/build-src.txt) app sources, ${#pkgs[@]} library R packages"
