#!/usr/bin/env bash
# Starts the app in Robolectric from its manifest, with the API stand-in running; prints the texts
# the screen shows and saves a PNG under target/screens.
#   ./start.sh                      the launcher (AppApplication, then WeclomeActivity)
#   ./start.sh --again              the launcher twice: a first run, then a later run
#   ./start.sh SmartMainGZF         another activity (relative to com.dorsario.lock, or a full name)
#   ./start.sh ui.login.WeclomeActivity what=1   … with extras (numbers, true/false, text)
set -e
cd "$(dirname "$0")"
runs=1
if [ "$1" = "--again" ]; then runs=2; shift; fi
mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.runs="$runs" -Dstart.args="$*" -DtrimStackTrace=false
