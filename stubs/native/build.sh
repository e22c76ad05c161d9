#!/bin/bash
# Plain stand-in for the device's native libraries: builds libQBase, libwebrtc_audio, libAVPlayer into $1.
set -eu
OUT=${1:?usage: build.sh OUTDIR}
SRC=$(cd "$(dirname "$0")" && pwd)
INC=
for d in ${JAVA_HOME:+"$JAVA_HOME"} "$(dirname "$(dirname "$(readlink -f "$(command -v javac || command -v java)")")")" /usr/lib/jvm/*; do
  [ -f "$d/include/jni.h" ] && { INC=$d/include; break; }
done
[ -n "$INC" ] || { echo "build.sh: jni.h not found" >&2; exit 1; }
mkdir -p "$OUT"
CC="gcc -shared -fPIC -O2 -I$INC -I$INC/linux"
$CC -o "$OUT/libQBase.so" "$SRC/qbase.c" -pthread
$CC -o "$OUT/libwebrtc_audio.so" "$SRC/empty.c"
$CC -o "$OUT/libAVPlayer.so" "$SRC/empty.c"
