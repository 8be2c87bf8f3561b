#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied to
# target/aars, puts their classes on the class paths, links the resources with Debian's aapt
# into R, and lays the sources that are not on build/excluded.txt into target/src-included.
set -euo pipefail
base=$1; target=$2; excluded_list=${3:-$base/build/excluded.txt}
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aar
mkdir -p "$out" "$target/classes-libs" "$target/test-classes"
res_args=(); pkgs=()
for f in "$target"/aars/all/*.aar; do
  name=$(basename "$f" .aar); d=$out/$name
  if [ -e "$target/aars/main/$name.aar" ]; then dest=$target/classes-libs; else dest=$target/test-classes; fi
  if [ ! -e "$d/.unpacked" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null
    done
    # aapt 1 reads no <id name="x"/> in values files
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    touch "$d/.unpacked"
  fi
  [ "$dest" = "$target/classes-libs" ] || continue
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case ":${pkgs[*]-}:" in *" $pkg "*) ;; *) pkgs+=("$pkg");; esac
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
gen=${R_DIR:-$target/generated-sources/r}
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$gen" -F "${AP_FILE:-$target/resources.ap_}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
[ -n "${R_DIR:-}" ] && exit 0
mkdir -p "$target/classes"; cp -ru "$target/classes-libs/." "$target/classes/"
# the sources that compile: every file under src/main/java and stubs/ but those excluded
inc=$target/src-included
rm -rf "$inc"; mkdir -p "$inc"
excluded=$(awk '!/^#/ && NF {print $1}' "$excluded_list" | sort -u)
for root in "$base/src/main/java" "$base/stubs"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -name '*.java' | sed 's|^\./||') | sort | comm -23 - <(echo "$excluded") |
  while read -r rel; do mkdir -p "$inc/$(dirname "$rel")"; ln -sf "$root/$rel" "$inc/$rel"; done
done
