#!/usr/bin/env bash
# Starts or stops a private MariaDB for inms-utility on 127.0.0.1:3307 (data in target/mariadb),
# with database inms, user inms/inms and the schema src/main/sql/sequence.sql loaded.
#   bash scripts/mariadb.sh start | stop
set -eu
cd "$(dirname "$0")/.."
DIR=$PWD/target/mariadb
PORT=3307
SOCK=$DIR/mysqld.sock
case "${1:-start}" in
start)
  if ! command -v mariadbd >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
  fi
  if [ ! -d "$DIR/data/mysql" ]; then
    mkdir -p "$DIR"
    mariadb-install-db --no-defaults --user=root --datadir="$DIR/data" \
      --auth-root-authentication-method=socket >"$DIR/install.log" 2>&1
  fi
  mariadbd --no-defaults --user=root --datadir="$DIR/data" --bind-address=127.0.0.1 --port=$PORT \
    --socket="$SOCK" --pid-file="$DIR/mysqld.pid" --log-error="$DIR/error.log" &
  for i in $(seq 60); do [ -S "$SOCK" ] && break; sleep 1; done
  mariadb --socket="$SOCK" -uroot <<SQL
CREATE DATABASE IF NOT EXISTS inms;
CREATE USER IF NOT EXISTS 'inms'@'127.0.0.1' IDENTIFIED BY 'inms';
CREATE USER IF NOT EXISTS 'inms'@'localhost' IDENTIFIED BY 'inms';
GRANT ALL ON inms.* TO 'inms'@'127.0.0.1';
GRANT ALL ON inms.* TO 'inms'@'localhost';
SQL
  mariadb --socket="$SOCK" -uroot inms < src/main/sql/sequence.sql
  echo "MariaDB on 127.0.0.1:$PORT, database inms, user inms/inms"
  ;;
stop)
  [ -f "$DIR/mysqld.pid" ] && kill "$(cat "$DIR/mysqld.pid")" 2>/dev/null || true
  for i in $(seq 30); do [ -S "$SOCK" ] || break; sleep 1; done
  ;;
esac
