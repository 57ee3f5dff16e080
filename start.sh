#!/usr/bin/env bash
# Builds the mod and starts the game stand-in with it loaded, in the folder run/.
# Each line typed is a chat command of the player, such as: /ralralia size @s 2
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -Dstyle.color=never -DskipTests package
mkdir -p run
cd run
exec java -javaagent:../target/ralralia-1.0.0-agent.jar -cp ../target/classes:"$(cat ../target/classpath.txt)" standin.launch.Launcher
