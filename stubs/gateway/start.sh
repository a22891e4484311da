#!/usr/bin/env bash
# Stand-in for the vendor's gateway, which can't be had here.
# Runs setup.sh, compiles the server into build/classes and starts it in the background on port 443
# (GATEWAY_PORT to change), waits until it answers, and writes its pid to state/gateway.pid.
# Its log is state/gateway.log. Stop it with stop.sh.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
cd "$here"
port="${GATEWAY_PORT:-443}"
pidfile=state/gateway.pid
log=state/gateway.log

bash ./setup.sh
mkdir -p state

if [ -f "$pidfile" ]; then
  pid="$(cat "$pidfile")"
  if kill -0 "$pid" 2>/dev/null && ps -p "$pid" -o args= | grep -q 'Gateway'; then
    echo "start.sh: gateway stand-in already running (pid $pid)"
    exit 0
  fi
  rm -f "$pidfile"
fi

rm -rf build/classes
mkdir -p build/classes
javac -encoding UTF-8 -d build/classes src/*.java

GATEWAY_PORT="$port" nohup java -cp build/classes Gateway "$here" >"$log" 2>&1 </dev/null &
pid=$!
echo "$pid" > "$pidfile"

for _ in $(seq 1 150); do
  if ! kill -0 "$pid" 2>/dev/null; then
    echo "start.sh: gateway stand-in exited; its log:" >&2
    cat "$log" >&2
    rm -f "$pidfile"
    exit 1
  fi
  if grep -q 'listening' "$log" 2>/dev/null && (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; then
    echo "start.sh: gateway stand-in running on https://127.0.0.1:$port (pid $pid, log $here/$log)"
    exit 0
  fi
  sleep 0.2
done
echo "start.sh: gateway stand-in did not answer within 30 s; stopping it" >&2
kill "$pid" 2>/dev/null || true
rm -f "$pidfile"
exit 1
