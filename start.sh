#!/usr/bin/env bash
# Starts the app: builds if needed, starts the backend stand-in, launches BottomNavigationActivity under
# Robolectric, prints each tab's texts and saves a screenshot of each to target/start/.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
fi
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
