#!/usr/bin/env bash
set -euo pipefail
BASE=$1; OUT=$2; FW=$3; API29=${4:-true}
AAR_DIR=$OUT/aar; GEN=$OUT/generated-sources/aapt; APK_DIR=$OUT/aapt
rm -rf "$GEN" "$APK_DIR" "$AAR_DIR/classes"
mkdir -p "$GEN" "$APK_DIR" "$AAR_DIR/classes" "$OUT/classes" "$OUT/test-classes"
paths() { tr ':' '\n' < "$1" | sed '/^$/d'; }
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -x 'META-INF/MANIFEST.MF'; }; else x() { jar xf "$1"; }; fi

fix_res() {
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  if grep -qs '<macro ' "$res/values/values.xml"; then
    grep -o '<macro name="[^"]*">[^<]*</macro>' "$res/values/values.xml" \
      | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#s|@macro/\1"|\2"|g;s|@macro/\1<|\2<|g#' > "$res/../macros.sed"
    grep -rl '@macro/' "$res" | xargs -r sed -i -f "$res/../macros.sed"
    sed -i '/<macro name=/d' "$res/values/values.xml"
  fi
  { grep -rhoE '<item [^>]*type="id"[^>]*>' "$res" || true; } | sed -E 's/.*name="([^"]+)".*/\1/' | sort -u > "$res/../ids.declared"
  local ids; ids=$({ grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$res" || true; } | sed 's#@+id/##' | sort -u \
    | comm -23 - "$res/../ids.declared" | sed -E 's#(.*)#<item type="id" name="\1"/>#')
  if [ -n "$ids" ]; then mkdir -p "$res/values"; printf '<resources>\n%s\n</resources>\n' "$ids" > "$res/values/aapt1-ids.xml"; fi
  if [ "$API29" = true ]; then
    find "$res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[1-9]|[4-9][0-9])' -exec rm -rf {} +
    sed -i 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' "$res/values/values.xml" 2>/dev/null || true
  fi
}

RES_ARGS=(); PKGS=()
main_list=$(paths "$AAR_DIR/main.path")
for aar in $(paths "$AAR_DIR/all.path"); do
  d=$AAR_DIR/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; (cd "$d" && x "$aar")
  if grep -qxF "$aar" <<< "$main_list"; then main=true; else main=false; fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if $main; then (cd "$AAR_DIR/classes" && x "$j"); (cd "$OUT/classes" && x "$j")
    else (cd "$OUT/test-classes" && x "$j"); fi
  done
  $main || continue
  pkg=$(grep -m1 -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2 || true)
  if [ -n "$pkg" ] && { [ ! -f "$d/R.txt" ] || [ -s "$d/R.txt" ]; }; then PKGS+=("$pkg"); fi
  if [ -d "$d/res" ]; then fix_res "$d/res"; RES_ARGS+=(-S "$d/res"); fi
done

APP_RES=(); [ -d "$BASE/src/main/res" ] && APP_RES=(-S "$BASE/src/main/res")
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
CMD=(aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${RES_ARGS[@]}"
     "${ASSETS[@]}" -I "$FW" -J "$GEN" -F "$APK_DIR/resources.ap_" --extra-packages "$(IFS=:; echo "${PKGS[*]}")")
echo "${CMD[*]}" > "$APK_DIR/aapt.cmd"
if ! "${CMD[@]}" > "$APK_DIR/aapt.log" 2>&1; then grep -v '^ResourceType W' "$APK_DIR/aapt.log" >&2; exit 1; fi
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $APK_DIR/resources.ap_ (command in $APK_DIR/aapt.cmd)"
