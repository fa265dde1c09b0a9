#!/usr/bin/env bash
# Starts the program under Robolectric (README): build/start.sh [Activity] [key=value ...]
# Activity: a class of the manifest, relative to com.sylelin.tic (e.g. activity.HomeActivity);
# none: the launcher. Extras: key=value (a string), key:int=1, key:long=2, key:bool=true.
set -euo pipefail
cd "$(dirname "$0")/.."
activity=${1:-}; [ $# -gt 0 ] && shift
extras=$(IFS=,; echo "$*")
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart="$activity" -Dextras="$extras" \
  | grep -vE '^(WARN|\[(INFO|WARNING)\])|^\s*$' || true
