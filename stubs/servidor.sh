#!/usr/bin/env bash
# Stand-in for the company's PostgreSQL server: starts Debian's PostgreSQL on port 5433 of this
# machine, creates the login role cobrador7 (password cobro7) and the database ofinasi7c, and loads
# cartera.sql into it. Runs as root; running it again does no harm.
set -e
v=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$v *cartera " || pg_createcluster -p 5433 "$v" cartera
pg_ctlcluster "$v" cartera status >/dev/null || pg_ctlcluster "$v" cartera start
sql() { runuser -u postgres -- psql -q -p 5433 -v ON_ERROR_STOP=1 "$@"; }
sql -tc "select 1 from pg_roles where rolname = 'cobrador7'" | grep -q 1 ||
    sql -c "create role cobrador7 login password 'cobro7'"
sql -tc "select 1 from pg_database where datname = 'ofinasi7c'" | grep -q 1 ||
    sql -c "create database ofinasi7c owner cobrador7"
sql -d ofinasi7c -c "set role cobrador7" -f "$(dirname "$0")/cartera.sql"
