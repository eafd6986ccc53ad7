#!/bin/sh
# Builds the mod with the stand-in host, then starts the stand-in server console: start.sh [--datagen] [world folder]
cd "$(dirname "$0")" || exit 1
mvn -q -B -DskipTests package >&2 || exit 1
exec java -javaagent:target/wjdimension-agent.jar -cp "target/classes:$(cat target/classpath.txt)" net.minecraft.server.Main "$@"
