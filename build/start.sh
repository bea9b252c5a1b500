#!/bin/bash
# The start command: starts the server's stand-in on this machine with a copy of the shipped event, then launches
# the app's launcher Activity under Robolectric (app.run.StartApp), which prints each screen it reaches and saves a
# picture of the last one to target/last-screen.png. APP_RUN_SECONDS sets how long the app runs (default 30).
set -euo pipefail
cd "$(dirname "$0")/.."
data=$(mktemp -d)
log=$(mktemp)
cp -r stubs/server/data/. "$data"/
java stubs/server/Server.java --port 0 --data "$data" > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -rf "$data" "$log"' EXIT
for _ in $(seq 100); do grep -q "listening on" "$log" 2>/dev/null && break; sleep 0.3; done
port=$(sed -n 's/.*listening on \([0-9]*\).*/\1/p' "$log" | head -1)
echo "server stand-in on http://127.0.0.1:$port"
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.run.args="-Dapp.server.url=http://127.0.0.1:$port -Dapp.organisation.id=demo-event \
-Dfirebase.serverBase=http://127.0.0.1:$port/firebase -Dapp.run.seconds=${APP_RUN_SECONDS:-30}" -DtrimStackTrace=false
