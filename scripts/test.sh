#!/usr/bin/env bash
# Builds inms-utility and runs all its tests on a clean clone: installs (when missing) and starts
# a private MariaDB (scripts/mariadb.sh) and Xvfb for the syslog screen, runs `mvn test`, stops both.
set -eu
cd "$(dirname "$0")/.."
if ! command -v Xvfb >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq xvfb >/dev/null
fi
trap 'bash scripts/mariadb.sh stop; [ -n "${XVFB:-}" ] && kill $XVFB 2>/dev/null || true' EXIT
bash scripts/mariadb.sh start
Xvfb :97 -nolisten tcp -screen 0 1024x768x24 >/dev/null 2>&1 &
XVFB=$!
export DISPLAY=:97
mvn -B test "$@"
