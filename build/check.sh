#!/usr/bin/env bash
# Developer check, safe to run beside others: links R into a private folder and compiles
# with javac, ignoring build/excluded.txt ("all", the default) or honouring it ("included").
# Prints javac's errors, then the count of errors per file. Needs one `mvn -q generate-sources` first.
set -uo pipefail
base=$(cd "$(dirname "$0")/.." && pwd); target=$base/target
mode=${1:-all}
tmp=$(mktemp -d)
R_DIR=$tmp/r AP_FILE=$tmp/res.ap_ bash "$base/build/prepare.sh" "$base" "$target" >&2 || { echo "aapt failed"; exit 1; }
if [ "$mode" = included ]; then
  find -L "$target/src-included" -name '*.java' > "$tmp/files"
else
  find "$base/src/main/java" "$base/stubs" -name '*.java' 2>/dev/null > "$tmp/files"
fi
find "$tmp/r" -name '*.java' >> "$tmp/files"
javac -nowarn -encoding UTF-8 -source 11 -target 11 -Xmaxerrs 100000 -proc:none -d "$tmp/classes" \
  -cp "$target/classes-libs:$(cat "$target/classpath.txt")" @"$tmp/files" > "$tmp/log" 2>&1
cat "$tmp/log"
echo "== errors per file:"
grep -oE '^[^ :]+\.java:[0-9]+: error' "$tmp/log" | cut -d: -f1 | sort | uniq -c | sort -rn
rm -rf "$tmp"
