#!/usr/bin/env bash
# Starts the stand-in game server and the app under Robolectric; each line on standard input is a
# touch-screen command (tap X Y, back, type TEXT, look, wait MS, quit). USER_NAME=... picks the login name.
set -e
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
	-Dcasino.user="${USER_NAME:-player}" \
	-cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:target/aar/espresso-idling-resource/classes.jar:$(cat target/test.classpath)" \
	org.junit.runner.JUnitCore host.Launcher
