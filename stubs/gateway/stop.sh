#!/usr/bin/env bash
# Stand-in for the vendor's gateway, which can't be had here: stops the server start.sh started
# (by the pid in state/gateway.pid only).
set -euo pipefail
cd "$(dirname "$0")"
pidfile=state/gateway.pid
if [ ! -f "$pidfile" ]; then
  echo "stop.sh: gateway stand-in is not running (no $pidfile)"
  exit 0
fi
pid="$(cat "$pidfile")"
if kill -0 "$pid" 2>/dev/null && ps -p "$pid" -o args= | grep -q 'Gateway'; then
  kill "$pid"
  for _ in $(seq 1 50); do
    kill -0 "$pid" 2>/dev/null || break
    sleep 0.2
  done
  if kill -0 "$pid" 2>/dev/null; then kill -9 "$pid"; fi
  echo "stop.sh: stopped gateway stand-in (pid $pid)"
else
  echo "stop.sh: pid $pid is not the gateway stand-in; nothing stopped"
fi
rm -f "$pidfile"
