#!/bin/bash
# Quick compile check without Maven (after one `mvn generate-sources` and the class path file):
#   scripts/check.sh NAME   -> errors in /tmp/check-NAME.log, classes in /tmp/check-NAME/
cd "$(dirname "$0")/.."
N=${1:-main}
[ -f target/cp.txt ] || mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
rm -rf /tmp/check-$N; mkdir -p /tmp/check-$N
find src/main/java stubs/java target/generated-sources/r -name '*.java' > /tmp/check-$N.files
javac -nowarn -encoding UTF-8 -Xmaxerrs 100000 -proc:none -d /tmp/check-$N \
  -cp "target/classes:$(cat target/cp.txt)" @/tmp/check-$N.files > /tmp/check-$N.log 2>&1
echo "errors: $(grep -c ': error:' /tmp/check-$N.log)"
