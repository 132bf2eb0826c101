#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}/
# into target/aar/{main,test}/<groupId>.<artifactId>-<version>/, then runs Debian's aapt (v10) to
# generate R.java (app package + every AAR package that has resources) and the binary
# resource package target/resources.ap_ that Robolectric loads.
# Called by maven-antrun-plugin in generate-sources.  Args: <basedir> <build dir> <jar tool>
set -euo pipefail
BASEDIR=$1
TARGET=$2
JAR=${3:-jar}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "aapt.sh: needs Debian packages: apt-get install aapt android-framework-res" >&2
  exit 1
fi

# 1. Unpack every AAR into its own directory (skipped when already unpacked from the same file).
for kind in main test; do
  mkdir -p "$TARGET/aar/$kind"
  for d in "$TARGET/aar/$kind"/*/; do         # drop AARs that are no longer dependencies
    d=${d%/}; [ -d "$d" ] || continue
    [ -f "$TARGET/aar-files/$kind/$(basename "$d").aar" ] || rm -rf "$d"
  done
  for f in "$TARGET/aar-files/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="$TARGET/aar/$kind/$(basename "$f" .aar)"
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      if command -v unzip >/dev/null; then unzip -q -o "$f" -d "$d"; else (cd "$d" && "$JAR" xf "$f"); fi
      touch "$d/.unpacked"
    fi
  done
done

# 2. aapt: R.java + resources.ap_.
GEN="$TARGET/generated-sources/aapt"
rm -rf "$GEN"; mkdir -p "$GEN"
args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$TARGET/resources.ap_"
      -S "$BASEDIR/src/main/res")          # app first: with several -S, the first match wins
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")
extra=()
for d in "$TARGET"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
  if [ -d "$d/assets" ] && [ -n "$(find "$d/assets" -type f -print -quit)" ]; then
    args+=(-A "$d/assets")
  fi
done
[ ${#extra[@]} -gt 0 ] && args+=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
echo "aapt ${args[*]}" > "$TARGET/aapt-command.txt"
aapt "${args[@]}"
