#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/{main,test}: their classes go to target/classes
# (test AARs to target/test-classes), their resources are compiled with Debian's aapt2 and linked with
# the app's against the API 29 framework-res.apk into target/resources.ap_ and the app's R.java.
# Each library package gets an R whose nested classes extend the app's (the JVM resolves the fields there).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; X=$T/aars/x; R=$T/generated-sources/r; APP=com.syrovan.client.seebaobei
FW=/usr/share/android-framework-res/framework-res.apk
stamp=$T/aars/.stamp
if [ -f "$stamp" ] && [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aars/main $T/aars/test -newer "$stamp" -print -quit)" ]; then
  exit 0
fi
rm -rf "$X" "$R"; mkdir -p "$X" "$R" $T/classes $T/test-classes
libs=()
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for aar in $T/aars/$kind/*.aar; do
    n=$(basename "$aar" .aar); d=$X/$n
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || true
    done
    if [ $kind = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      aapt2 compile --no-crunch --legacy --dir "$d/res" -o "$X/$n.zip"
      libs+=(-R "$X/$n.zip")
    fi
  done
done
aapt2 compile --dir src/main/res -o $X/app.zip
aapt2 link --auto-add-overlay --no-version-vectors --manifest src/main/AndroidManifest.xml -I $FW \
  "${libs[@]}" -R $X/app.zip --java "$R" -o $T/resources.ap_
appr=$R/${APP//.//}/R.java
sed -i 's/public static final class /public static class /' "$appr"
types=$(grep -o 'public static class [a-z]*' "$appr" | awk '{print $4}')
for m in $X/*/AndroidManifest.xml; do
  p=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  [ -z "$p" ] || [ "$p" = $APP ] || [ -f "$R/${p//.//}/R.java" ] && continue
  mkdir -p "$R/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "    public static class $t extends $APP.R.$t {}"; done
    echo "}"; } > "$R/${p//.//}/R.java"
done
touch "$stamp"
