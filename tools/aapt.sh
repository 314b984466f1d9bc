#!/usr/bin/env bash
# Makes R (target/generated-sources/r) and the resource package (target/transceiver.ap_) from
# src/main/res with aapt. Every resource that res/ defines and that the first commit's R files
# name keeps that value: a first pass lists what res/ defines, values/public.xml is written from
# the R files for those, and the second pass builds with it.
#   usage: bash tools/aapt.sh /usr/share/android-framework-res/framework-res.apk
set -euo pipefail
cd "$(dirname "$0")/.."
fw=$1
out=target/aapt
rm -rf "$out"
mkdir -p "$out/pass1" target/generated-sources/r
cp -r src/main/res "$out/res"
run() {
	aapt package -f -m -J "$1" -M src/main/AndroidManifest.xml -S "$out/res" -I "$fw" \
		-F target/transceiver.ap_ --extra-packages com.app.frame:cn.evrerex.transceiver
}
# "type name value" for each int of an R file, styleable indexes left out
ints() {
	awk '/static final class/ { for (i = 1; i <= NF; i++) if ($i == "class") t = $(i + 1) }
		/static final int [A-Za-z_0-9]+ *=/ && t != "styleable" {
			s = $0; sub(/.*static final int /, "", s); sub(/;.*/, "", s); gsub(/ /, "", s)
			split(s, a, "="); print t, a[1], a[2] }' "$@"
}
run "$out/pass1"
declare -A first
while read -r t n v; do first[$t/$n]=$v; done < <(ints tools/first-commit-r/cn/evrerex/transceiver/activity/R.java tools/first-commit-r/com/app/frame/R.java)
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	declare -A pinned top
	for k in "${!first[@]}"; do
		t=${k%%/*}; v=$((first[$k]))
		[ $v -gt $((${top[$t]:-0})) ] && top[$t]=$v
	done
	while read -r t n v; do
		if [ -n "${first[$t/$n]:-}" ]; then v=$((first[$t/$n])); else continue; fi
		pinned[$t]=1
		printf '    <public type="%s" name="%s" id="0x%08x"/>\n' "$t" "$n" "$v"
	done < <(ints "$out/pass1/cn/evrerex/transceiver/activity/R.java")
	# a type none of whose names the first commit had still keeps its type id: one of its
	# resources takes the id after the type's last one
	while read -r t n v; do
		[ -n "${pinned[$t]:-}" ] || [ -z "${top[$t]:-}" ] && continue
		pinned[$t]=1
		printf '    <public type="%s" name="%s" id="0x%08x"/>\n' "$t" "$n" "$((top[$t] + 1))"
	done < <(ints "$out/pass1/cn/evrerex/transceiver/activity/R.java")
	echo '</resources>'
} > "$out/res/values/public.xml"
run target/generated-sources/r
