#!/usr/bin/env bash
# Starts the app in Robolectric (its host here) and prints the screen it settles on.
#   ./run.sh                  nobody logged in
#   ./run.sh --user 7:3       a logged-in user: id 7, type 3 (1 student, 2 parent, 3 tutor)
#   ./run.sh --data FILE      seeds the backend stand-in: {"GET student/dashboard": {...}, ...}
#   ./run.sh --deeplink JSON  then opens a deep link from that screen, e.g. '{"screen":"SCREEN_SETTINGS"}'
# The screen's texts go to target/launch/screen.txt (printed below), its picture to target/launch/screen.png.
set -euo pipefail
cd "$(dirname "$0")"
props=()
while [ $# -gt 0 ]; do
  case "$1" in
    --user) props+=("-Dlaunch.user=$2"); shift 2 ;;
    --data) props+=("-Dlaunch.data=$(realpath "$2")"); shift 2 ;;
    --deeplink) props+=("-Dlaunch.deeplink=$2"); shift 2 ;;
    *) echo "unknown option: $1" >&2; exit 2 ;;
  esac
done
rm -rf target/launch
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "${props[@]}"
cat target/launch/screen.txt
echo "picture: target/launch/screen.png"
