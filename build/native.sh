#!/usr/bin/env bash
# Builds the JNI library yappy-lib behind cc.cc8.hopebox.util.Yappy; $1 is the JDK's home.
set -euo pipefail
mkdir -p target/native
gcc -O2 -shared -fPIC -I"$1/include" -I"$1/include/linux" -o target/native/libyappy-lib.so src/main/c/yappy-lib.c
