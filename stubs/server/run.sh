#!/bin/sh
# Stand-in for the app's backend: compiles the stub server (stubs/server) and runs it; -D settings pass through.
# Usage (from the repository root): sh stubs/server/run.sh [-Ddrama.stub.port=8710] [-Ddrama.stub.data=FILE]
set -e
cd "$(dirname "$0")/../.."
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}"
OUT=target/stub-server
mkdir -p "$OUT"
javac -d "$OUT" -cp "$GSON" stubs/server/stubserver/*.java
exec java -cp "$OUT:$GSON" "$@" stubserver.StubServer
