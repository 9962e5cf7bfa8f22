#!/bin/sh
# Starts the simulator again for as long as it ends with status 5 (Reset Application).
jar="$(dirname "$0")/target/simulator.jar"
while :; do
	java -jar "$jar" "$@"
	status=$?
	[ "$status" -eq 5 ] || exit "$status"
done
