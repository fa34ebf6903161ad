#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) on STUB_IP (default 127.0.0.1) ports 80 and 443,
# runs the given command with the hosts file and truststore pointing at it, then stops it.
# Usage: bash stubs/with-server.sh mvn -B test
set -eu
cd "$(dirname "$0")/.."
ip=${STUB_IP:-127.0.0.1}
out=target/stub
mkdir -p $out/classes
gson=$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar' 2>/dev/null | head -1)
if [ -z "$gson" ]; then
  mvn -B -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1 >/dev/null
  gson=$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar' | head -1)
fi
javac -encoding UTF-8 -cp "$gson" -d $out/classes stubs/server/*.java
# hosts file: every host of stubs/hosts on this run's address
sed "s/^[0-9.]*/$ip/" stubs/hosts > $out/hosts
if [ ! -f $out/stub.p12 ]; then
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
    -ext "SAN=$san" -storetype PKCS12 -keystore $out/stub.p12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias stub -keystore $out/stub.p12 -storepass changeit -file $out/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -alias stub -file $out/stub.cer -storetype PKCS12 \
    -keystore $out/trust.p12 -storepass changeit >/dev/null 2>&1
fi
java -cp "$out/classes:$gson" StubServer "$ip" stubs/seed $out/stub.p12 > $out/server.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for i in $(seq 50); do grep -q "stub server on" $out/server.log 2>/dev/null && break; sleep 0.2; done
"$@" -Dstub.hosts="$PWD/$out/hosts" -Dstub.truststore="$PWD/$out/trust.p12"
