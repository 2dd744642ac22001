#!/usr/bin/env bash
# Starts the stub server in stubs/ on a local port and runs the example against it.
set -e
cd "$(dirname "$0")/.."
port=${1:-8089}
mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java stubs/StubServer.java "$port" &
trap 'kill $!' EXIT
until (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
java -cp "target/classes:$(cat target/classpath.txt)" example/Example.java "http://127.0.0.1:$port"
