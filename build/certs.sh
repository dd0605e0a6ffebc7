#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate for service.example and the trust store the app's
# runs use (-Djavax.net.ssl.trustStore), only when they are absent; $1 is the JDK's home.
set -euo pipefail
d=target/certs
[ -f $d/truststore.p12 ] && exit 0
mkdir -p $d
"$1/bin/keytool" -genkeypair -alias service -keyalg RSA -keysize 2048 -validity 3650 -dname CN=service.example \
  -ext SAN=dns:service.example -storetype PKCS12 -keystore $d/service.p12 -storepass hopebox -keypass hopebox
"$1/bin/keytool" -exportcert -rfc -alias service -keystore $d/service.p12 -storepass hopebox -file $d/service.pem
"$1/bin/keytool" -importcert -noprompt -alias service -file $d/service.pem -storetype PKCS12 -keystore $d/truststore.p12 -storepass hopebox
