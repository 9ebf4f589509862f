#!/bin/bash
# Starts the stand-in for the app's server (StandInServer.java) as its own process on 127.0.0.1:443,
# with a self-signed certificate for the app's host names, a hosts file that points them here and a
# trust store for the client side. It ends by itself when the process that started it (Maven) ends.
# usage: server.sh start [PID to outlive]; SERVER_IP (default 127.0.0.1) picks the loopback address.
set -e
D=$(cd "$(dirname "$0")" && pwd); T=$D/../../target/server
mkdir -p $T/classes
IP=${SERVER_IP:-127.0.0.1}
GSON=$(ls ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar)
HOSTS="www.app.example x.app.example www.appserver.example www.appvendor.example x.appvendor.example"
if [ ! -f $T/trust.jks ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' $h; done)
  keytool -genkeypair -alias app -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.app.example" \
    -ext "SAN=${SAN%,}" -keystore $T/server.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias app -keystore $T/server.jks -storepass changeit -rfc -file $T/server.crt
  keytool -importcert -alias app -file $T/server.crt -keystore $T/trust.jks -storepass changeit -noprompt
fi
for h in $HOSTS; do echo "$IP $h"; done > $T/hosts
javac -nowarn -d $T/classes -cp $GSON $D/*.java
pkill -f "StandInServer $T/server.jks" || true
nohup java -cp $T/classes:$GSON StandInServer $T/server.jks $D ${2:-$PPID} $IP > $T/server.log 2>&1 &
for i in $(seq 50); do (exec 3<>/dev/tcp/$IP/443) 2>/dev/null && exit 0; sleep 0.2; done
cat $T/server.log; exit 1
