#!/usr/bin/env bash
# Runs in generate-test-resources (pom.xml): makes what runs and tests need to reach the API
# stand-in (stubs/java/apiserver) by JVM settings, under target/api-server:
#   hosts         for -Djdk.net.hosts.file: the API's and the domain list's hosts on a loopback
#                 address of this checkout (checkouts on one machine do not share port 443);
#   keystore.p12  for -Djavax.net.ssl.keyStore: the server's self-signed key (password changeit);
#   truststore.jks for -Djavax.net.ssl.trustStore: its certificate, which the clients trust.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
d=$base/target/api-server
mkdir -p "$d"
addr=127.0.$(( $(printf %s "$base" | cksum | cut -d' ' -f1) % 250 + 2 )).1
printf '%s api.service.example raw.githubusercontent.com\n127.0.0.1 localhost %s\n' "$addr" "$(hostname)" > "$d/hosts"
[ -f "$d/keystore.p12" ] && [ -f "$d/truststore.jks" ] && exit 0
rm -f "$d/keystore.p12" "$d/truststore.jks"
keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.service.example \
  -ext SAN=dns:api.service.example,dns:raw.githubusercontent.com \
  -keystore "$d/keystore.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -alias api -keystore "$d/keystore.p12" -storepass changeit -file "$d/api.crt"
keytool -importcert -noprompt -alias api -file "$d/api.crt" -keystore "$d/truststore.jks" \
  -storetype JKS -storepass changeit
