#!/usr/bin/env bash
# The start: builds the app, runs the stand-in SDK server, and starts the app under Robolectric
# (src/test/java/talrevik/android/nightshift/Start.java). Prints the notification, saves
# target/main-screen.png, and shows the requests that reached the server.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/stub-server
rm -f target/stub-server/requests.log
java stubs/standin/SdkServer.java target/stub-server &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for i in $(seq 1 30); do (echo > /dev/tcp/127.0.0.1/10316) 2>/dev/null && break; sleep 1; done
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false 2>&1 \
    | grep -E '^(Opened|Notification|\[ERROR\]|Tests run)' || true
echo "Requests that reached the stand-in server:"
cat target/stub-server/requests.log 2>/dev/null || echo "(none)"
