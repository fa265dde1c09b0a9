#!/usr/bin/env bash
# Starts the stand-in server alone on 127.0.0.1 (README): build/server.sh [port]
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q compile dependency:build-classpath -Dmdep.includeScope=compile -Dmdep.outputFile=target/server.classpath
exec java -cp "target/classes:$(cat target/server.classpath)" server.StubServer "${1:-8080}"
