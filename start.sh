#!/bin/sh
# The start (README): builds the app, then runs it under Robolectric as a phone would.
# Arguments are MainActivity's launch extras as name=value; JAVA_OPTS carries the settings.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests test-compile >&2
exec java $JAVA_OPTS -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.cyvivo.cdwl.AppConsole "$@"
